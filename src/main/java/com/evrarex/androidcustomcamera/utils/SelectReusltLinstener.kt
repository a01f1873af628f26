package com.evrarex.androidcustomcamera.utils

import com.luck.picture.lib.entity.LocalMedia

/**
 * Picker result: the picked media with true, or an empty list with false when cancelled.
 */
interface SelectReusltLinstener {
    fun onSelectLinstener(path: List<LocalMedia>, isOrigin: Boolean)
}
