/*
 * Three singleton connection states, each tied to an integer code.
 */
package com.evrarex.androidcustomcamera.utils

sealed class ConnectType(private val value: Int) {
    object Wifi : ConnectType(1)
    object Mobile : ConnectType(0)
    object None : ConnectType(-1)
}
