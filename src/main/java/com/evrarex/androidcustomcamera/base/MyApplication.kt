/*
 * Stores itself as a static singleton in onCreate and holds the currently selected cast device.
 * SDK setup lives in agreePrivacyInitSdk. At startup it runs only when the stored
 * app_first_launcher value is nonzero; otherwise the consent path has to call it.
 */
package com.evrarex.androidcustomcamera.base

import android.app.Application

import com.evrarex.androidcustomcamera.adv.AdManager
import com.evrarex.androidcustomcamera.utils.SPHelper
import com.umeng.commonsdk.UMConfigure

import dahai.film.television.player.R

import org.fourthline.cling.model.meta.Device

class MyApplication : Application() {

    companion object {
        /**
         * getInstance throws UninitializedPropertyAccessException if it is called before onCreate
         * assigns this.
         */
        private lateinit var sInstance: MyApplication

        @JvmStatic
        fun getInstance(): MyApplication {
            return sInstance
        }
    }

    //当前选中的投屏设备
    private var mDevice: Device<*, *, *>? = null

    val device: Device<*, *, *>?
        get() = mDevice

    fun setDevice(d: Device<*, *, *>?) {
        mDevice = d
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        // Consent stored on an earlier launch: the SDKs start at once, no dialog is shown again.
        if (SPHelper.getInt("app_first_launcher", 0) != 0) {
            agreePrivacyInitSdk()
        }
    }

    /**
     * 用户同意隐私协议后初始化SDK
     */
    fun agreePrivacyInitSdk() {
        AdManager.getInstance().init(this)
        // Pre-initialises the UMConfigure SDK with the channel string resource as its channel;
        // this class never does a full init.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", getString(R.string.channel))
    }
}
