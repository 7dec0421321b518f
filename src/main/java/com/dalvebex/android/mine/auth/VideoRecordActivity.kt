/*
 * Records a short camera clip after camera and microphone permission is granted, then opens a
 * preview screen with the saved file and closes. initViewData builds the VideoParam, then a
 * ZARecorder that reads it and binds to the GLSurfaceView. It then posts a task that measures that
 * view and writes the encode size into the shared cameraRenderInfo. The RecordVideoView button
 * drives start, stop and pause through the recorder, whose callbacks are moved to the UI thread
 * with runOnUiThread. Lifecycle overrides forward pause, resume and destroy to the recorder and
 * turn the orientation listener on and off.
 */
package com.dalvebex.android.mine.auth

import android.Manifest
import android.content.DialogInterface
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.permission.SettingDialog
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.widget.RecordVideoView
import com.za.shortvideo.editor.record.CameraRenderInfo
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.FilePathUtils
import com.talreren.log.LogUtils
import com.talreren.permission.Action
import com.talreren.permission.lib.ZAPermission
import com.talreren.video.base.IRecorder
import com.talreren.video.base.common.VideoParam
import com.talreren.video.za.ZARecorder
import java.io.File

class VideoRecordActivity : BaseWhiteTitleActivity() {
    private val TAG = "VideoRecordActivity"

    private var orientationListener: OrientationEventListener? = null
    private var recorder: IRecorder? = null
    private var videoParam: VideoParam? = null

    private var permissionGranted = false

    /**
     * minDuration is handed to setProgress and maxDuration to setMaxDuration in setupRecorder.
     */
    private val minDuration = 5000L
    private val maxDuration = 10000L
    private val frameRate = 40

    /**
     * Set only in onRecordFinished; the recorder's own target path comes from createOutputPath.
     */
    private var outputPath: String = ""

    /**
     * First read in setupRecorder. The screen sizes and 540 by 960 are only starting values:
     * setupPreviewSize later overwrites surfaceWidth, surfaceHeight, videoWidth and videoHeight on
     * this same object and passes it back with setRenderInfo.
     */
    private val cameraRenderInfo by lazy {
        CameraRenderInfo(
            0,
            0,
            DensityUtils.getScreenWidth(BaseApplication.getAppContext()),
            DensityUtils.getRealScreenHeight(BaseApplication.getAppContext()),
            540, 960
        )
    }

    /**
     * Used for the initial request, the check in canRecord and the list shown by SettingDialog.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /**
     * Kept in a nullable var so onDestroy can clear this activity's reference before the recorder
     * is destroyed.
     */
    private var recordCallback: IRecorder.RecordCallback? = object : IRecorder.RecordCallback {

        override fun onThumbnail(bitmap: Bitmap) {
        }

        override fun onTimeUpdate(current: Long, total: Long) {
            // 此处无处理或不需处理
        }

        // After refreshing the UI while recording, any progress value other than 205 shows the
        // permission settings dialog, provided the activity is neither finishing nor destroyed;
        // clicking the dialog runs onBackPressed.
        override fun onProgress(progress: Int) {
            runOnUiThread {
                recorder?.run {
                    if (isRecording()) {
                        updateRecordUi()
                    }
                }
                if (!isFinishing && progress != 205 && !isDestroyed) {
                    SettingDialog.show(
                        getContext(),
                        permissions.toList(),
                        DialogInterface.OnClickListener { dialog, which ->
                            onBackPressed()
                        })
                }
            }
        }

        // If shouldDelete is true, the file is removed when it exists and the screen stays open.
        // Otherwise the path goes to onRecordFinished, which leaves this screen.
        override fun onFinish(shouldDelete: Boolean, outputPath: String) {
            runOnUiThread {
                updateRecordUi()
                if (shouldDelete) {
                    if (File(outputPath).exists()) {
                        File(outputPath).delete()
                    }
                } else {
                    onRecordFinished(outputPath)
                }

            }
        }
    }

    /**
     * 录制成功回调
     * @param outputPath
     */
    fun onRecordFinished(outputPath: String) {
        this.outputPath = outputPath

        // The stored path is passed to the preview screen before this activity finishes.
        ActivitySwitchUtils.openVideoRecordPreview(this.outputPath)

        finish()
    }

    private fun updateRecordUi() {
    }

    fun resetRecordState() {
    }

    /**
     * The file name is the current time in milliseconds plus ".mp4", inside the directory that
     * FilePathUtils gives for videos.
     */
    private fun createOutputPath(): String {
        return File(FilePathUtils.getVideoDir(this), System.currentTimeMillis().toString() + ".mp4").path
    }

    private fun setupRecorder() {
        // Reads videoParam, so setupVideoParam must run first, and looks up the surface view, so
        // the layout must already be set.
        recorder = ZARecorder(this, cameraRenderInfo).apply {
            setOutputPath(createOutputPath())
            bindSurfaceView(findViewById(R.id.surface_view_video_record))
            setVideoParam(videoParam)
            setOrientation(1)
            setMirror(true)
            setProgress(minDuration)
            setMaxDuration(maxDuration)
            setRecordCallback(recordCallback)
            setBitrate(frameRate)
        }

    }

    private fun setupVideoParam() {
        videoParam = VideoParam.Builder()
            .setFrameRate(30)
            .setBitRate(3000)
            .setFocusMode(5)
            .setVideoFileFormat(3)
            .setOrientation(1)
            .setCameraResolution(DensityUtils.getScreenWidth(this))
            .setPreviewHeight(DensityUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 175f))
            .setOutPutVideoPixel(720) // 录制分辨率720p
            .build()
    }

    override fun init() {
        super.init()

        //保持亮屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setTitleBarVisible(false)
        requestPermissions()
    }

    /**
     * On grant, permissionGranted becomes true and resetRecordState runs. On denial, the settings
     * dialog is shown unless the activity is finishing.
     */
    fun requestPermissions() {
        ZAPermission.with(this)
            .permission(*permissions)
            .onGranted {
                permissionGranted = true

                resetRecordState()
            }
            .onDenied {
                if (!isFinishing) {
                    SettingDialog.show(getContext())
                }
            }
            .start()
    }

    override fun findViews() {
    }

    override fun getLayoutId(): Int {
        return R.layout.video_record_activity
    }

    override fun initViewData() {
        // Order matters: the param feeds the recorder, and the size pass needs the recorder to
        // exist so setRenderInfo reaches it.
        setupVideoParam()
        setupRecorder()
        setupPreviewSize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created here but enabled only in onResume, and only when the device can detect
        // orientation. Raw degrees go to setOrientation only when the recorder is a ZARecorder.
        // OrientationEventListener reports 0 to 359, or -1 when the device is flat.
        orientationListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                (recorder as? ZARecorder)?.setOrientation(orientation)
            }
        }
        hideSystemUi()
    }

    /**
     * 隐藏系统UI
     */
    private fun hideSystemUi() {
        if (window != null && window.decorView != null) {
            // JELLY_BEAN_MR2 is API 18, so the first branch runs on API 19 and later, where
            // IMMERSIVE_STICKY exists. Older versions get the same flags without it.
            val v = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            window.decorView.systemUiVisibility = v

            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // System bars can reappear when focus is lost, for example under a dialog, so the flags
        // are applied again when focus returns.
        if (hasFocus) hideSystemUi()
    }

    /**
     * 设置预览界面大小
     */
    private fun setupPreviewSize() {
        // post delays the work until after layout, when measuredWidth and measuredHeight hold real
        // values instead of zero.
        findViewById<GLSurfaceView>(R.id.surface_view_video_record).post {
            cameraRenderInfo.surfaceWidth = findViewById<GLSurfaceView>(R.id.surface_view_video_record).measuredWidth
            cameraRenderInfo.surfaceHeight = findViewById<GLSurfaceView>(R.id.surface_view_video_record).measuredHeight
            val size = calculateSize(cameraRenderInfo.surfaceWidth, cameraRenderInfo.surfaceHeight)
            cameraRenderInfo.videoWidth = size[0]
            cameraRenderInfo.videoHeight = size[1]
            recorder?.setRenderInfo(cameraRenderInfo)
        }
    }

    /**
     * 估算编码时的尺寸
     */
    fun calculateSize(width: Int, height: Int): IntArray {
        val size = IntArray(2)
        // Example: 1080 by 2340 has a side of at least 1900, so it is halved to 540 by 1170. 720
        // by 1280 is not below 900 on both sides, so it is divided by 1.5 to give 480 by 853, then
        // trimmed to 852. 720 by 800 stays as it is.
        if (width >= 1900 || height >= 1900) {
            size[0] = width / 2
            size[1] = height / 2
        } else if (width < 900 && height < 900) {
            size[0] = width
            size[1] = height
        } else {
            size[0] = (width * 1.0f / 1.5).toInt()
            size[1] = (height * 1.0f / 1.5).toInt()
        }
        //数据保证偶数
        for (i in size.indices) {
            // Odd values are lowered by one so both dimensions are even.
            if (size[i] % 2 != 0) {
                size[i]--
            }
        }
        // The width times height times 3 figure is only logged and is not used anywhere else.
        LogUtils.info(TAG, "width:" + size[0] + "    height:" + size[1] + "    bit_rate:" + size[0] * size[1] * 3)

        return size
    }

    override fun bindListener() {

        findViewById<ImageView>(R.id.iv_close).clickWithTrigger {
            finish()
        }

        /**
         * 录制控制
         */
        findViewById<RecordVideoView>(R.id.rv_start_record).setRecordButtonListener(object : RecordVideoView.RecordButtonListener {
            // When permissions are missing, a request is started and the method returns whatever
            // permissionGranted holds once start() returns. The handlers update the flag only when
            // they run. The else branch sets it to true directly when all permissions are already
            // held.
            override fun canRecord(): Boolean {
                if (!ZAPermission.hasPermissions(getContext(), *permissions)) {
                    ZAPermission.with(this@VideoRecordActivity)
                        .permission(*permissions)
                        .onGranted {
                            // Grant is checked again with hasPermissions, and permissionGranted is
                            // set to true only when both permissions are really present.
                            if (!ZAPermission.hasPermissions(getContext(), *permissions)) {
                                permissionGranted = false
                                if (!isFinishing) {
                                    SettingDialog.show(getContext())
                                }
                            } else {
                                permissionGranted = true
                            }
                        }
                        .onDenied {
                            permissionGranted = false
                            if (!isFinishing) {
                                SettingDialog.show(getContext())
                            }
                        }
                        .start()
                } else {
                    permissionGranted = true
                }

                return permissionGranted
            }

            override fun onRecordStart() {
                findViewById<TextView>(R.id.tv_record_tips)?.visibility = View.GONE
                // Each start sets a fresh output path before recording.
                restartRecording()
            }

            override fun onRecordTooShort() {

            }

            override fun onRecordFinished(errCode: Int) {
                // Code 0 stops an active recording. Code 1 shows the not-enough toast and pauses
                // instead. Both show the tips text again, and other codes do nothing.
                when (errCode) {
                    0 -> {
                        findViewById<TextView>(R.id.tv_record_tips)?.visibility = View.VISIBLE
                        recorder?.run {
                            if (isRecording()) {
                                recorder?.stopRecording()
                            }
                        }

                        updateRecordUi()
                    }

                    1 -> {
                        findViewById<TextView>(R.id.tv_record_tips)?.visibility = View.VISIBLE
                        showToast(R.string.video_record_not_enough_tips)
                        recorder?.run {
                            if (isRecording()) {
                                recorder?.pauseRecording()
                            }
                        }

                        updateRecordUi()

                    }
                }
            }

        })
    }

    /**
     * 开始/继续录制
     */
    private fun restartRecording() {
        recorder?.setOutputPath(createOutputPath())
        recorder?.startRecording()
    }


    override fun onBackPressed() {
        // A NullPointerException from the base handler is caught and printed so the checks below
        // still run.
        try {
            super.onBackPressed()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        // finish() is skipped while the recorder reports it is recording. It runs when there is no
        // recorder or it is idle.
        recorder?.run {
            if (isRecording()) return
        }

        finish()
    }

    override fun onPause() {
        super.onPause()
        // Forwarded after the base call so the recorder can release or resume its camera in step
        // with the activity.
        recorder?.onPause()
    }

    override fun onResume() {
        super.onResume()
        recorder?.onResume()
        if (orientationListener != null && orientationListener!!.canDetectOrientation()) {
            orientationListener?.enable()
        }

    }

    override fun onStop() {
        super.onStop()
        // Disabled in onStop, paired with the enable in onResume.
        if (orientationListener != null) {
            orientationListener?.disable()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback field is cleared before the recorder is destroyed.
        recordCallback = null
        recorder?.onDestroy()

    }
}
