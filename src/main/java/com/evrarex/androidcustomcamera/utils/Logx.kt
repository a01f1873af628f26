/*
 * Thin wrappers over Log that accept a null message, which Kotlin's toString turns into the text
 * "null".
 */
package com.evrarex.androidcustomcamera.utils

import android.util.Log

object Logx {
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }

    fun d(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }
}
