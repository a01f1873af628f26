/*
 * Reports the current connection as Wifi, Mobile or None from the platform ConnectivityManager.
 * The manager is reached through the application instance, so callers need no context.
 */
package com.evrarex.androidcustomcamera.utils

import android.content.Context
import android.net.ConnectivityManager

import com.evrarex.androidcustomcamera.base.MyApplication

object NetConnectManager {
    /**
     * 当前网络类型：wifi、移动网络或无网络
     */
    @Suppress("DEPRECATION")
    fun getConnectType(): ConnectType {
        val manager = MyApplication.getInstance()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // No active network, or one that exists but is not connected, counts as None.
        if (info == null || !info.isConnected) {
            return ConnectType.None
        }
        // Any other transport type, such as ethernet, also maps to None.
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> ConnectType.Wifi
            ConnectivityManager.TYPE_MOBILE -> ConnectType.Mobile
            else -> ConnectType.None
        }
    }
}
