/*
 * Hosts the four bottom-tab pages. After requesting a banner ad and an interstitial ad, it
 * registers four fragment classes with a TabUtils helper in a fixed order and maps each radio
 * button's view id to an index into that order. Checking a button turns its id into an index from
 * 0 to 3 and asks TabUtils to swap the fragment in the container. onDestroy then clears the
 * helper.
 */
package com.evrarex.androidcustomcamera

import android.os.Bundle

import com.evrarex.androidcustomcamera.adv.AdManager
import com.evrarex.androidcustomcamera.databinding.ActivityMainDiffBinding
import com.evrarex.androidcustomcamera.frame.BaseActivity
import com.evrarex.androidcustomcamera.page.HomeFragment
import com.evrarex.androidcustomcamera.page.LocalFragment
import com.evrarex.androidcustomcamera.page.MineFragment
import com.evrarex.androidcustomcamera.page.ToolFragment
import com.evrarex.androidcustomcamera.utils.TabUtils

class MainActivity : BaseActivity<ActivityMainDiffBinding>() {


    /**
     * View ids of the four radio buttons, captured in onInitView so the listener can map a checked
     * id back to a tab index.
     */
    private var viewCategoryId = 0
    private var viewHomeId = 0
    private var viewToolsId = 0
    private var viewMineId = 0
    private var tabUtils : TabUtils? =null
    /**
     * Last chosen tab index. It stays -1 until a known button id is matched, and an unknown id
     * leaves the previous value in place.
     */
    private var position = -1

    override fun onInitData() {

    }

    override fun initParamConfig() {
        super.initParamConfig()
        setHideTitleBar(false)
        setTopBarView(false)
        setLoadingState(false)
        setNeedEvent(false)
        statusBarDarkFont = false
    }

    override fun setViewBinding(): ActivityMainDiffBinding {
        return ActivityMainDiffBinding.inflate(layoutInflater)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        AdManager.getInstance().showBannerExpressAd(this, mBinding.expressContainer)
        AdManager.getInstance().showInteractionAd(activity)
        viewCategoryId = mBinding.rbCategroy.id
        viewHomeId = mBinding.rbHome.id
        viewToolsId = mBinding.rvTools.id
        viewMineId = mBinding.rbMine.id
        tabUtils = TabUtils()
        // Registration order defines the indices used below: 0 LocalFragment, 1 HomeFragment, 2
        // ToolFragment, 3 MineFragment.
        tabUtils?.addTab(LocalFragment::class.java, "CategoryFragment_Tag_Key")
        tabUtils?.addTab(HomeFragment::class.java, "HomeFragment_Tag_Key")
        tabUtils?.addTab(ToolFragment::class.java, "ToolsFragment_Tag_Key")
        tabUtils?.addTab(MineFragment::class.java, "MeFragment_Tag_Key")
        tabUtils?.initBottomBar(
            this,
            mBinding.flContainer.id,
            savedInstanceState
        )
        //radioButton 的单击事件
        mBinding.rbCategroy.isChecked = true
        // rbCategroy is checked before this listener is attached, so that initial selection does
        // not reach the listener.
        mBinding.rg.setOnCheckedChangeListener { group, checkedId ->

            if(group.isPressed){//如果group是按下状态,就return
                return@setOnCheckedChangeListener
            }

            if(checkedId == viewCategoryId){
                position = 0
            }else if(checkedId == viewHomeId){
                position = 1
            }else if(checkedId == viewToolsId){
                position = 2
            }else if(checkedId == viewMineId){
                position = 3
            }
            // For example, checking rbHome sets position 1, so the second registered fragment,
            // HomeFragment, is shown.
            tabUtils?.changeFragment(mContext,position,supportFragmentManager,false)

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        tabUtils?.clear()
    }
}
