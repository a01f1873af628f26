/*
 * Loads one template banner from TTAdSdk into a caller's FrameLayout and keeps it as mTTAd,
 * destroying the previous banner when a newer one arrives. initBannerExpressAd must run first to
 * create the TTAdNative that loadExpressAd uses. On load, the ad gets a slide interval and its
 * listeners from bindAdListener, then is rendered, and the rendered view replaces whatever the
 * container holds. The container is also emptied when a load starts, when loading fails and when
 * the user picks a dislike reason.
 */
package com.evrarex.androidcustomcamera.adv

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.evrarex.androidcustomcamera.utils.Logx
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * Banner（banner广告是一种会定时刷新的弹出广告形式）
 */
class BannerExpressAd {

    private var mTTAdNative: TTAdNative? = null
    /**
     * Stamped just before render, so the render callbacks can log how many milliseconds rendering
     * took.
     */
    private var startTime: Long = 0

    //穿山甲广告
    var mTTAd: TTNativeExpressAd? = null

    /**
     * 初始化 TTAdNative 类
     * @param context
     */
    fun initBannerExpressAd(context: Context){
        //创建TTAdNative对象
        mTTAdNative = AdManager.getInstance().getAdManager().createAdNative(context)
    }

    /**
     * 加载广告
     */
    fun loadExpressAd(
        context: Context,
        codeId: String,
        expressViewWidth: Int,
        expressViewHeight: Int,
        mExpressContainer: FrameLayout
    ) {
        // Cleared at once, so the old banner view disappears while the new request is in flight.
        mExpressContainer.removeAllViews()
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setAdCount(1)
            .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
            .build()
        // Non-null only after initBannerExpressAd has run; otherwise the !! throws.
        mTTAdNative!!.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                Logx.e("BannerExpressAd", "load error : $code, $message")
                mExpressContainer.removeAllViews()
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                // An empty list leaves the container empty and keeps the previous mTTAd untouched.
                if (ads.size == 0) {
                    return
                }
                //重新创建Banner时，先销毁旧的广告
                if (mTTAd != null) {
                    mTTAd?.destroy()
                }
                mTTAd = ads[0]
                //设置广告刷新时间
                mTTAd?.setSlideIntervalTime(30 * 1000)
                // Listeners are bound before render, so onRenderSuccess, which puts the view on
                // screen, is in place when rendering ends.
                bindAdListener(context, mTTAd!!, mExpressContainer)
                startTime = System.currentTimeMillis()
                mTTAd?.render() //调用render开始渲染广告
                Logx.e("BannerExpressAd", "load success!")
            }
        })
    }

    /**
     * 展示广告，和监听广告生命周期
     * 绑定广告交互的监听器
     */
    fun bindAdListener(context: Context, ad: TTNativeExpressAd, mExpressContainer: FrameLayout) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                Logx.e("BannerExpressAd", "广告被点击")
            }

            override fun onAdShow(view: View, type: Int) {
                Logx.e("BannerExpressAd", "广告展示")
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                Logx.e(
                    "ExpressView",
                    "render fail:" + (System.currentTimeMillis() - startTime)
                )
                Logx.e("BannerExpressAd", "$msg code:$code")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                Log.e(
                    "ExpressView", "render suc:"
                            + (System.currentTimeMillis() - startTime)
                )
                Logx.e("BannerExpressAd", "渲染成功")
                // Removing first keeps at most one banner view in the container, even if render
                // succeeds more than once.
                mExpressContainer.removeAllViews()
                mExpressContainer.addView(view)
            }
        })
        //使用默认个性化模板中默认dislike弹窗
        if (context is Activity) {
            bindDislike(context, ad, mExpressContainer, false)
        }
        // Only download-type ads get a download listener, and all of its callbacks are empty.
        if (ad.interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return
        }
        ad.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {}
            override fun onDownloadActive(
                totalBytes: Long,
                currBytes: Long,
                fileName: String,
                appName: String
            ) {
            }

            override fun onDownloadPaused(
                totalBytes: Long,
                currBytes: Long,
                fileName: String,
                appName: String
            ) {
            }

            override fun onDownloadFailed(
                totalBytes: Long,
                currBytes: Long,
                fileName: String,
                appName: String
            ) {
            }

            override fun onDownloadFinished(
                totalBytes: Long,
                fileName: String,
                appName: String
            ) {
            }

            override fun onInstalled(fileName: String, appName: String) {}
        })
    }

    /**
     * 设置广告的不喜欢
     */
    private fun bindDislike(
        activity: Activity, ad: TTNativeExpressAd, layout: FrameLayout, customStyle: Boolean
    ) {
        ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {}
            override fun onSelected(position: Int, value: String, enforce: Boolean) {
                Logx.e("BannerExpressAd", "点击 $value")
                //用户选择不喜欢原因后，移除广告展示
                layout.removeAllViews()
                if (enforce) {
                    Logx.e(
                        "BannerExpressAd", "模版Banner 穿山甲sdk强制将view关闭了"
                    )
                }
            }

            override fun onCancel() {
                Logx.e("BannerExpressAd", "点击取消")
            }
        })
    }
}
