/*
 * Application base that exposes itself globally once its base context is attached.
 */
package com.alralin.common.utility

import android.app.Application
import android.content.Context

open class BaseApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        instance = this@BaseApplication
    }

    companion object {
        /**
         * Read before attachment, this lateinit throws.
         */
        lateinit var instance : BaseApplication
    }
}
