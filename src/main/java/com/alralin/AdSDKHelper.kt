/*
 * Starts one of two ad SDKs with the same settings, choosing the TTVf SDK when its class can be
 * loaded at runtime and TTAdSdk otherwise. init is the only public entry: it asks isOppo, then
 * builds that SDK's config from siteId and calls its asynchronous init. The caller's callback runs
 * only on success. On failure only a log line is written and the callback is never invoked, so
 * callers must not block waiting on it.
 */
package com.alralin

import android.content.Context
import android.util.Log
import com.bykv.vk.openvk.TTVfConfig
import com.bykv.vk.openvk.TTVfSdk
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk

object AdSDKHelper {

    const val TAG = "AdSDKHelper"

    fun init(context: Context, siteId: String, callback: ()->Unit) {
        // The class check runs again on every call, because no result is cached.
        if (isOppo()) initOppoAdSdk(context, siteId,callback) else initAdSdk(context, siteId, callback)
    }

    private fun initAdSdk(context: Context, siteId: String, callback: ()->Unit) {
        TTAdSdk.init(
            context,
            TTAdConfig.Builder()
                .appId(siteId)
                .useTextureView(true)
                .appName(context.resources.getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build(),
            object : TTAdSdk.InitCallback {
                override fun success() {
                    // The callback runs before the log line, so if it throws, the success message
                    // is never logged.
                    callback()
                    Log.e(TAG, "TTAdSdk aysnc init success")
                }

                // Failure is only logged with its code and message, and nothing is passed back to
                // the caller.
                override fun fail(i: Int, s: String) {
                    Log.e(TAG, "TTAdSdk aysnc init fail, code = $i msg = $s")
                }
            })

    }

    private fun initOppoAdSdk(context: Context, siteId: String, callback: ()->Unit) {
        TTVfSdk.init(
            context, TTVfConfig.Builder()
                .appId(siteId)
                .useTextureView(true)
                .appName("pangolin_demo")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build(),
            object : TTVfSdk.InitCallback {
                override fun success() {
                    callback()
                    Log.e(TAG, "TTAdSdk aysnc init success")
                }

                override fun fail(i: Int, s: String) {
                    Log.e(TAG, "TTAdSdk aysnc init fail, code = $i msg = $s")
                }
            })
    }

    // Detects the TTVf SDK variant by the presence of its native class
    private fun isOppo(): Boolean {
        // Only ClassNotFoundException leads to false; any other throwable from forName propagates
        // out of init.
        try {
            Class.forName("com.bykv.vk.openvk.TTVfNative")
            return true
        } catch (e: ClassNotFoundException) {

        }
        return false
    }
}
