/*
 * Wraps one private preferences file with string and integer reads and writes.
 */
package com.alralin.service_api.utils

import android.content.Context
import com.alralin.common.utility.BaseApplication

/**
 * Key-value store in the app's SharedPreferences. Absent keys read as "" or 0.
 */
object KVUtils {

    /**
     * Fetched on every access, so BaseApplication.instance must be set before the first call.
     */
    private val prefs
        get() = BaseApplication.instance.getSharedPreferences("kv_config", Context.MODE_PRIVATE)

    @JvmStatic
    fun query(key: String): String = prefs.getString(key, null) ?: ""

    @JvmStatic
    fun queryInt(key: String): Int = prefs.getInt(key, 0)

    @JvmStatic
    fun add(key: String, value: String?) {
        // apply writes to disk in the background, but a read that follows already sees the new
        // value.
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun addInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun delete(key: String) {
        prefs.edit().remove(key).apply()
    }
}
