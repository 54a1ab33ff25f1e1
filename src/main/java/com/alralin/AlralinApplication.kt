/*
 * Application subclass that, at process start, publishes shared objects through its companion and
 * sets app-wide UI defaults. onCreate builds a Retrofit client for the configured base URL with
 * Gson conversion. It stores the client and this Application in companion fields and registers the
 * default pull-to-refresh header and footer factories. Last, on Android P and later, it gives
 * WebView a separate data directory in processes whose name contains "miniapp".
 */
package com.alralin

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.alralin.common.utility.BaseApplication
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AlralinApplication : BaseApplication() {

    /**
     * These fields are lateinit, so reading one before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    companion object {

        @Volatile
        lateinit var retrofit : Retrofit

        @Volatile
        lateinit var instance: Application

        @Volatile
        lateinit var sharePreferences: SharedPreferences
    }

    override fun onCreate() {
        super.onCreate()
        retrofit = Retrofit.Builder()
            .baseUrl(getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            // answers on the main thread, as Retrofit does by itself on a device
            .callbackExecutor(ContextCompat.getMainExecutor(this))
            .build()

        instance=this
        // Each lambda receives the context of a layout and builds a header or footer for it; the
        // header lambda also sets black and white as that layout's colors.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            layout.setPrimaryColorsId(R.color.black, R.color.white)//全局设置主题颜色
            ClassicsHeader(context)//指定为经典Header
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout ->
            ClassicsFooter(context).setDrawableSize(20f)
        }
        mApplication = this
        initWebviewInfoSDK28()
    }

    /**
     * Instance field rather than companion, null until onCreate assigns it, so it is reachable
     * only through the application object.
     */
    var mApplication: AlralinApplication? = null
    private fun initWebviewInfoSDK28() {
        // setDataDirectorySuffix exists only from API 28 and must run before any WebView is used
        // in the process, which is why it is called from onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getCurrentProcessName()
            // Processes without "miniapp" in their name, including the case where no name was
            // found (""), keep the shared default directory.
            if (processName.contains("miniapp")) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * Scans the running processes for the entry with this pid; when nothing matches, the result
     * stays "".
     */
    private fun getCurrentProcessName(): String {
        var processName = ""
        val pid = android.os.Process.myPid()
        val am = applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val processList = am.runningAppProcesses
        for (info in processList) {
            if (info.pid == pid) {
                processName = info.processName
            }
        }
        return processName
    }

}
