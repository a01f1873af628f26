/*
 * The callback that callers of SelectImage implement; it is the only way the chosen videos come
 * back.
 */
package com.evrarex.androidcustomcamera.utils

import com.luck.picture.lib.entity.LocalMedia

/**
 * Picker result: the picked media with true, or an empty list with false when cancelled.
 */
interface SelectResultListener {
    fun onSelectListener(path: List<LocalMedia>, isSuccess: Boolean)
}
