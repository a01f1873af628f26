/*
 * Requests a full-screen video ad from TTAdSdk and shows it as soon as the SDK reports it cached.
 * initInteractionAd must run first to create the TTAdNative. loadAd then builds the slot and, only
 * when given an Activity, hands the request to an AdLoadListener bound to that Activity. That
 * listener stores the ad in its first callback, attaches an AdLifeListener for playback events,
 * shows the ad once on caching and then clears its reference.
 */
package com.evrarex.androidcustomcamera.adv

import android.app.Activity
import android.content.Context
import android.util.Log

import com.evrarex.androidcustomcamera.utils.Logx
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

import java.lang.ref.WeakReference

/**
 * 插屏广告
 */
class InteractionAd {
    private var mAdLoadListener: AdLoadListener? = null
    private var mTTAdNative: TTAdNative? = null

    /**
     * 初始化 TTAdNative 类
     * @param context
     */
    fun initInteractionAd(context: Context){
        //创建TTAdNative对象
        mTTAdNative = AdManager.getInstance().getAdManager().createAdNative(context)
    }

    /**
     * 加载广告
     */
    fun loadAd(context: Context, codeId: String) {

        // 创建广告请求参数AdSlot,具体参数含义参考文档
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId) //广告卡槽id
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()
        // A non-Activity context makes loadAd return without any request, because showing the ad
        // needs an Activity.
        if (context is Activity) {
            mAdLoadListener = AdLoadListener(context)
            //请求广告
            mTTAdNative?.loadFullScreenVideoAd(adSlot, mAdLoadListener)
        }
    }

    /**
     * 监听广告加载并进行展示
     */
    private class AdLoadListener(private val mActivity: Activity) : TTAdNative.FullScreenVideoAdListener {
        private var mAd: TTFullScreenVideoAd? = null
        override fun onError(code: Int, message: String) {
            Log.e("InteractionAd", "Callback --> onError: $code, $message")
        }

        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
            Log.e("InteractionAd", "Callback --> onFullScreenVideoAdLoad")
            Log.e(
                "InteractionAd",
                "FullVideoAd loaded  广告类型：" + getAdType(ad.getFullVideoAdType())
            )
            handleAd(ad)
        }

        /**
         * The no-argument cache callback does nothing; showing happens only in the overload that
         * receives the ad.
         */
        override fun onFullScreenVideoCached() {}

        //监听广告播放生命周期，当广告展示并关闭时，可以在 onAdClose 回调中获得交互行为
        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
            Log.e("InteractionAd", "Callback --> onFullScreenVideoCached")
            // If onFullScreenVideoAdLoad already stored an ad, handleAd returns early, and the
            // stored ad is the one shown.
            handleAd(ad)

            //直接展示广告
            showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
        }

        fun handleAd(mAd: TTFullScreenVideoAd?) {
            // Keeps the first ad until showAd clears it, so a second delivery cannot replace or
            // re-bind an ad not yet shown.
            if (this.mAd != null) {
                return
            }
            this.mAd = mAd
            //设置广告互动监听回调
            this.mAd!!.setFullScreenVideoAdInteractionListener(AdLifeListener(mActivity))
        }

        fun showAd(scenes: TTAdConstant.RitScenes?, s: String?) {
            if (mAd == null) {
                Logx.d("showAd", "当前广告未加载好，请先点击加载广告")
                return
            }
            //展示广告，并传入广告展示的场景
            mAd!!.showFullScreenVideoAd(mActivity, scenes, s)
            // Clearing the reference makes each ad show once; a later showAd logs and returns
            // until a new ad is stored.
            mAd = null
        }

        private fun getAdType(type: Int): String {
            // Maps the SDK's type codes 0 to 3 to labels for the log; any other code, such as 5,
            // gives the unknown-type text with 5 appended.
            when (type) {
                0 -> return "普通全屏视频，type=$type"
                1 -> return "Playable全屏视频，type=$type"
                2 -> return "纯Playable，type=$type"
                3 -> return "直播流，type=$type"
            }
            return "未知类型+type=$type"
        }
    }

    /**
     * 广告事件监听器
     */
    private class AdLifeListener(context: Context) :
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private val mContextRef: WeakReference<Context>
        override fun onAdShow() {
            Logx.d("AdLifeListener", "Callback --> FullVideoAd show")
        }

        override fun onAdVideoBarClick() {
            Logx.d("AdLifeListener", "Callback --> FullVideoAd bar click")
        }

        override fun onAdClose() {
            Logx.d("AdLifeListener", "Callback --> FullVideoAd close")
        }

        override fun onVideoComplete() {
            Logx.d("AdLifeListener", "Callback --> FullVideoAd complete")
        }

        override fun onSkippedVideo() {
            Logx.d("AdLifeListener", "Callback --> FullVideoAd skipped")
        }

        init {
            mContextRef = WeakReference<Context>(context)
        }
    }
}
