/*
 * Plays a video locally and casts it to a DLNA renderer. onInitView reads the url and fileName
 * extras, starts local playback and connects to the device held by the application. The right-hand
 * button publishes the file through a local HTTP server and hands its address to the renderer. The
 * connect listener keeps currentState, which the pause button, onPause and onResume all read.
 * After the renderer accepts the URI, positionHandler fills the time label and seek bar.
 */
package com.evrarex.androidcustomcamera.page

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.android.cast.dlna.dmc.DLNACastManager
import com.android.cast.dlna.dmc.control.DeviceControl
import com.android.cast.dlna.dmc.control.OnDeviceControlListener
import com.android.cast.dlna.dmc.control.ServiceActionCallback
import com.evrarex.androidcustomcamera.base.MyApplication
import com.evrarex.androidcustomcamera.databinding.ActivityPlayerBinding
import com.evrarex.androidcustomcamera.frame.BaseActivity
import com.evrarex.androidcustomcamera.utils.Logx
import com.evrarex.androidcustomcamera.utils.MyPlayer
import dahai.film.television.player.R
import java.util.Formatter
import java.util.Locale
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.support.model.PositionInfo
import org.fourthline.cling.support.model.TransportState

class PlayerActivity : BaseActivity<ActivityPlayerBinding>() {
    /**
     * Taken from the application in onInitView. When it is null no DeviceControl is made, so every
     * deviceControl?. call does nothing and only the local player reacts.
     */
    private var device: Device<*, *, *>? = null
    private var deviceControl: DeviceControl? = null
    private var url = ""
    private var filename = ""
    private var durationMillSeconds: Long = 0
    /**
     * Set by onPause and never cleared, so after the first pause every onResume checks the
     * renderer state.
     */
    private var pause = false

    private var isConnected = false
    private var mPlayer: MyPlayer? = null
    /**
     * Holds the last state reported through onAvTransportStateChanged. It stays NO_MEDIA_PRESENT
     * until the first report, and always does when there is no device.
     */
    private var currentState: TransportState? = TransportState.NO_MEDIA_PRESENT
    /**
     * This block asks the renderer for its position. The handler is started only from the
     * setAVTransportURI success callback and stopped in onDestroy.
     */
    private val positionHandler = CircleMessageHandler(1000) {
        deviceControl?.getPositionInfo(object : ServiceActionCallback<PositionInfo> {
            override fun onSuccess(result: PositionInfo) {
                // The first report with a non-zero track length fixes the duration. A report of 0
                // leaves the field at 0, so the next result tries again.
                if (durationMillSeconds == 0L) {
                    durationMillSeconds = result.trackDurationSeconds * 1000
                }

                // For example, 65 s elapsed of 3725 s shows "01:05/01:02:05", because
                // getStringTime leaves out the hour when it is zero.
                mBinding.videoCastPosition.text = String.format(
                    "%s/%s", getStringTime(result.trackElapsedSeconds * 1000),
                    getStringTime(result.trackDurationSeconds * 1000))

                mBinding.videoCastSeekbar.progress = result.elapsedPercent
            }

            override fun onFailure(msg: String) {
                mBinding.videoCastPosition.text = "--:--/--:--"
            }
        })
    }

    override fun setViewBinding(): ActivityPlayerBinding {//绑定的对象和方法
        return ActivityPlayerBinding.inflate(layoutInflater)
    }

    /**
     * 初始化数据
     */
    override fun onInitData() {}
    override fun onInitView(savedInstanceState: Bundle?) {
        setCenterMainTitle("视频投屏")
        setRightText("投屏")

        if (mPlayer == null) {
            mPlayer = MyPlayer()
        }
        url = intent.getStringExtra("url").toString()
        filename = intent.getStringExtra("fileName").toString()

        Logx.e("onInitView", url + " ---- " + filename )

        device = MyApplication.getInstance().device
        connection()

        if (url != "") {
            mPlayer?.play(mContext, url, mBinding.sv)
        }

        mBinding.videoCastPause.setOnClickListener {
            // The toggle follows the last state the renderer reported. Before any report the
            // state is NO_MEDIA_PRESENT, so the first tap sends play. With no device chosen it
            // follows the local player instead.
            if (currentState === TransportState.PLAYING || (deviceControl == null && mPlayer?.isPlaying() == true)) {
                deviceControl?.pause()
                mPlayer?.pause()
            } else {
                deviceControl?.play()
                mPlayer?.start()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback restarts only if the renderer last reported STOPPED after a pause. Other states
        // are left as they are.
        if (pause) {
            if (currentState === TransportState.STOPPED) {
                deviceControl?.play()
                mPlayer?.start()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        pause = true
        // Only a renderer-reported PLAYING state triggers the pause. Without a device currentState
        // never changes, so the local player is not paused here.
        if (currentState === TransportState.PLAYING) {
            deviceControl?.pause()
            mPlayer?.pause()
        }
    }

    override fun onClickRight() {
        super.onClickRight()
        start()
    }

    private fun start() {
        // The server is started before its baseUrl is read. The renderer gets that baseUrl joined
        // directly with url, with filename passed alongside.
        DLNACastManager.startLocalHttpServer()
        val urlStr = DLNACastManager.localServer?.baseUrl + url
        deviceControl?.setAVTransportURI(urlStr, filename, object : ServiceActionCallback<Unit> {
            override fun onSuccess(result: Unit) {
                positionHandler.start()
            }

            override fun onFailure(msg: String) {
                activity?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
            }
        })
    }

    private fun connection() {
        if (device == null) return

        // The callbacks mirror the connection into isConnected and the transport state into
        // currentState and the play/pause icon.
        deviceControl = DLNACastManager.connectDevice(device!!, object:  OnDeviceControlListener{
            override fun onConnected(device: Device<*, *, *>) {
                isConnected = true
                Log.e("onConnected", "成功连接: " + device.details.friendlyName)

            }

            override fun onDisconnected(device: Device<*, *, *>) {
                isConnected = false
                Log.e("onDisconnected", "无法连接: " + device.details.friendlyName)
            }

            override fun onAvTransportStateChanged(state: TransportState) {
                currentState = state
                mBinding.videoCastPause.setImageResource(
                    if (state == TransportState.PLAYING) R.drawable.cast_pause else R.drawable.cast_play)
            }
        })
    }

    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss from one hour up. Integer division drops leftover
     * milliseconds: 3725000 becomes 3725 s, that is 1 h 2 min 5 s, giving "01:02:05", and 1999
     * gives "00:01".
     */
    fun getStringTime(cnt: Long): String {
        val formatBuilder : StringBuilder =  StringBuilder()
        val formatter =  Formatter(formatBuilder, Locale.US);
        val value = cnt / 1000
        val second: Long = value % 60
        val minute: Long = value / 60 % 60
        val hour: Long = value / 3600
        return if (hour == 0L) {
            formatter.format("%02d:%02d",  minute, second).toString()
        } else {
            formatter.format("%02d:%02d:%02d", hour, minute, second).toString()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the server that publishes the file, disconnects any device, stops polling and
        // releases the local player.
        DLNACastManager.stopLocalHttpServer()
        if (device != null) {
            DLNACastManager.disconnectDevice(device!!)
        }
        positionHandler.stop()
        mPlayer?.release()
    }
}
