/*
 * Runs a camera screen that captures one still photo, either for an avatar or as a general photo,
 * saves the captured frame as a JPEG and opens a crop screen with its path. The user can also pick
 * from the album instead. init reads the launch flags and connects view-model live data to the
 * recorder. initViewData then builds the video parameters, creates the recorder and sizes the
 * preview once layout is measured. The recorder's thumbnail callback saves the bitmap on the IO
 * dispatcher and navigates to cropping. A local "choose_avatar_crop" broadcast closes the screen
 * when cropping succeeds.
 */
package com.dalvebex.android.common.media_manager.activity.take_avatar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import android.view.Surface
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.fileprovider.FileProviderAuthority
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.R
import com.dalvebex.android.common.constants.MineBaseSource
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.media_manager.manager.PhotoManager
import com.dalvebex.android.common.shortvideo.manger.FilterManager
import com.dalvebex.android.common.shortvideo.manger.PasterManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.PermissionUtil
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.web.h5.BaseHtmlActivity
import com.za.shortvideo.editor.record.CameraRenderInfo
import com.talreren.album.MatisseUtils
import com.talreren.album.internal.entity.CaptureStrategy
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.FilePathUtils
import com.talreren.base.util.StringUtils
import com.talreren.base.util.ToastUtils
import com.talreren.log.LogUtils
import com.talreren.permission.util.Utils
import com.talreren.video.base.IRecorder
import com.talreren.video.base.common.VideoParam
import com.talreren.video.za.ZARecorder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.android.synthetic.main.activity_take_avatar.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @desc  拍摄头像
 */
class TakeAvatarActivity : BaseWhiteTitleActivity() {
    private val mRetriever: MediaMetadataRetriever by lazy {
        MediaMetadataRetriever()
    }
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(EffectViewModel::class.java)
    }

    /**
     * Both surface sizes start at the screen width and the video size at 720x720.
     * adjustSurfaceView later overwrites all four with measured and scaled values.
     */
    private val cameraRenderInfo by lazy {
        CameraRenderInfo(
            0, 0, DensityUtils.getScreenWidth(BaseApplication.getAppContext()),
            DensityUtils.getScreenWidth(BaseApplication.getAppContext()), 720, 720
        )
    }

    /**
     * Read from the launch extras. Only a nonzero value makes onActivityResult hand an album
     * result back to the caller; with 0 the album result is ignored here.
     */
    private var requestCode: Int = 0
    private var recorder: IRecorder? = null
    private var videoParam: VideoParam? = null
    /**
     * Holds the last bottom window opened from bindListener, so that onBackPressed can dismiss it
     * before leaving the screen.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Set from each effect-name change and stored against the saved photo path in onThumbnail.
     */
    private var pasterId = 0
    private var receiver: TakeAvatarBroadcastReceiver? = null
    /**
     * Kept so that unregisterReceiver unregisters through the same context that registerReceiver
     * used.
     */
    private var registeredContext: Context? = null
    /**
     * This flag and isAvatar default to true when the extras are missing, and both are passed
     * unchanged to the crop screen.
     */
    private var uploadInBgService = true
    private var isAvatar = true

    override fun findViews() {

    }


    override fun init() {
        super.init()
        // The receiver must exist before registerReceiver runs, because registration dereferences
        // it with !!.
        receiver = TakeAvatarBroadcastReceiver(this)
        registerReceiver(this)
        showTitleBarBottomLine()
        val extras = intent.extras
        extras?.run {
            uploadInBgService = getBoolean("isUploadInBgService", true)
            isAvatar = getBoolean("is_avatar", true)
            requestCode = getInt("request_code", 0)
        }
        setTitle(if (isAvatar) R.string.take_avatar_title else R.string.take_photo_title)
        findViewById<TextView>(R.id.tv_take_photo_tips).setText(if (isAvatar) R.string.take_avatar_tips else R.string.take_photo_tips)
        // These observers call the recorder through ?., so changes that arrive while recorder is
        // null are dropped. A null value falls back to 50.
        mViewModel.progress.observe(this, Observer { recorder?.setBitrate(it ?: 50) })
        mViewModel.intensity.observe(this, Observer { recorder?.setZoom(it ?: 50f) })
        mViewModel.effectPath.observe(this, Observer { recorder?.setFilterPath(it) })
        // The effect-name observer is attached only after a one-second delay. onDestroy's handler
        // cleanup cancels the delay if the screen closes first.
        mHandler.postDelayed({
            mViewModel.effectName.observe(this, Observer {
                recorder?.setAudioPath(it)
                // The paster id is looked up on every change, including an empty name.
                pasterId = PasterManager.findPasterId(it)
                if (TextUtils.isEmpty(it)) {
                    tv_paster_tips.gone()
                } else {
                    tv_paster_tips.visible()
                    // This clears every pending message on mHandler, so the tip stays visible for
                    // a full 3 s after the latest non-empty name instead of being hidden by an
                    // earlier timer.
                    mHandler.removeCallbacksAndMessages(null)
                    mHandler.postDelayed({
                        tv_paster_tips?.gone()
                    }, 3000)
                }
            })
        }, 1000L)
        // Any change of this value triggers a capture; the value itself is not used.
        mViewModel.visible.observe(this, Observer { recorder?.takePhoto(false) })

    }

    override fun initViewData() {
        // initVideoParam must run first because initRecorder passes videoParam to the recorder.
        // adjustSurfaceView then pushes the measured render info into that recorder.
        initVideoParam()
        initRecorder()
        adjustSurfaceView()
        FilterManager.refreshFilters()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_take_avatar
    }

    override fun bindListener() {
        baseTitleBar.setRightIcon(
            R.drawable.change_camera_icon, View.OnClickListener
            { recorder?.switchCamera() }
        )
        btn_take_photo.setOnClickListener {
            recorder?.takePhoto(false)
        }
        tv_album.clickWithTrigger {
            openAlbum()
        }
        tv_beauty.clickWithTrigger {
            // Each window is stored in popupWindow so that the back key closes it first.
            BeautyWindow(this).apply {
                showAtBottom()
                popupWindow = this
            }
        }
        tv_filter.clickWithTrigger {
            FilterWindow(this).apply {
                showAtBottom()
                popupWindow = this
            }
        }
        tv_paster.clickWithTrigger {
            PasterWindow(this).apply {
                showAtBottom()
                popupWindow = this
            }
            // Reports a click event on the sticker entry point together with the photo limit and
            // the current web page URL.
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(348)
                .setAccessPointDesc("拍照-贴纸入口点击")
                .setExtInt1(MineBaseSource.photoLimit)
                .setExtString1(BaseHtmlActivity.currentUrl)
                .report()

        }

    }

    private fun initVideoParam() {
        // The output size is the full screen size, limited by maxOutputSize 720.
        videoParam = VideoParam.Builder()
            .frameRate(30)
            .bitRate(3000)
            .iFrameInterval(5)
            .videoQuality(3)
            .encodeMode(2)
            .outputWidth(DensityUtils.getScreenWidth(context))
            .outputHeight(DensityUtils.getScreenHeight(context))
            .maxOutputSize(720)
            .build()

    }

    private fun initRecorder() {
        // Binds the recorder to surface_view with 90-degree rotation, mirroring and an empty
        // filter path.
        recorder = ZARecorder(activity, cameraRenderInfo).apply {
            bindSurfaceView(findViewById(R.id.surface_view))
            setOrientation(Surface.ROTATION_90)
            setMirror(true)
            setFilterPath("")
            setRecordCallback(object : IRecorder.RecordCallback {
                // This callback is used as an error channel: every call finishes the activity, and
                // codes 21 and 22 show a toast first.
                override fun onProgress(progress: Int) {
                    LogUtils.info(TAG, "onErrorCode:$progress")
                    runOnUiThread {
                        when (progress) {
                            21 -> ToastUtils.showToast(this@TakeAvatarActivity.context, "录制出问题了")
                            22 -> ToastUtils.showToast(this@TakeAvatarActivity.context, "录制初始化失败")
                        }
                        this@TakeAvatarActivity.finish()
                    }
                }

                override fun onFinish(success: Boolean, outputPath: String) {

                }

                // Runs on Main while saveBitmap switches to IO. An empty path means the save
                // failed, so the user is asked to shoot again.
                override fun onThumbnail(bitmap: Bitmap) {
                    GlobalScope.launch(Dispatchers.Main) {
                        val path = saveBitmap(bitmap)
                        if (!StringUtils.isEmpty(path)) {
                            // The paster id and the photo are recorded before navigating, so the
                            // crop screen receives a path that is already registered.
                            PasterManager.putPasterId(path, pasterId)
                            PhotoManager.addPhoto(path)
                            RouterManager
                                .buildSlidePostcard("/module_common/upload/CropAvatarActivity")
                                .withBoolean("isUploadInBgService", uploadInBgService)
                                .withString("arg_origin_image_path", path)
                                .withBoolean("is_avatar", isAvatar)
                                .navigation(this@TakeAvatarActivity.activity)

                        } else {
                            ToastUtils.showToast(this@TakeAvatarActivity, "请重新拍摄")
                        }

                    }
                }

                override fun onTimeUpdate(current: Long, total: Long) {
                }

            })
            setVideoParam(videoParam)

            setProgress(0L)
            setMaxDuration(0L)

        }
    }

    /**
     * 保存 bitmap 到文件夹
     */
    suspend fun saveBitmap(bitmap: Bitmap): String {

        return withContext(Dispatchers.IO) {
            // The file name appends the timestamp directly to localDir, so localDir must already
            // end with a path separator.
            val localDir = FilePathUtils.getPictureDir(BaseApplication.getAppContext())
            val appDir = File(localDir)
            if (!appDir.exists()) {
                appDir.mkdirs()
            }
            val fileName = localDir + System.currentTimeMillis() + ".jpg"
            val file = File(fileName)
            var fos: FileOutputStream? = null
            var saved = false
            try {
                // A failure to open the file is caught as an IOException, which leaves saved
                // false.
                fos = FileOutputStream(file)
                // compress returns false on failure; quality 100 is the maximum for JPEG.
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Flush and close are attempted separately, and either failure resets saved, so a
                // possibly incomplete file is never reported. The result is the path, or an empty
                // string on any failure.
                try {
                    fos?.flush()
                } catch (e: Exception) {
                    saved = false
                    e.printStackTrace()
                }

                try {
                    fos?.close()
                } catch (e: Exception) {
                    saved = false
                    e.printStackTrace()
                }

            }
            if (saved) fileName else ""

        }

    }

    private fun openAlbum() {
        // Without storage permission the picker opens only after the grant, and a denial does
        // nothing. Request code 16 matches the case handled in onActivityResult.
        if (!PermissionUtil.hasStoragePermission(activity)) {
            PermissionUtil.requestStoragePermission(
                Utils.findActivity(activity),
                false,
                object : PermissionUtil.PermissionCallback {
                    override fun onGrand() {
                        MatisseUtils.openImagePicker(
                            activity,
                            16,
                            true,
                            CaptureStrategy(true, FileProviderAuthority.getAuthority())
                        )
                    }

                    override fun onDenied() {
                    }

                },
                R.string.permission_avatar_from_album
            )
        } else {
            MatisseUtils.openImagePicker(
                activity,
                16,
                true,
                CaptureStrategy(true, FileProviderAuthority.getAuthority())
            )
        }
    }

    /**
     * Example: a 1080x2340 screen gives a ratio of 2.167, which exceeds 16/9 (1.778) by more than
     * 0.01, so bg_buttons becomes 186 dp tall. At 1080x1920 the difference is 0 and the height is
     * left unchanged.
     */
    private fun adjustSurfaceView() {
        val width = DensityUtils.getScreenWidth(this)
        val height = DensityUtils.getScreenHeight(this)
        if (width > 0) {
            val scale = (height.toFloat() / width).toDouble()
            if (scale - 16.0 / 9.0 > 0.01) // 屏幕比 16:9 更长
                bg_buttons.layoutParams.height = DensityUtils.dp2px(this, 186f)

        }
        // post defers this step until surface_view has been measured; without it, measuredWidth
        // and measuredHeight could still be 0.
        surface_view.post {
            cameraRenderInfo.surfaceWidth = surface_view.measuredWidth
            cameraRenderInfo.surfaceHeight = surface_view.measuredHeight
            val renderSize = computeVideoSize(cameraRenderInfo.surfaceWidth, cameraRenderInfo.surfaceHeight)
            cameraRenderInfo.videoWidth = renderSize[0]
            cameraRenderInfo.videoHeight = renderSize[1]
            recorder?.setRenderInfo(cameraRenderInfo)

        }

    }

    // 按预览尺寸缩小视频尺寸，宽高取偶数
    private fun computeVideoSize(width: Int, height: Int): IntArray {
        val videoWidth: Int
        val videoHeight: Int
        when {
            // Examples: 1080x2160 matches this branch and halves to 540x1080. 1080x1440 falls to
            // the next branch and becomes 720x960. 1001x700 also falls to the next branch: 667.3
            // truncates to 667 and 466.7 to 466.
            width >= 1900 || height >= 1900 -> {
                videoWidth = width / 2
                videoHeight = height / 2
            }
            width >= 900 || height >= 900 -> {
                videoWidth = (width * 1f / 1.5).toInt()
                videoHeight = (height * 1f / 1.5).toInt()
            }
            else -> {
                videoWidth = width
                videoHeight = height
            }
        }
        val videoSize = intArrayOf(videoWidth, videoHeight)
        // i is the element's original value, so odd sizes drop by 1. For example, 667 becomes 666.
        videoSize.forEachIndexed { index, i ->
            if (videoSize[index] % 2 != 0) {
                videoSize[index] = i - 1
            }
        }
        // The logged bit rate is only width*height*3; it is not passed to the recorder.
        LogUtils.info(
            TAG,
            "width:${videoSize[0]}    height:${videoSize[1]}    bit_rate:${videoSize[0] * videoSize[1] * 3}"
        )
        return videoSize
    }

    override fun onBackPressed() {
        // The first back press closes an open bottom window; the activity closes only when no
        // window is showing.
        if (null == popupWindow || !popupWindow!!.isShowing) {
            super.onBackPressed()
        } else {
            popupWindow?.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The camera follows visibility: it resumes in onStart and pauses in onStop.
        recorder?.onResume()
    }


    override fun onStop() {
        super.onStop()
        recorder?.onPause()
    }

    /**
     * Called by TakeAvatarBroadcastReceiver. A null bundle or an unsuccessful crop leaves the
     * screen open.
     */
    fun chooseAvatarCropResult(bundle: Bundle?) {
        bundle?.let {
            if (it.getBoolean("is_crop_img_success")) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is unregistered first. The recorder is then destroyed and cleared so that
        // later ?. calls do nothing, and the pending handler tasks are cancelled.
        unregisterReceiver(this)
        recorder?.onDestroy()
        recorder = null
        mRetriever.release()
        mHandler.removeCallbacksAndMessages(null)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                16 -> {
                    // this.requestCode is the caller's launch value, not the parameter. The album
                    // data is returned only when the caller supplied a nonzero code.
                    if (this.requestCode != 0) {
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
                }
            }
        }
    }

    private fun registerReceiver(activity: Activity?) {
        registeredContext = activity
        activity?.let {
            val filter = IntentFilter()
            filter.addAction("choose_avatar_crop")
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver!!, filter)
        }
    }

    /**
     * The argument is ignored; unregistration goes through registeredContext, and receiver is
     * cleared afterwards.
     */
    private fun unregisterReceiver(activity: Any?) {
        registeredContext?.apply {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
        }
        receiver = null
    }


    companion object {
        private val TAG = TakeAvatarActivity::class.java.simpleName
    }
}
