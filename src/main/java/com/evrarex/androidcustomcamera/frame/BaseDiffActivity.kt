/*
 * Adds a ViewModel to BaseActivity. The model is fetched from this activity's ViewModelProvider
 * before super.onCreate, so onInitView and onInitData can already use mViewModel. The provider
 * returns the same instance after a configuration change.
 */
package com.evrarex.androidcustomcamera.frame

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * BaseActivity with a ViewModel of viewModelClass(), made before onInitView runs.
 */
abstract class BaseDiffActivity<VB : ViewBinding, VM : ViewModel> : BaseActivity<VB>() {

    lateinit var mViewModel: VM

    abstract fun viewModelClass(): Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        // The activity is attached to its application here, so the store can be asked already.
        mViewModel = ViewModelProvider(this)[viewModelClass()]
        super.onCreate(savedInstanceState)
    }
}
