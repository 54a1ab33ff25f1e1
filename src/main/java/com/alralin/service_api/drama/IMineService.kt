/*
 * Contract to launch the Mine screen's Activity or obtain its tab Fragment.
 */
package com.alralin.service_api.drama

import android.content.Context

import androidx.fragment.app.Fragment

interface IMineService {

    /**
     * 启动我的Activity
     */
    fun startMineActivity(context: Context)

    fun getMineTabFragment(): Fragment
}
