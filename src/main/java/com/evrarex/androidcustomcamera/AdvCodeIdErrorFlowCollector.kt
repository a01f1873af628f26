/*
 * A FlowCollector passed to collect on SplashVM.advCodeIdError, where each emitted value is an
 * answer whose code is not 0. Every value it receives is logged and then ends the splash through
 * goMain.
 */
package com.evrarex.androidcustomcamera

import com.evrarex.androidcustomcamera.entity.AdvertEntity
import com.evrarex.androidcustomcamera.entity.Results
import com.evrarex.androidcustomcamera.utils.Logx

import kotlinx.coroutines.flow.FlowCollector

/**
 * The server answered the ad-control request with an error code (SplashVM.advCodeIdError): log it and
 * go on to the main screen.
 */
class AdvCodeIdErrorFlowCollector(private val activity: SplashActivity) :
    FlowCollector<Results<AdvertEntity>> {

    /**
     * This runs on the collecting coroutine for every emitted value, so a value replayed to a new
     * collection calls goMain again.
     */
    override suspend fun emit(value: Results<AdvertEntity>) {
        Logx.e("AdvCodeIdErrorFlowCollector", "code:${value.code} msg:${value.msg}")
        activity.goMain()
    }
}
