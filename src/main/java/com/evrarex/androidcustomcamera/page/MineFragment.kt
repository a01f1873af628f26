/*
 * Builds a static "mine" page: a native ad, a fixed registration text, and three buttons that open
 * activities. The feedback button opens FeedBackActivity. The other two both open
 * UserPrivateActivity and differ only in their extra.
 */
package com.evrarex.androidcustomcamera.page

import android.content.Intent
import android.view.LayoutInflater
import com.evrarex.androidcustomcamera.adv.AdManager
import com.evrarex.androidcustomcamera.databinding.FragmentMineBinding
import com.evrarex.androidcustomcamera.frame.BaseFragment

class MineFragment : BaseFragment<FragmentMineBinding>() {
    override fun setViewBinding(inflater: LayoutInflater): FragmentMineBinding {
        return FragmentMineBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        AdManager.getInstance().showNativeExpressAd(activity, mBinding.flContainerAd)
        mBinding.tvIcp.text = "粤ICP备2024187796号-17A"
        mBinding.ibMineBtnAdvice.setOnClickListener {
            startActivity(Intent(mContext, FeedBackActivity::class.java))
        }
        mBinding.ibMineBtnUser.setOnClickListener {
            val intent = Intent(mContext, UserPrivateActivity::class.java)
            // The app_agreement extra tells UserPrivateActivity what to show: 1 here, 2 for
            // ibBtnPrivate.
            intent.putExtra("app_agreement", 1)
            startActivity(intent)
        }
        mBinding.ibBtnPrivate.setOnClickListener {
            val intent = Intent(mContext, UserPrivateActivity::class.java)
            intent.putExtra("app_agreement", 2)
            startActivity(intent)
        }
    }

    /**
     * Everything is set up in onInitView, so there is no data to load.
     */
    override fun onInitData() {
    }
}
