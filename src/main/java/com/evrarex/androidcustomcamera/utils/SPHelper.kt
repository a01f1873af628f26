/*
 * Reads and writes int settings in one private SharedPreferences file named app_config. The file
 * is opened through the application instance on every call.
 */
package com.evrarex.androidcustomcamera.utils

import android.content.Context
import android.content.SharedPreferences

import com.evrarex.androidcustomcamera.base.MyApplication

object SPHelper {
    private const val SP_NAME = "app_config"

    private fun sp(): SharedPreferences {
        return MyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    fun getInt(key: String, def: Int): Int {
        return sp().getInt(key, def)
    }

    fun setInt(key: String, value: Int) {
        // apply writes to disk in the background; a getInt right after it already sees the new
        // value from memory.
        sp().edit().putInt(key, value).apply()
    }
}
