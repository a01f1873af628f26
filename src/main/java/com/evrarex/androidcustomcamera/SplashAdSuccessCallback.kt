/*
 * Receives SplashAd's two end signals and turns them into a single goMain call. The done flag
 * stops a later signal from opening the main screen a second time.
 */
package com.evrarex.androidcustomcamera

import com.evrarex.androidcustomcamera.adv.SplashAd
import com.evrarex.androidcustomcamera.utils.Logx

/**
 * Goes to the main screen once, whether the splash ad closes or fails to load.
 */
class SplashAdSuccessCallback(private val activity: SplashActivity) : SplashAd.SplashCallBack {

    private var done = false

    override fun onSplashLoadFail() {
        Logx.e("SplashAdSuccessCallback", "开屏广告加载失败")
        goMainOnce()
    }

    override fun onSplashAdClose() {
        Logx.e("SplashAdSuccessCallback", "开屏广告关闭")
        goMainOnce()
    }

    /**
     * The first caller wins: a skip followed by a countdown end still gives only one goMain.
     */
    private fun goMainOnce() {
        if (done) return
        done = true
        activity.goMain()
    }
}
