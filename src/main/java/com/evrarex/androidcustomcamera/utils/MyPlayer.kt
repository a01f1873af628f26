/*
 * Plays one looping video source on a SurfaceView through a single MediaPlayer at half volume.
 * play resets the player, attaches the surface now or in surfaceCreated, sets the source and
 * prepares it. onPrepared sets hasPrepared and starts playback. start and pause act only while
 * hasPrepared is true, and onError and onCompletion clear it. release removes the surface callback
 * and drops the player, so later calls no longer reach one.
 */
package com.evrarex.androidcustomcamera.utils

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnPreparedListener
import android.view.SurfaceHolder
import android.view.SurfaceView

class MyPlayer: OnPreparedListener, OnErrorListener, OnCompletionListener, SurfaceHolder.Callback {
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Only onPrepared sets this. start and pause ignore calls until it is true, and play returns
     * at once while it is true.
     */
    private var hasPrepared = false
    /**
     * Kept so that release can remove this callback from the same holder.
     */
    private var surfaceView: SurfaceView? = null

    init {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setOnErrorListener(this)
            mediaPlayer?.setOnCompletionListener(this)
            mediaPlayer?.setOnPreparedListener(this)
        }
    }


    fun play(context: Context, dataSource: String, surfaceView: SurfaceView) {
        try {
            // A prepared source is not replaced here. play takes a new source only after onError
            // or onCompletion clears the flag.
            if (hasPrepared) return
            this.surfaceView = surfaceView
            surfaceView.holder.addCallback(this)
            hasPrepared = false
            mediaPlayer?.reset()
            // A surface that already exists fires no surfaceCreated, so it is set here.
            if (surfaceView.holder.surface?.isValid == true) surfaceCreated(surfaceView.holder)
            mediaPlayer?.isLooping = true // 循环播放
            mediaPlayer?.setDataSource(dataSource)
            mediaPlayer?.setVolume(0.5f, 0.5f)
            // prepare is synchronous, so an unreadable source throws and lands in the catch.
            mediaPlayer?.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
            // Reset, not released, so that a later play can use the player again.
            mediaPlayer?.reset()
        }
    }

    /** Frees the player and the surface callback; for the screen's onDestroy. */
    fun release() {
        surfaceView?.holder?.removeCallback(this)
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun isPlaying(): Boolean = mediaPlayer?.isPlaying == true

    fun start() {
        try {
            Logx.e("start", "onPrepared:$hasPrepared")
            if (null != mediaPlayer && hasPrepared) {
                if (mediaPlayer?.isPlaying!!) {
                    pause()
                }
                mediaPlayer?.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mediaPlayer?.release()
        }
    }

    fun pause() {
        try {
            Logx.e("pause", "onPrepared:$hasPrepared")
            if (null != mediaPlayer && hasPrepared) {
                mediaPlayer?.pause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mediaPlayer?.release()
        }
    }

    override fun onPrepared(player: MediaPlayer?) {
        Logx.e("onPrepared", "onPrepared:$hasPrepared")
        hasPrepared = true
        start()
    }

    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        hasPrepared = false
        player?.reset()
        Logx.e("onError", "onError:$what---$extra")
        // Returning true marks the error as handled, so the completion listener is not called for
        // it.
        return true
    }

    override fun onCompletion(player: MediaPlayer?) {
        hasPrepared = false
        Logx.e("onCompletion", "onCompletion:$hasPrepared")
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Sets the stored view's surface rather than the holder argument. Both refer to the same
        // view that play registered this callback on.
        mediaPlayer?.setSurface(surfaceView?.holder?.surface)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }
}
