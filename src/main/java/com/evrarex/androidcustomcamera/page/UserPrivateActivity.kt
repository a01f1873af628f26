/*
 * Shows the user agreement or the privacy policy from bundled HTML in a WebView, chosen by the
 * app_agreement extra. Once each page has loaded, it passes the company name and the app name into
 * the page through JavaScript.
 */
package com.evrarex.androidcustomcamera.page

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evrarex.androidcustomcamera.databinding.ActivityPrivateWebBinding
import com.evrarex.androidcustomcamera.frame.BaseActivity
import dahai.film.television.player.R

class UserPrivateActivity : BaseActivity<ActivityPrivateWebBinding>() {
    override fun setViewBinding(): ActivityPrivateWebBinding {//绑定的对象和方法
        return ActivityPrivateWebBinding.inflate(layoutInflater)
    }

    /**
     * 初始化数据
     */
    override fun onInitData() {
        // A missing extra gives 1, the user agreement. Values other than 1 and 2 load no page and
        // set no title.
        val index = intent.getIntExtra("app_agreement", 1)

        // JavaScript must be enabled for the evaluateJavascript calls. They run in onPageFinished,
        // after the asset page has loaded.
        mBinding.web.settings.javaScriptEnabled = true
        val webSettings = mBinding.web.settings
        webSettings.defaultTextEncodingName = "UTF-8"
        mBinding.web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                mBinding.web.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')") { }
                mBinding.web.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')") { }
            }
        }

        when (index) {
            1 -> {
                setCenterMainTitle("用户协议")
                mBinding.web.loadUrl("file:///android_asset/user_agreement.html")
            }

            2 -> {
                setCenterMainTitle("隐私协议")
                mBinding.web.loadUrl("file:///android_asset/privacy_policy.html")
            }

        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {

    }
}
