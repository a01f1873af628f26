/*
 * Base for fragments built from a ViewBinding. onAttach keeps the context, onCreateView inflates
 * the binding and returns its root, and onViewCreated then calls onInitView followed by
 * onInitData. mBinding is reassigned every time the view is created.
 */
package com.evrarex.androidcustomcamera.frame

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    lateinit var mBinding: VB
    lateinit var mContext: Context

    /**
     * The host activity, non-null for Kotlin callers. The JVM name keeps Fragment.getActivity()
     * untouched.
     */
    val activity: FragmentActivity
        /**
         * requireActivity throws IllegalStateException when the fragment is not attached to an
         * activity.
         */
        @JvmName("getHostActivity") get() = requireActivity()

    abstract fun setViewBinding(inflater: LayoutInflater): VB

    abstract fun onInitView()

    abstract fun onInitData()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set on every attach, so mContext cannot be read before onAttach.
        mContext = requireContext()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the inflater is passed on, so a subclass cannot see the container here.
        mBinding = setViewBinding(inflater)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitView()
        onInitData()
    }
}
