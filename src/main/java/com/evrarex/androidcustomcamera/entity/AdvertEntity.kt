/*
 * The ad-control payload built by SplashVM.parse; each field is null when the JSON lacks it.
 */
package com.evrarex.androidcustomcamera.entity

data class AdvertEntity(
    val adStatus: String? = null,
    val splashAdvCodeId: String? = null,
    val interactionAdvCodeId: String? = null,
    val bannerAdvCodeId: String? = null,
    val rewardAdvCodeId: String? = null
)
