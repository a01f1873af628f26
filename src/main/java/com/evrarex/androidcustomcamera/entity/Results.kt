package com.evrarex.androidcustomcamera.entity

/**
 * The server's answer: code 0 is success, data may be null.
 */
data class Results<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null,
    val closeAd: String? = null,
    val vacation: String? = null
)
