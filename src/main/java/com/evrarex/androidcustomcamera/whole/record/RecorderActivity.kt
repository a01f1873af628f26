/*
 * Drives android.hardware.Camera and MediaRecorder around a SurfaceView preview. The camera opens
 * once both permissions are held, either in onResume or in the permission callback. Preview starts
 * once both the camera and the surface exist, whichever comes second. startRecording hands the
 * unlocked camera to a new MediaRecorder, and stopRecording releases the recorder and locks the
 * camera back. onPause stops any recording and frees the camera, and the next onResume opens it
 * again.
 */
package com.evrarex.androidcustomcamera.whole.record

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.view.SurfaceHolder
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.evrarex.androidcustomcamera.databinding.ActivityRecorderBinding
import com.evrarex.androidcustomcamera.frame.BaseActivity
import com.evrarex.androidcustomcamera.utils.Logx
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Records a video with sound from camera 0 into the app's external movies folder. One button
 * starts and stops the recording.
 */
class RecorderActivity : BaseActivity<ActivityRecorderBinding>(), SurfaceHolder.Callback {
    /**
     * Non-null only between a successful openCamera and releaseCamera.
     */
    private var camera: Camera? = null
    private var mediaRecorder: MediaRecorder? = null
    private var outputFile: File? = null
    /**
     * True only after recorder.start has succeeded; it decides what the record button does.
     */
    private var recording = false
    /**
     * Follows the preview surface's life through the SurfaceHolder callbacks, because startPreview
     * needs a surface to draw into.
     */
    private var hasSurface = false

    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * Registered as a field initializer, as the activity result API requires registration before
     * the activity starts. Both permissions must be granted; if either is refused, only a toast
     * shows and the camera stays closed.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val cameraPermission = result[Manifest.permission.CAMERA] == true
        val audioPermission = result[Manifest.permission.RECORD_AUDIO] == true
        if (cameraPermission && audioPermission) {
            openCamera()
        } else {
            Toast.makeText(mContext, "需要相机和录音权限", Toast.LENGTH_SHORT).show()
        }
    }

    override fun setViewBinding(): ActivityRecorderBinding {//绑定的对象和方法
        return ActivityRecorderBinding.inflate(layoutInflater)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        setCenterMainTitle("录制视频")
        // Registers this activity for surfaceCreated and surfaceDestroyed, which set hasSurface.
        mBinding.svPreview.holder.addCallback(this)
        mBinding.btnRecord.text = "开始录制"
        mBinding.btnRecord.setOnClickListener {
            if (recording) {
                stopRecording()
            } else {
                startRecording()
            }
        }
        // Asks for permissions when the view is first set up; if they are already held, onResume
        // opens the camera itself.
        if (!hasPermissions()) {
            launcher.launch(permissions)
        }
    }

    /**
     * 初始化数据
     */
    override fun onInitData() {}

    override fun onResume() {
        super.onResume()
        if (hasPermissions()) {
            openCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        // Recording must end before the camera is released, because the recorder holds the
        // unlocked camera.
        if (recording) {
            stopRecording()
        }
        releaseCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseRecorder()
        releaseCamera()
    }

    private fun hasPermissions(): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(mContext, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun openCamera() {
        // onResume, the permission callback and startRecording all call this; the check keeps the
        // one camera that is already open.
        if (camera != null) return
        try {
            // Camera 0 is the first camera id; open throws RuntimeException when that camera is
            // busy or unavailable, and then the field stays null.
            camera = Camera.open(0)
        } catch (e: RuntimeException) {
            Logx.e("openCamera", "open failed: ${e.message}")
            return
        }
        // If the surface is not ready yet, surfaceCreated starts the preview later instead.
        if (hasSurface) {
            startPreview()
        }
    }

    private fun startPreview() {
        try {
            // With a null camera both calls are skipped; setPreviewDisplay can throw IOException,
            // which is only logged.
            camera?.setPreviewDisplay(mBinding.svPreview.holder)
            camera?.startPreview()
        } catch (e: Exception) {
            Logx.e("startPreview", "preview failed: ${e.message}")
        }
    }

    private fun startRecording() {
        if (!hasPermissions()) {
            launcher.launch(permissions)
            return
        }
        // Makes sure the camera is open; if it still could not be opened, the method returns and
        // nothing is recorded.
        openCamera()
        val camera = camera ?: return

        // Prefers the app's external movies folder and falls back to a movies folder under
        // filesDir when external storage is unavailable.
        val dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: File(filesDir, Environment.DIRECTORY_MOVIES)
        dir.mkdirs()
        // Locale.US keeps the digits ASCII, giving names in the form VID_<yyyyMMdd>_<HHmmss>.mp4.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val file = File(dir, "VID_$timeStamp.mp4")

        val recorder = MediaRecorder()
        try {
            file.createNewFile()
            // The camera must be unlocked before setCamera so the recorder can use it; the catch
            // block locks it back.
            camera.unlock()
            recorder.setCamera(camera)
            // MediaRecorder requires this order: sources, then output format, then encoders, then
            // size, bit rate and file, and then prepare. Setting them out of order throws
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            // 640×480 at 3,000,000 bits per second is about 375 KB of video per second.
            recorder.setVideoSize(640, 480)
            recorder.setVideoEncodingBitRate(3000000)
            recorder.setOutputFile(file.absolutePath)
            // While recording, the recorder draws its preview into the same SurfaceView surface.
            recorder.setPreviewDisplay(mBinding.svPreview.holder.surface)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            // Any failure undoes the partial setup: the recorder is released, the camera is locked
            // back for preview, and the created file is deleted.
            Logx.e("startRecording", "record failed: ${e.message}")
            recorder.release()
            camera.lock()
            file.delete()
            Toast.makeText(mContext, "录制失败", Toast.LENGTH_SHORT).show()
            return
        }
        // State is set only after start succeeds, so recording stays false on every failure path.
        mediaRecorder = recorder
        outputFile = file
        recording = true
        mBinding.btnRecord.text = "停止录制"
    }

    private fun stopRecording() {
        try {
            // With no recorder the call is skipped, but release, lock and the state reset below
            // still run.
            mediaRecorder?.stop()
        } catch (e: RuntimeException) {
            // stop throws when no data was recorded yet.
            Logx.e("stopRecording", "stop failed: ${e.message}")
        }
        releaseRecorder()
        // Locking gives the camera back to this activity, so preview and the next unlock work.
        camera?.lock()
        recording = false
        mBinding.btnRecord.text = "开始录制"
        // outputFile is never cleared, so it names the most recent recording.
        val path = outputFile?.absolutePath
        Logx.e("stopRecording", "saved: $path")
        Toast.makeText(mContext, "已保存: $path", Toast.LENGTH_SHORT).show()
    }

    private fun releaseRecorder() {
        mediaRecorder?.release()
        mediaRecorder = null
    }

    private fun releaseCamera() {
        // The preview stops before release, and the null field lets the next openCamera open the
        // camera again.
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        hasSurface = true
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Only the flag is cleared; the next surfaceCreated restarts preview on whichever camera
        // is open.
        hasSurface = false
    }
}
