/*
 * Loads a splash ad and shows its view in a container. initSplashAd must come before loadSplashAd,
 * which dereferences mTTAdNative with !!. Outcomes reach the caller only through SplashCallBack:
 * onError maps to onSplashLoadFail, and both skip and countdown end map to onSplashAdClose. Clicks
 * and shows are only logged.
 */
package com.evrarex.androidcustomcamera.adv

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.evrarex.androidcustomcamera.utils.Logx
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd

/**
 * 开屏广告
 */
class SplashAd {

    /**
     * Both a load failure and a close end the splash; SplashAdSuccessCallback handles them the
     * same way.
     */
    interface SplashCallBack {
        //广告加载失败
        fun onSplashLoadFail()

        //广告展示结束（跳过或倒计时结束）
        fun onSplashAdClose()
    }

    /**
     * Left null until initSplashAd runs; loadSplashAd throws NullPointerException while it is
     * still null.
     */
    private var mTTAdNative: TTAdNative? = null

    /**
     * 初始化 TTAdNative 类
     */
    fun initSplashAd(context: Context) {
        mTTAdNative = AdManager.getInstance().getAdManager().createAdNative(context)
    }

    /**
     * 加载广告，成功后把广告的 View 放进 container
     */
    fun loadSplashAd(activity: Activity, codeId: String, container: FrameLayout, callback: SplashCallBack) {
        // Only the code id is set on the slot; no size is given.
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .build()
        mTTAdNative!!.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String) {
                Logx.e("SplashAd", "load error : $code, $message")
                // No view is added on failure, so the container keeps whatever it held before.
                callback.onSplashLoadFail()
            }

            override fun onSplashAdLoad(ad: TTSplashAd) {
                Logx.e("SplashAd", "load success!")
                // The listener is set before the view goes on screen, so the show is reported too.
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        Logx.e("SplashAd", "开屏广告点击")
                    }

                    override fun onAdShow(view: View, type: Int) {
                        Logx.e("SplashAd", "开屏广告展示")
                    }

                    override fun onAdSkip() {
                        Logx.e("SplashAd", "开屏广告跳过")
                        // A skip and a countdown end both report a close, so a caller cannot tell
                        // which one happened.
                        callback.onSplashAdClose()
                    }

                    override fun onAdTimeOver() {
                        Logx.e("SplashAd", "开屏广告倒计时结束")
                        callback.onSplashAdClose()
                    }
                })
                // Clears the container before adding the view, so repeated loads never stack
                // splash views.
                container.removeAllViews()
                container.addView(ad.splashView)
            }
        })
    }
}
