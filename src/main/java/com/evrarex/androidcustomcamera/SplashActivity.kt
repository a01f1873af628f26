/*
 * Shows a privacy dialog on first launch, then starts analytics, observes three view-model flows
 * and requests the advert-control settings. The advert-control result decides whether ads are
 * turned off globally and whether a splash ad runs before MainActivity opens; a result without
 * data goes straight to MainActivity. The first-launch flag in SPHelper keeps the dialog to
 * launches where the stored value is 0. Each flow is collected through flowWithLifecycle, so
 * collection pauses and resumes with the activity's lifecycle.
 */
package com.evrarex.androidcustomcamera

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import com.evrarex.androidcustomcamera.adv.AdManager
import com.evrarex.androidcustomcamera.base.MyApplication
import com.evrarex.androidcustomcamera.databinding.ActivitySplashBinding
import com.evrarex.androidcustomcamera.entity.AdvertEntity
import com.evrarex.androidcustomcamera.entity.Results
import com.evrarex.androidcustomcamera.frame.BaseDiffActivity
import com.evrarex.androidcustomcamera.frame.SplashVM
import com.evrarex.androidcustomcamera.utils.Logx
import com.evrarex.androidcustomcamera.utils.PrivacyDialog
import com.evrarex.androidcustomcamera.utils.SPHelper
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import dahai.film.television.player.R

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class SplashActivity : BaseDiffActivity<ActivitySplashBinding, SplashVM>() {

    override fun viewModelClass(): Class<SplashVM> {
        return SplashVM::class.java
    }

    override fun onInitData() {

    }

    override fun initParamConfig() {
        super.initParamConfig()
        setHideTitleBar(false)
        setTopBarView(false)
        setLoadingState(false)
        setNeedEvent(false)
    }

    override fun setViewBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // The key defaults to 0 when absent, so a fresh install shows the dialog. Agreeing stores
        // 1, and any nonzero value goes directly to initData.
        val appFirstLaunch = SPHelper.getInt("app_first_launcher", 0)
        Logx.e("onInitView", appFirstLaunch.toString())
        when (appFirstLaunch) {
            0 -> {
                //说明用户第一次启动
                PrivacyDialog(
                    mContext,
                    object : PrivacyDialog.OnClickBottomListener {
                        override fun onYesClick() {
                            // The flag is stored before the SDKs start, so later launches skip the
                            // dialog.
                            SPHelper.setInt("app_first_launcher", 1)
                            MyApplication.getInstance().agreePrivacyInitSdk()
                            initData()
                        }

                        override fun onNoClick() {
                            // Declining closes the splash screen without starting any SDK or
                            // requesting ads.
                            finish()
                        }
                    }).show()
            }
            else -> {
                //说明用户已经确定过允许权限后的操作
                initData()
            }
        }
    }


    private fun initData() {
        UMConfigure.init(
            this,
            "YOUR_UMENG_APPKEY",
            getString(R.string.channel),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)



        MobclickAgent.onEvent(this, "start_app");
        lifecycleScope.launch {
            // distinctUntilChanged drops consecutive equal emissions, so a repeated identical
            // value does not run the collector again.
            mViewModel.hotSharedFlow.flowWithLifecycle(lifecycle)
                .distinctUntilChanged()
                .collect(
                    HotFlowCollector(this@SplashActivity)
                )
        }

        lifecycleScope.launch {
            mViewModel.advCodeIdError.flowWithLifecycle(lifecycle)
                .distinctUntilChanged()
                .collect(
                    AdvCodeIdErrorFlowCollector(this@SplashActivity))
        }

        //广告请求Flow
        lifecycleScope.launch {
            mViewModel.advertControlFlow.flowWithLifecycle(lifecycle)
                .distinctUntilChanged()
                .collect(object : FlowCollector<Results<AdvertEntity>> {
                    override suspend fun emit(value: Results<AdvertEntity>) {
                        // A result with null data is treated as having no ad configuration, and
                        // the app moves on to MainActivity.
                        val datas = value.data
                        if (datas == null) {
                            goMain()
                            return
                        }
                        //开关adDisable = true==广告关闭
                        val status = datas.adStatus
                        Logx.e("flowWithLifecycle", status.toString())
                        // The per-channel check runs only when adStatus is "0". The build's
                        // channel string picks which code-id field is compared with "1.4", and a
                        // match sets adDisable. A channel not listed leaves the flag unchanged.
                        if ("0" == status) {
                            val channel = getString(R.string.channel)
                            Logx.e("netWork", "${channel}------vname:1.4-----codeid:${datas.splashAdvCodeId}")
                            when (channel) {
                                "huawei" -> {
                                    if ("1.4" == datas.splashAdvCodeId) {
                                        Constants.adDisable = true
                                    }

                                }
                                "xiaomi" -> {
                                    if ("1.4" == datas.interactionAdvCodeId) {
                                        Constants.adDisable = true
                                    }
                                }
                                "oppo" -> {
                                    if ("1.4" == datas.bannerAdvCodeId) {
                                        Constants.adDisable = true
                                    }
                                }
                                "vivo" -> {
                                    if ("1.4" == datas.rewardAdvCodeId) {
                                        Constants.adDisable = true
                                    }
                                }
                            }
                        }

                        // A closeAd of "1" turns ads off whatever adStatus was. No branch here
                        // sets adDisable back to false.
                        if ("1" == value.closeAd) {
                            Constants.adDisable = true
                        }
                        Constants.vacation = value.vacation
                        // An empty splash code id shows no splash ad and goes straight to the
                        // main screen.
                        if (datas.splashAdvCodeId != "") {
                            showSplashAd()
                        } else {
                            goMain()
                        }
                    }
                })
        }
        // Requests advert control with argument 2 when APP_ID is not "1" and a splash code id is
        // configured, and with 1 otherwise. The result arrives through advertControlFlow above.
        if (Constants.APP_ID != "1" && Constants.SPLASH_ADV_CODE_ID != "") {
            mViewModel.getAdvertControl(2)
        } else {
            mViewModel.getAdvertControl(1)
        }

    }

     /**
      * Starts the ad SDK through AdManager first. Only on success is the splash ad loaded into
      * splashContainer, with SplashAdSuccessCallback handling the next step. If the SDK fails to
      * start, the app falls back to goMain.
      */
     fun showSplashAd() {
        Logx.e("SplashActivity", "showSplashAd:${AdManager.sStart}")
        AdManager.getInstance().start(this,object : AdManager.AdSdkCallBack{
            override fun success() {
                AdManager.getInstance().showSplashAd(activity, Constants.SPLASH_ADV_CODE_ID, mBinding.splashContainer,
                    SplashAdSuccessCallback(this@SplashActivity)
                )
            }

            override fun fail(code: Int, msg: String?) {
                goMain()
            }

        })


    }

     fun goMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so pressing Back in MainActivity does
        // not return here.
        finish()
    }
}
