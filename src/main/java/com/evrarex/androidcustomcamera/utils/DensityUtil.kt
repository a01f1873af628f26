/*
 * Converts between dp and pixels using the display density of the given context.
 */
package com.evrarex.androidcustomcamera.utils

import android.content.Context

object DensityUtil {
    /**
     * 屏幕宽度(dp)
     */
    fun getScreenWidthDp(context: Context): Float {
        val dm = context.resources.displayMetrics
        return dm.widthPixels / dm.density
    }

    fun dip2px(context: Context, dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
