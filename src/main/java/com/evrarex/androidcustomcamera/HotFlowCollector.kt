/*
 * A collector for SplashVM.hotSharedFlow, whose values are failure messages. Each one is logged as
 * an error and then ends the splash by calling goMain.
 */
package com.evrarex.androidcustomcamera

import com.evrarex.androidcustomcamera.utils.Logx

import kotlinx.coroutines.flow.FlowCollector

/**
 * The ad-control request failed (SplashVM.hotSharedFlow): log it and go on to the main screen.
 */
class HotFlowCollector(private val activity: SplashActivity) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        Logx.e("HotFlowCollector", value)
        activity.goMain()
    }
}
