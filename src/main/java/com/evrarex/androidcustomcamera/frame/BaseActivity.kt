/*
 * Base for pages built from a ViewBinding. onCreate first calls initParamConfig so a subclass can
 * switch the flags. It then inflates the base layout, optionally adds the title bar, places the
 * page binding under it and sets the content view. Finally it calls onInitView and then
 * onInitData. The title setters do nothing when the bar was never created.
 */
package com.evrarex.androidcustomcamera.frame

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBinding

import com.evrarex.androidcustomcamera.databinding.ActivityBaseDiffBinding
import com.evrarex.androidcustomcamera.databinding.CommentTitleBarBinding

/**
 * Puts the page's own binding below an optional title bar (comment_title_bar) inside
 * activity_base_diff. The bar shows unless initParamConfig turns it off.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * Valid only after setViewBinding runs in onCreate; reading it earlier throws.
     */
    lateinit var mBinding: VB
    lateinit var mContext: Context

    val activity: Activity
        get() = this

    private lateinit var baseBinding: ActivityBaseDiffBinding
    /**
     * Null when the bar is turned off, and the title setters use ?. on it, so they then become
     * no-ops.
     */
    private var titleBinding: CommentTitleBarBinding? = null

    // Both flags must stay true for the title bar to show.
    private var showTitleBar = true
    private var showTopBar = true
    private var loadingState = false
    private var needEvent = false
    var statusBarDarkFont = true

    abstract fun setViewBinding(): VB

    abstract fun onInitView(savedInstanceState: Bundle?)

    abstract fun onInitData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // Must come before the inflation below, because the flags it sets decide whether the bar
        // is built. Changing them after onCreate has no effect.
        initParamConfig()
        baseBinding = ActivityBaseDiffBinding.inflate(layoutInflater)
        if (showTitleBar && showTopBar) {
            // Inflated against the root without attaching, so it gets the root's layout params,
            // then added explicitly as the first child.
            val bar = CommentTitleBarBinding.inflate(layoutInflater, baseBinding.root, false)
            baseBinding.root.addView(bar.root)
            bar.llcBack.setOnClickListener { finish() }
            bar.llcRight.setOnClickListener { onClickRight() }
            titleBinding = bar
        }
        // Runs after the bar is added, so the page view lands below it.
        mBinding = setViewBinding()
        // The page takes all the height the title bar leaves.
        baseBinding.root.addView(
            mBinding.root,
            LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        )
        setContentView(baseBinding.root)
        // Runs after setContentView, so mBinding is ready and its views are attached.
        onInitView(savedInstanceState)
        onInitData()
    }

    /**
     * 页面配置，在setContentView之前调用
     */
    open fun initParamConfig() {
    }

    /**
     * Stores the value unchanged, so passing false hides the bar.
     */
    fun setHideTitleBar(show: Boolean) {
        showTitleBar = show
    }

    fun setTopBarView(show: Boolean) {
        showTopBar = show
    }

    fun setLoadingState(loading: Boolean) {
        loadingState = loading
    }

    fun setNeedEvent(need: Boolean) {
        needEvent = need
    }

    fun setCenterMainTitle(title: String) {
        titleBinding?.actvCenterTitle?.text = title
    }

    /**
     * Makes the right-hand text and its container visible; taps there reach onClickRight.
     */
    fun setRightText(text: String) {
        titleBinding?.let {
            it.actvRightText.text = text
            it.actvRightText.visibility = View.VISIBLE
            it.llcRight.visibility = View.VISIBLE
        }
    }

    /**
     * 标题栏右侧点击
     */
    open fun onClickRight() {
    }
}
