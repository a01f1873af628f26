/*
 * Wraps the TTAdSdk ad library behind one process-wide AdManager. init builds the SDK config and
 * initialises the SDK once. start asks the SDK to start and forwards the outcome to an
 * AdSdkCallBack. Each show method hands one ad format to its own loader class. The init flag lives
 * in the companion object, so init must run before start. Each show method first checks Constants
 * and returns without loading on an empty code id, on adDisable or on certain vacation and channel
 * values; only the splash path reports that skip to its caller.
 */
package com.evrarex.androidcustomcamera.adv

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.Toast

import com.evrarex.androidcustomcamera.Constants
import com.evrarex.androidcustomcamera.utils.DensityUtil
import com.evrarex.androidcustomcamera.utils.Logx
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

import kotlin.LazyThreadSafetyMode

class AdManager {
    companion object {
        /**
         * Created on the first getInstance call; the SYNCHRONIZED lazy means concurrent first
         * calls still build a single AdManager.
         */
        private val instanceHolder: AdManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AdManager() }

        fun getInstance(): AdManager {
            return instanceHolder
        }

        private var sInit = false//用来表示是否init过了
        var sStart = false//用来表示是否start过了

    }


    private var bannerExpressAd: BannerExpressAd? = null

    fun getAdManager(): TTAdManager {
        return TTAdSdk.getAdManager()
    }

    fun init(context: Context) {
        doInit(context)
    }

    private fun doInit(context: Context) {
        if (sInit) {
            Toast.makeText(context, "您已经初始化过了", Toast.LENGTH_LONG).show()
            return
        }
        TTAdSdk.init(context, buildConfig(context))
        // Set only after TTAdSdk.init returns, so if that call throws the flag stays false and a
        // later init tries again.
        sInit = true
    }

    fun start(context: Context, callback: AdSdkCallBack) {
        // Before init has set sInit, start only shows a toast, and the callback is never called.
        if (!sInit) {
            Toast.makeText(context, "还没初始化SDK，请先进行初始化", Toast.LENGTH_LONG).show()
            return
        }
        // The SDK callback is adapted to AdSdkCallBack one to one, passing the failure code and
        // message through unchanged.
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                callback.success()
            }

            override fun fail(code: Int, msg: String?) {
                callback.fail(code, msg)
            }
        })
    }

    /**
     * 初始化配置
     */
    private fun buildConfig(context: Context): TTAdConfig {
        return TTAdConfig.Builder()
            .appId(Constants.APP_ID)
            .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
            .allowShowNotify(true) //是否允许sdk展示通知栏提示
            .debug(true) //开启debug模式，方便定位错误信息
            .directDownloadNetworkType(
                TTAdConstant.NETWORK_STATE_WIFI,
                TTAdConstant.NETWORK_STATE_3G
            ) //允许直接下载的网络状态集合
            .supportMultiProcess(false) //是否支持多进程
            .build()
    }

    interface AdSdkCallBack {
        fun fail(code: Int, msg: String?)
        fun success()
    }



    /**
     * 展示半屏插屏广告
     */
    fun showInteractionAd(context: Context) {
        Logx.e("showInteractionAd", "codeId:" + Constants.INTERACTION_ADV_CODEID)
        if (Constants.INTERACTION_ADV_CODEID == "") return
        if (Constants.adDisable) return
        // Interstitial and feed ads are both skipped when vacation is "0", and on the channel
        // tested by isChannel also when it is "4"; the banner path tests "5" for that channel
        // instead.
        if (Constants.vacation == "0") {
            return
        }
        if (Constants.isChannel("huawei") && Constants.vacation == "4") {
            return
        }
        Logx.e("showInteractionAd", "show")
        // A fresh InteractionAd is made on every call, so each call issues its own request, and
        // the ad shows itself once cached.
        val ad = InteractionAd()
        ad.initInteractionAd(context)
        ad.loadAd(context, Constants.INTERACTION_ADV_CODEID)
    }

    /**
     * 展示横幅广告
     */
    fun showBannerExpressAd(context: Context, mContainer: FrameLayout) {
        Logx.e("showBannerExpressAd", "codeId:" + Constants.BANNER_ADV_CODEID)
        if (Constants.BANNER_ADV_CODEID == "") return
        if (Constants.adDisable) return
        if (Constants.isChannel("huawei") && Constants.vacation == "5") {
            return
        }
        // One holder for every call, so that its next load destroys the banner shown before.
        val ad = bannerExpressAd ?: BannerExpressAd().also { bannerExpressAd = it }
        ad.initBannerExpressAd(context)
        // Banner width follows the screen width in dp, truncated by toInt (392.7 becomes 392),
        // with a fixed expected height of 45.
        val width = DensityUtil.getScreenWidthDp(context)
        val expectExpressHeight = 45
        ad.loadExpressAd(context, Constants.BANNER_ADV_CODEID, width.toInt(), expectExpressHeight, mContainer)
    }

    /**
     * 展示信息流
     */
    fun showNativeExpressAd(context: Context, mContainer: FrameLayout) {
        Logx.e("showNativeExpressAd", "codeId:" + Constants.INFO_ADV_CODEID)
        if (Constants.INFO_ADV_CODEID == "") return
        if (Constants.adDisable) return
        if (Constants.vacation == "0") {
            return
        }
        if (Constants.isChannel("huawei") && Constants.vacation == "4") {
            return
        }
        Logx.e("showNativeExpressAd", "show")
        // As on the interstitial path, a new NativeExpressAd is made on each call, rather than
        // reused the way the banner holder is.
        val ad = NativeExpressAd()
        ad.initNativeExpressAd(context)
        ad.loadExpressAd(context, mContainer, Constants.INFO_ADV_CODEID) { }
    }

    /**
     * 展示开屏广告
     */
    fun showSplashAd(
        context: Activity, codeId: String, mSplashContainer: FrameLayout,
        callback: SplashAd.SplashCallBack
    ) {
        Logx.e("showSplashAd", "信息流广告失败:" + Constants.adDisable)
        // Unlike the other show methods, the splash path calls onSplashLoadFail on each early
        // return, so the caller is not left waiting; the gate checks SPLASH_ADV_CODE_ID, while the
        // load uses the codeId argument.
        if (Constants.SPLASH_ADV_CODE_ID == "") {
            callback.onSplashLoadFail()
            return
        }
        if (Constants.adDisable) {
            Logx.e("showSplashAd", "信息流广告失败2:" + Constants.adDisable)
            callback.onSplashLoadFail()
            return
        }
        val ad = SplashAd()
        ad.initSplashAd(context)
        ad.loadSplashAd(context, codeId, mSplashContainer, callback)
    }

}
