/*
 * Process-wide mutable settings that any code may overwrite. They are the ad app id (SplashVM
 * sends it in its request), the ad slot ids, an ad-off flag and the vacation value.
 */
package com.evrarex.androidcustomcamera

import com.evrarex.androidcustomcamera.base.MyApplication

import dahai.film.television.player.R

object Constants {
    //穿山甲 appId 与广告位 id
    var APP_ID = "YOUR_PANGLE_APPID"
    var SPLASH_ADV_CODE_ID = "YOUR_SPLASH_CODE_ID"
    var INTERACTION_ADV_CODEID = "YOUR_INTERACTION_CODE_ID"
    var BANNER_ADV_CODEID = "YOUR_BANNER_CODE_ID"
    var INFO_ADV_CODEID = "YOUR_INFO_CODE_ID"

    //true 表示广告关闭
    var adDisable: Boolean = false

    //服务端下发的 vacation 值，未请求时为 null
    var vacation: String? = null

    /**
     * True only when name equals the channel string resource exactly, case-sensitive. It needs
     * MyApplication.onCreate to have run first, because getInstance reads a lateinit.
     */
    fun isChannel(name: String): Boolean {
        return name == MyApplication.getInstance().getString(R.string.channel)
    }
}
