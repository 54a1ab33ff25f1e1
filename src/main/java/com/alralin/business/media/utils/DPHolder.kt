package com.alralin.business.media.utils

import com.bytedance.sdk.dp.DPSdk

/**
 * Hands the app's registered user to the drama SDK. One shared instance.
 */
class DPHolder {

    companion object {
        private val instance = DPHolder()

        @JvmStatic
        fun getInstance() = instance
    }

    fun notifyUserInfo(userId: Long?, name: String?, avatar: String?) {
        DPSdk.setUserInfo(userId, name, avatar)
    }
}
