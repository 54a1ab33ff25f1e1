/*
 * Runs the app's launch screen. It shows a rounded app icon, waits one second off the main thread,
 * then checks the stored "sure_ys" flag. If the flag is 0 it opens the YsZcDialog screen for a
 * result; otherwise, or once that screen confirms, initAd sets up logging and the ad helper, whose
 * callback loads a splash ad into mSplashContainer. Ad errors, timeouts, skips and the ad's time
 * running out all go to goToMainActivity, which reaches HomeActivity either directly or after
 * QsnModeActivity when "qsn_mode" is 0.
 */
package com.alralin.business.drama.view

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.UriConfig
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.alralin.AdSDKHelper
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.business.drama.view.dialog.YsZcDialog
import com.alralin.business.main.HomeActivity
import com.alralin.business.media.MediaServiceImpl
import com.alralin.service_api.utils.KVUtils

class SplashActivity : AppCompatActivity() {

    private val permissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_PHONE_STATE"
    )
    private val mPermissionList = ArrayList<String>()
    private val myPermissionsRequestCode = 10000
    private var mTTAdNative: TTAdNative? = null
    private val appId = 0
    private val siteId = 0
    private val mChannel = "xin_qiu_play" //your channel info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        Glide.with(this).load(R.mipmap.app_icon)
            .transform(CenterCrop(), RoundedCorners(20)).into(findViewById<ImageView>(R.id.ddd))

        // Created before the delayed work starts, so showAd can load through it; showAd uses a
        // safe call, so if this were null no ad would load and no callback would move the user on.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this)
        // The sleep runs on its own thread, so the main thread is not held. getPermissions then
        // runs on the main thread, unless the splash is gone by then.
        Thread {
            Thread.sleep(1000)
            runOnUiThread { if (!isDestroyed) getPermissions() }
        }.start()
    }

    /**
     * The result comes back to launcher, which either finishes the splash or stores consent and
     * continues to initAd.
     */
    private fun startZc() {
        val intent = Intent(this@SplashActivity, YsZcDialog::class.java)
        launcher.launch(intent)
    }


    /**
     * initAd puts the media init and the ad load inside this callback, so both wait until
     * AdSDKHelper calls it.
     */
    private fun initADSDK(callback: () -> Unit) {
        AdSDKHelper.init(this, siteId.toString(), callback)
    }

    /**
     * Must run from initAd before the ad SDK is set up; autostart and A/B are on, and appId is
     * sent as its decimal string.
     */
    private fun initAppLog() {
        val config = InitConfig(appId.toString(), mChannel)
        config.uriConfig = UriConfig.createUriConfig(0);
        // log output is discarded
        config.setLogger { _, _ -> }
        config.isAbEnable = true;
        config.isAutoStart = true;
        AppLog.init(this, config)
    }

    /**
     * Walks the running processes and keeps the name whose pid matches this one; with no match it
     * returns an empty string, which never equals the package name, so initAd then treats this as
     * a non-main process.
     */
    private fun getCurrentProcessName(): String {
        var currentProcessName = ""
        val pid = Process.myPid()
        val manager = applicationContext.getSystemService(
            Context.ACTIVITY_SERVICE
        ) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == pid) {
                currentProcessName = processInfo.processName
            }
        }
        return currentProcessName
    }

    /**
     * Passes the application instance rather than this activity, so the media service does not
     * hold the splash screen.
     */
    internal fun initDP() {
        MediaServiceImpl.instance.init(AlralinApplication.instance)
    }

    private fun initAd() {
        // Compared before the SDK starts, so the callback below sees one fixed answer; for example
        // a process named "<package>:push" gives false and skips initDP.
        var isMainProcess = applicationContext.packageName == getCurrentProcessName()
        // Assigned to the shared application field here, before any later screen reads it.
        AlralinApplication.sharePreferences =
            getSharedPreferences("startDramaWzConfig", Context.MODE_PRIVATE)
        //init log
        initAppLog()
        initADSDK {
            if (isMainProcess) {
                initDP()
            }
            showAd()
        }
    }


    /**
     * Requests a splash ad sized to the full screen in pixels, for example 1080 by 2340, using the
     * preload type; 3500 is the last argument to loadSplashAd.
     */
    internal fun showAd() {
        val adSlot: AdSlot?
        val metrics: DisplayMetrics = this.resources.displayMetrics
        val mWidth = metrics.widthPixels
        val mHeight = metrics.heightPixels
        adSlot = AdSlot.Builder().setCodeId("YOUR_SPLASH_CODE_ID").setImageAcceptedSize(mWidth, mHeight)
            .setAdLoadType(TTAdLoadType.PRELOAD).build()
        mTTAdNative?.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            override fun onError(p0: Int, p1: String?) {
                goToMainActivity()
            }

            override fun onTimeout() {
                goToMainActivity()
            }

            override fun onSplashAdLoad(ad: TTSplashAd) {
                val view: View? = ad.splashView
                // Even on this early exit the interaction listener below is still attached to the
                // ad.
                if (view == null || findViewById<FrameLayout>(R.id.mSplashContainer) == null || isFinishing) {
                    goToMainActivity()
                } else {
                    findViewById<FrameLayout>(R.id.mSplashContainer).removeAllViews()
                    findViewById<FrameLayout>(R.id.mSplashContainer).addView(view)
                }
                // Only skip and time-over move on; clicks and shows are left empty.
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                    }

                    override fun onAdShow(view: View?, type: Int) {
                    }

                    override fun onAdSkip() {
                        goToMainActivity()
                    }

                    override fun onAdTimeOver() {
                        goToMainActivity()
                    }
                })
            }
        }, 3500)
    }

    /**
     * Clears the container so the ad view is detached when the activity goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<FrameLayout>(R.id.mSplashContainer).removeAllViews()
    }

    /**
     * Registered as a field so the registration exists before the activity starts. Only RESULT_OK
     * is acted on; any other result code leaves the splash on screen without doing anything.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        // 检查Intent中携带的数据
        if (result.resultCode == RESULT_OK) {
            val data: Intent? = result.data
            val str=data?.getStringExtra("type")
            if(str=="cancel") {
                finish()
            }else{
                // Storing 1 means getPermissions goes straight to initAd on later launches.
                KVUtils.addInt("sure_ys",1)
                initAd()
            }
        }
    }

    /**
     * With "qsn_mode" at 0, the splash stays open until launcherQsn gets a result; otherwise it
     * opens HomeActivity and closes itself.
     */
    internal fun goToMainActivity() {
        if(KVUtils.queryInt("qsn_mode")==0){
            val intent = Intent(this@SplashActivity, QsnModeActivity::class.java)
            launcherQsn.launch(intent)
        }else{
            startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
            finish()
        }
    }

    /**
     * Only RESULT_OK leads on to HomeActivity; any other result keeps the splash on screen.
     */
    private val launcherQsn = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
            finish()
        }
    }

    /**
     * Chooses between the consent screen and initAd from the stored flag alone; it does not
     * request any permission itself.
     */
    private fun getPermissions() {

        if (KVUtils.queryInt("sure_ys") == 0) {
            startZc()
        } else {
            initAd()
        }
    }

    /**
     * Starts initAd whatever the request code or the grant results are.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        initAd()
    }

}
