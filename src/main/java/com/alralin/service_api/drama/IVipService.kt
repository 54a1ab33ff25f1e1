/*
 * Contract to launch the Vip Activity or obtain the Vip tab's Fragment.
 */
package com.alralin.service_api.drama

import android.content.Context

import androidx.fragment.app.Fragment

interface IVipService {

    /**
     * 启动Vip Activity
     */
    fun startVipActivity(context: Context)

    fun getVipTabFragment(): Fragment
}
