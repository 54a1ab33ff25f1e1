/*
 * Contract to launch the Zz Activity or obtain its tab Fragment.
 */
package com.alralin.service_api.drama

import android.content.Context

import androidx.fragment.app.Fragment

interface IZzService {

    /**
     * 启动Zz Activity
     */
    fun startZzActivity(context: Context)

    fun getZzTabFragment(): Fragment
}
