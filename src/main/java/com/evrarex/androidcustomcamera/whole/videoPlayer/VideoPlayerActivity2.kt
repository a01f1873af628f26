/*
 * Reads the path and type extras, titles the screen with the file name and starts MyPlayer on the
 * SurfaceView. onPause pauses the player, the next onResume starts it again, and onDestroy
 * releases it. The pause flag keeps the first onResume from calling start before anything was
 * paused.
 */
package com.evrarex.androidcustomcamera.whole.videoPlayer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.evrarex.androidcustomcamera.databinding.ActivityVideoPlayer2Binding
import com.evrarex.androidcustomcamera.frame.BaseActivity
import com.evrarex.androidcustomcamera.page.PlayerActivity
import com.evrarex.androidcustomcamera.utils.Logx
import com.evrarex.androidcustomcamera.utils.MyPlayer
import java.io.File

/**
 * Plays the video at the path extra through MyPlayer. The title's right text opens PlayerActivity
 * to cast the same file.
 */
class VideoPlayerActivity2 : BaseActivity<ActivityVideoPlayer2Binding>() {
    private var path = ""
    private var fileName = ""
    private var type = 0
    private var pause = false
    private var mPlayer: MyPlayer? = null

    companion object {
        /**
         * A null activity is ignored. A null path is stored as a missing extra, which onInitView
         * turns into an empty string, so nothing plays.
         */
        fun launch(activity: Activity?, path: String?, type: Int) {
            if (activity == null) return
            val intent = Intent(activity, VideoPlayerActivity2::class.java)
            intent.putExtra("path", path)
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }

    override fun setViewBinding(): ActivityVideoPlayer2Binding {//绑定的对象和方法
        return ActivityVideoPlayer2Binding.inflate(layoutInflater)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        path = intent.getStringExtra("path") ?: ""
        type = intent.getIntExtra("type", 0)
        // File(path).name takes the part after the last separator; for an empty path it is empty.
        fileName = File(path).name

        setCenterMainTitle(fileName)
        setRightText("投屏")

        Logx.e("onInitView", "$path ---- $type")

        // Creates the player once per activity instance.
        if (mPlayer == null) {
            mPlayer = MyPlayer()
        }
        // An empty path skips play and leaves the surface blank.
        if (path != "") {
            mPlayer?.play(mContext, path, mBinding.sv)
        }
    }

    /**
     * 初始化数据
     */
    override fun onInitData() {}

    override fun onResume() {
        super.onResume()
        if (pause) {
            pause = false
            mPlayer?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        pause = true
        mPlayer?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPlayer?.release()
    }

    /**
     * Passes the same path under the url extra, together with the file name.
     */
    override fun onClickRight() {
        super.onClickRight()
        val intent = Intent(mContext, PlayerActivity::class.java)
        intent.putExtra("url", path)
        intent.putExtra("fileName", fileName)
        startActivity(intent)
    }
}
