/*
 * Contract to launch the Dt screen or get it as a Fragment.
 */
package com.alralin.service_api.drama

import android.content.Context

import androidx.fragment.app.Fragment

interface IDtService {

    /**
     * 启动短剧Activity
     */
    fun startDtActivity(context: Context)

    fun getDtFragment(): Fragment
}
