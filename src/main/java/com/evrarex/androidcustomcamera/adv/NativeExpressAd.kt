/*
 * Loads one template-rendered feed ad into a caller's FrameLayout. initNativeExpressAd must run
 * before loadExpressAd. The load callback keeps the newest ad in mTTAd, destroying the previous
 * one, attaches the listeners and starts rendering. The rendered view goes into the container only
 * on onRenderSuccess. A dislike choice empties the container and calls the caller's onClose.
 * startTime is shared by the load and render callbacks so the render callbacks can log how long
 * rendering took.
 */
package com.evrarex.androidcustomcamera.adv

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.evrarex.androidcustomcamera.utils.DensityUtil
import com.evrarex.androidcustomcamera.utils.Logx
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * 信息流（模板渲染的原生广告）
 */
class NativeExpressAd {

    /**
     * Set by initNativeExpressAd; loadExpressAd dereferences it with !!, so load needs init first.
     */
    private var mTTAdNative: TTAdNative? = null
    /**
     * Stamped just before render() is called, so the render callbacks can log the elapsed
     * milliseconds. It stays 0 until the first ad loads.
     */
    private var startTime: Long = 0

    //穿山甲广告
    var mTTAd: TTNativeExpressAd? = null

    /**
     * 初始化 TTAdNative 类
     */
    fun initNativeExpressAd(context: Context) {
        mTTAdNative = AdManager.getInstance().getAdManager().createAdNative(context)
    }

    /**
     * 加载广告
     * The ad is as wide as the screen and as tall as it needs (height 0).
     */
    fun loadExpressAd(context: Context, container: FrameLayout, codeId: String, onClose: () -> Unit) {
        // Clears any earlier ad view at once, so the container stays empty while the new ad loads
        // and stays empty if the load fails.
        container.removeAllViews()
        // toInt below truncates this value, so a fractional width such as 411.4 is passed as 411.
        val width = DensityUtil.getScreenWidthDp(context)
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setAdCount(1)
            .setExpressViewAcceptedSize(width.toInt(), 0)
            .build()
        // The result arrives later through this listener; loadExpressAd returns before any ad is
        // shown.
        mTTAdNative!!.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                Logx.e("NativeExpressAd", "load error : $code, $message")
                container.removeAllViews()
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                // An empty answer leaves the previous mTTAd and the already cleared container as
                // they are.
                if (ads.isEmpty()) {
                    return
                }
                // Releases the ad from an earlier load before replacing it, so only one ad is held
                // at a time.
                mTTAd?.destroy()
                mTTAd = ads[0]
                // The listeners are set before render() is called, so the render result reaches
                // them.
                bindAdListener(context, mTTAd!!, container, onClose)
                startTime = System.currentTimeMillis()
                mTTAd?.render() //调用render开始渲染广告
                Logx.e("NativeExpressAd", "load success!")
            }
        })
    }

    /**
     * 展示广告，和监听广告生命周期
     */
    private fun bindAdListener(
        context: Context, ad: TTNativeExpressAd, container: FrameLayout, onClose: () -> Unit
    ) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                Logx.e("NativeExpressAd", "广告被点击")
            }

            override fun onAdShow(view: View, type: Int) {
                Logx.e("NativeExpressAd", "广告展示")
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                Logx.e("NativeExpressAd", "render fail:" + (System.currentTimeMillis() - startTime) + " $msg code:$code")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                Logx.e("NativeExpressAd", "渲染成功:" + (System.currentTimeMillis() - startTime))
                // Removes anything added in the meantime, so the container holds only this ad's
                // view.
                container.removeAllViews()
                container.addView(view)
            }
        })
        // The dislike dialog needs an Activity. With any other Context no dislike handling is
        // bound, and onClose is then never called.
        if (context is Activity) {
            bindDislike(context, ad, container, onClose)
        }
    }

    /**
     * 设置广告的不喜欢：移除广告并通知调用方
     */
    private fun bindDislike(
        activity: Activity, ad: TTNativeExpressAd, container: FrameLayout, onClose: () -> Unit
    ) {
        ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {}
            override fun onSelected(position: Int, value: String, enforce: Boolean) {
                Logx.e("NativeExpressAd", "点击 $value")
                // The ad view is removed before onClose runs, so the caller already sees an empty
                // container.
                container.removeAllViews()
                onClose()
            }

            // Cancelling the dialog keeps the ad on screen.
            override fun onCancel() {
                Logx.e("NativeExpressAd", "点击取消")
            }
        })
    }
}
