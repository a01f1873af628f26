/*
 * A media-picker result listener. On a successful pick it takes the first LocalMedia's realPath
 * and starts VideoPlayerActivity2 with it and the type given at construction.
 */
package com.evrarex.androidcustomcamera.page

import androidx.fragment.app.Fragment
import com.evrarex.androidcustomcamera.utils.Logx
import com.evrarex.androidcustomcamera.utils.SelectResultListener
import com.evrarex.androidcustomcamera.whole.videoPlayer.VideoPlayerActivity2
import com.luck.picture.lib.entity.LocalMedia

/**
 * Opens VideoPlayerActivity2 with the first picked video and the tool entry's type.
 */
class SelectVideoCallback(private val type: Int, private val fragment: Fragment) : SelectResultListener {
    override fun onSelectListener(path: List<LocalMedia>, isSuccess: Boolean) {
        // A cancel comes back with isSuccess false and changes nothing.
        if (!isSuccess || path.isEmpty()) {
            return
        }
        // Only the first item is used; any further picked items are ignored.
        val realPath = path[0].realPath
        Logx.e("onSelectListener", "$type ---- $realPath")
        // The fragment's host activity is the launch context, so the fragment must still be
        // attached when the result arrives.
        VideoPlayerActivity2.launch(fragment.activity, realPath, type)
    }
}
