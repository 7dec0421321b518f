/*
 * Captures a photo or short video through a recorder drawn on a surface view, shows it on a
 * preview page, and returns the chosen file paths to the caller as the activity result.
 * initViewData reads the mode and count from the intent, then builds the video parameters, the
 * recorder and the render sizes, in that order. The capture buttons drive the recorder. Its
 * callbacks fill photoPath or videoPath and call switchPlayPage to show the preview. From there,
 * retake deletes the files, save copies to the album, and confirm calls finishWithPhotos, which
 * album picks through PublishEntryManager also reach.
 */
package com.dalvebex.android.moment.photo_and_video

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.dalvebex.android.common.media_manager.manager.PhotoManager
import com.dalvebex.android.common.shortvideo.manger.FilterManager
import com.dalvebex.android.common.shortvideo.manger.PasterManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AlbumUtils
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.PermissionUtil
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ext.invisible
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.video.manager.VideoPlayerManager
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.photo_and_video.presenter.PhotoAndVideoPresenter
import com.dalvebex.android.moment.photo_and_video.widget.OnTakeClickListener
import com.dalvebex.android.moment.photo_and_video.widget.PhotoAndVideoHeadView
import com.dalvebex.android.moment.photo_and_video.widget.PreviewPhotoBottomView
import com.dalvebex.android.moment.publish.entry.PublishEntryManager
import com.za.shortvideo.editor.record.CameraRenderInfo
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.FilePathUtils
import com.talreren.base.util.FileUtils
import com.talreren.base.util.StringUtils
import com.talreren.base.util.ToastUtils
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.image.loader.target.SimpleBitmapTarget
import com.talreren.log.LogUtils
import com.talreren.video.base.IRecorder
import com.talreren.video.base.common.VideoParam
import com.talreren.video.za.ZARecorder

import java.io.File

import kotlinx.android.synthetic.main.activity_photo_and_video.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.backgroundColor

/**
 * Implements PublishEntryManager.OnResultListener so album picks come back through
 * onImagesSelected and onVideoSelected. Implements IResultListenerView so one external listener
 * can receive forwarded onActivityResult calls.
 */
class PhotoAndVideoActivity : BaseActivity(),
    PublishEntryManager.OnResultListener, IResultListenerView {
    /**
     * Read from the intent extra "count" (0 if absent) and passed to pickImages only in photo
     * mode.
     */
    private var count = 0
    // 1 拍照，2 录像
    private var mediaType = 1

    /**
     * Used only by onThumbnail, to scale the captured frame and write it to a file.
     */
    private val presenter: PhotoAndVideoPresenter by lazy {
        PhotoAndVideoPresenter(this)
    }
    private val retriever: MediaMetadataRetriever by lazy {
        MediaMetadataRetriever()
    }

    /**
     * Created once by initRecorder and nulled in onDestroy, so every later call goes through a
     * safe call and does nothing after destruction.
     */
    private var recorder: IRecorder? = null
    /**
     * Built by initVideoParam, which must run before initRecorder because video mode passes this
     * value to the recorder; if the order were reversed, the recorder would get null.
     */
    private var videoParam: VideoParam? = null
    /**
     * Set only when the photo preview image finishes loading; onSaveClick saves it in photo mode
     * and silently skips the save while it is still null.
     */
    private var previewBitmap: Bitmap? = null
    /**
     * Path of the saved thumbnail from onThumbnail; returned on confirm in photo mode and deleted
     * and cleared by deleteCacheFiles.
     */
    private var photoPath: String? = null
    /**
     * Path from the recorder's onFinish; returned on confirm in video mode and replayed by
     * updatePreview when the activity starts again.
     */
    private var videoPath: String? = null

    /**
     * True while the preview page is shown. Only switchPlayPage sets it to true, while
     * stopPreviewVideo also clears it. handleBackPressed, onRetakeClick and onBackPressed branch
     * on it.
     */
    private var previewing = false
    /**
     * Timestamp of the last accepted record click, used to ignore a second click within 1000 ms.
     */
    private var lastClickTime = 0L
    private var activityResultListener: IResultListenerView.OnActivityResultListener? = null

    /**
     * Supplies LiveData that init observes to push bitrate, zoom, filter path and audio path into
     * the recorder.
     */
    private val viewModel: PhotoVideoViewModel by lazy {
        ViewModelProviders.of(this).get(PhotoVideoViewModel::class.java)
    }
    /**
     * Paster id found for the current audio path; stored against the output path on confirm and
     * reset to 0 when a video is picked from the album.
     */
    private var pasterType = 0
    /**
     * Shared by the delayed audio reset in initRecorder, the delayed observer registration in init
     * and the tips auto-hide; removeCallbacksAndMessages(null) on it drops every pending task, not
     * just one.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Lazily created, and registers this activity as its result listener at creation, so the first
     * album request also wires up the callbacks.
     */
    private val publishEntryManager: PublishEntryManager by lazy {
        PublishEntryManager(this).apply {
            setResultListener(this@PhotoAndVideoActivity)
        }
    }
    /**
     * Starts from the screen size plus fixed 540 and 960 values; initRenderInfo later overwrites
     * surfaceWidth, surfaceHeight, width and height once the surface view has been measured.
     */
    private val cameraRenderInfo: CameraRenderInfo by lazy {
        CameraRenderInfo(0, 0,
            DensityUtils.getScreenWidth(BaseApplication.getAppContext()),
            DensityUtils.getScreenHeight(BaseApplication.getAppContext()), 540, 960
        )
    }

    /**
     * Switches to the preview page first, so previewing is true before playback starts and
     * updatePreview and stopPreviewVideo can act on it. Playback is a single pass with sound off.
     */
    fun playVideo(videoPath: String) {
        switchPlayPage(true, true)
        preview_layout.videoUrl = videoPath
        setPreviewBackground()
        VideoPlayerManager.getInstance().playView(
            preview_layout, VideoPlayerManager.Config().apply {
                loop = false
                soundEnabled = false
            }
        )
        VideoPlayerManager.getInstance().setAspectRatio(1)
        VideoPlayerManager.getInstance().setGravity(Gravity.CENTER)
    }


    /**
     * Each call adds a new full-size ImageView to preview_layout; the views pile up until
     * switchPlayPage(false, …) calls removeAllViews. If the path is null or empty, or the file
     * does not exist, the page shows only the black background.
     */
    fun showPhotoPreview(path: String?) {
        switchPlayPage(true, true)
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.CENTER
        setPreviewBackground()
        preview_layout.addView(imageView, params)

        val layoutParams = imageView.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        imageView.layoutParams = layoutParams

        if (path.isNullOrEmpty().not()) {
            val file = File(path)
            if (file.exists()) {
                ZAImageLoader.getLoader().with(this)
                    .load(file)
                    .asBitmap()
                    .placeholder(ColorDrawable(Color.parseColor("#00000000")))
                    .error(R.drawable.photo_loading)
                    .dontAnimate()
                    .dontAnimate()
                    .into(object : SimpleBitmapTarget() {
                        override fun onResourceReady(bitmap: Bitmap) {
                            // The bitmap is applied in a post on the image view, so previewBitmap
                            // and the image are set on the UI thread together.
                            imageView.post {
                                previewBitmap = bitmap
                                imageView.setImageBitmap(bitmap)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Runs on an IO coroutine, so callers that call finish right afterwards do not wait for the
     * deletes. Each path is deleted only when non-empty and is then set to null, so confirm or
     * save after this finds nothing.
     */
    fun deleteCacheFiles() {
        GlobalScope.launch(Dispatchers.IO) {
            photoPath.let {
                if (photoPath.isNullOrEmpty().not()) {
                    val file = File(photoPath)
                    FileUtils.deleteFile(file)
                    photoPath = null
                }
            }
            videoPath.let {
                if (videoPath.isNullOrEmpty().not()) {
                    val file = File(videoPath)
                    FileUtils.deleteFile(file)
                    videoPath = null
                }
            }
        }
    }

    /**
     * The file name is the current epoch milliseconds plus ".mp4", inside the directory from
     * FilePathUtils.getVideoDirPath.
     */
    fun createVideoPath(): String {
        return File(
            FilePathUtils.getVideoDirPath(this),
            System.currentTimeMillis().toString() + ".mp4"
        ).path
    }

    /**
     * Configures a new recorder for the current mediaType, so mediaType must already be read from
     * the intent. Photo mode clears the video parameters and passes 0 for progress and max
     * duration. Video mode gets a fresh output path, videoParam, 5000 and 65000.
     */
    fun initRecorder() {
        val newRecorder = ZARecorder(this.getActivity(), cameraRenderInfo)
        newRecorder.run {
            bindSurfaceView(surface_view)
            setOrientation(Configuration.ORIENTATION_PORTRAIT)
            setMirror(true)
            setFilterPath("")
            //延时真实设置
            mainHandler.postDelayed({
                setAudioPath("")
            }, 1000)

            setRecordCallback(object : IRecorder.RecordCallback {
                override fun onTimeUpdate(time: Long, total: Long) {

                }

                override fun onProgress(progress: Int) {
                    LogUtils.info(TAG, "onErrorCode:$progress")
                    // Values 202 and 204 are ignored. Any other value is logged to DataSystem at
                    // level 6, and on the UI thread the user gets a retry toast, the capture page
                    // returns and the cache files are deleted.
                    if (progress != 202 && progress != 204) {
                        DataSystem.createBuilder("short_video")
                            .setLevel(6)
                            .log(progress.toString())
                        runOnUiThread {
                            ToastUtils.showToast(context, "录制出问题了，请重试")
                            switchPlayPage(false, true)
                            deleteCacheFiles()
                        }
                    }
                }

                // When state is false, the file is kept and played on the preview page. When state
                // is true, the path is stored and then deleted at once by deleteCacheFiles, and
                // only the head buttons are updated.
                override fun onFinish(state: Boolean, path: String) {
                    if (!state) {
                        //播放录制的视频
                        videoPath = path
                        runOnUiThread { playVideo(path) }
                    } else {
                        videoPath = path
                        deleteCacheFiles()
                        runOnUiThread { head_view.updateButtonVisibility(false, true) }
                    }
                }

                // The frame is scaled to screen width and written to a file by the presenter. An
                // empty result shows a retake toast and leaves the capture page in place.
                // Otherwise photoPath is set, and the preview is opened on the main looper.
                override fun onThumbnail(bitmap: Bitmap) {
                    val scaleBitmap = presenter.scaleToScreenWidth(bitmap)
                    val thumbnailPath = presenter.saveBitmapToFile(scaleBitmap)
                    if (StringUtils.isEmpty(thumbnailPath)) {
                        ToastUtils.showToast(this@PhotoAndVideoActivity, "请重新拍摄")
                        return
                    }
                    photoPath = thumbnailPath
                    Handler(Looper.getMainLooper()).post {
                        showPhotoPreview(thumbnailPath)
                    }
                }

            })
            if (mediaType == 1) {
                setVideoParam(null)
                setProgress(0)
                setMaxDuration(0)
            } else {
                setOutputPath(createVideoPath())
                setVideoParam(videoParam)
                setProgress(5000)
                setMaxDuration(65000)
            }
        }
        recorder = newRecorder
    }

    /**
     * Fixed encoder settings with a preview size taken from the screen width and display height
     * and an output width of 720; the values are passed through unchanged to the recorder in video
     * mode.
     */
    fun initVideoParam() {
        videoParam = VideoParam.Builder()
            .frameRate(30)
            .bitRate(3000)
            .minFrameRate(5)
            .encodeMode(3)
            .audioChannels(2)
            .previewWidth(DensityUtils.getScreenWidth(context))
            .setPreviewHeight(DensityUtils.getDisplayHeight(context))
            .outputWidth(720)
            .build()
    }

    /**
     * Back is ignored entirely while recording. On a video preview, a confirm dialog decides:
     * confirm deletes files and finishes, cancel only dismisses, and both report access point 199
     * with ext 1 or 2. In every other case, files are deleted and the activity finishes at once,
     * reporting 198 with ext 4 and the mode.
     */
    fun handleBackPressed() {
        if (recorder?.isRecording() == true) {
            return
        }
        if (mediaType == 2 && previewing) {
            ZADialogUtils.createDialog(
                DialogConfig().apply {
                    context = this@PhotoAndVideoActivity
                    content = getString(R.string.give_up_video_tips)
                    rightBtnText = getString(R.string.sure_ok)
                    leftBtnText = getString(R.string.cancel)
                    rightBtnClickListener = DialogInterface.OnClickListener { _, _ ->
                        deleteCacheFiles()
                        finish()
                        AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(199)
                            .setAccessPointDesc("短视频录制页-退出录制2次确认弹窗-各按钮点击量")
                            .setExtInt1(1)
                            .report()
                    }
                    leftBtnClickListener = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(199)
                            .setAccessPointDesc("短视频录制页-退出录制2次确认弹窗-各按钮点击量")
                            .setExtInt1(2)
                            .report()
                    }
                }
            ).show()
            return
        }
        deleteCacheFiles()
        finish()
        super.onBackPressed()
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(198)
            .setAccessPointDesc("短视频录制页-“相册”按钮点击量")
            .setExtInt1(4)
            .setExtInt2(mediaType)
            .report()
    }


    /**
     * Posted on the surface view so it runs after layout, when measuredWidth and measuredHeight
     * are real rather than 0. The measured size is stored as the surface size, and the reduced
     * size from calculateSize is stored as the render size, then pushed to the recorder.
     */
    private fun initRenderInfo() {
        surface_view.post {
            cameraRenderInfo.surfaceWidth = surface_view.measuredWidth
            cameraRenderInfo.surfaceHeight = surface_view.measuredHeight

            val size = calculateSize(cameraRenderInfo.surfaceWidth, cameraRenderInfo.surfaceHeight)
            cameraRenderInfo.width = size[0]
            cameraRenderInfo.height = size[1]
            recorder?.setRenderInfo(cameraRenderInfo)
        }
    }

    fun setPreviewBackground() {
        preview_layout.backgroundColor = ContextCompat.getColor(this, R.color.black)
    }

    /**
     * Detaches the player only when previewing is true, and then clears the flag, so repeated
     * calls are harmless.
     */
    @Synchronized
    fun stopPreviewVideo() {
        if (previewing) {
            VideoPlayerManager.getInstance().detachVideoView(preview_layout)
            previewing = false
        }
    }

    /**
     * Wires the head view, capture buttons and preview buttons; each button goes by what its
     * handler calls, not by its name.
     */
    override fun bindListener() {
        head_view.setOnHeadViewClickListener(object : PhotoAndVideoHeadView.OnHeadViewClickListener {
            override fun onCloseClick() {
                handleBackPressed()
            }

            override fun onTurnCameraClick() {
                recorder?.switchCamera()
            }

        })

        bottom_view.setOnTakeClickListener(object : OnTakeClickListener {
            // Despite its name, this handler starts recording. It first drops clicks within 1000
            // ms of the last accepted one, then hides and empties the preview layer so the camera
            // surface is visible.
            override fun onSwitchCameraClick() {
                //防止短间隔多次点击
                if (System.currentTimeMillis() - lastClickTime <= 1000) {
                    return
                }
                lastClickTime = System.currentTimeMillis()
                LogUtils.info(TAG, "onRecordVideoClick")
                switchPlayPage(false, false)
                preview_layout.visibility = View.GONE
                preview_layout.removeAllViews()
                recorder?.startRecording()
            }

            // Opens the album only after storage permission is granted. Photo mode picks up to
            // count images and video mode picks a single item; a denial does nothing.
            override fun onPhotoClick() {
                PermissionUtil.requestStoragePermission(
                    this@PhotoAndVideoActivity,
                    false,
                    object : PermissionUtil.PermissionCallback {
                        override fun onGrand() {
                            if (mediaType == 1) {
                                publishEntryManager.pickImages(count)
                            } else {
                                publishEntryManager.pickImage()
                            }
                        }

                        override fun onDenied() {

                        }

                    }, R.string.permission_moment_album
                )
            }

            // Stops recording; the result arrives later through the recorder's onFinish callback.
            override fun onVideoClick() {
                LogUtils.info(TAG, "finish record:" + recorder)
                recorder?.stopRecording()
            }

            // Takes a still picture; the result arrives through onThumbnail.
            override fun onFlashClick() {
                recorder?.takePhoto(false)
            }

            override fun onCancelClick() {
                recorder?.pauseRecording()
            }
        })

        preview_photo_bottom_view.setOnCropBottomViewClickListener(object : PreviewPhotoBottomView.OnCropBottomViewClickListener {
            // Reports access point 200 with ext 1 on every tap. A video preview needs confirmation
            // through a dialog before the files are deleted. Either path then deletes the cache
            // files, returns to the capture page and resets the bottom view to the current mode.
            override fun onRetakeClick() {
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(200)
                    .setAccessPointDesc("短视频录制完成页-各按钮点击量")
                    .setExtInt1(1)
                    .setExtInt2(mediaType)
                    .report()
                if (mediaType == 2 && previewing) {
                    ZADialogUtils.createDialog(
                        DialogConfig(
                            context,
                            "",
                            getContext().getString(R.string.give_up_video_tips),
                            getContext().getString(R.string.cancel),
                            "",
                            getContext().getString(R.string.sure_ok),
                            "",
                            null,
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                                deleteCacheFiles()
                                switchPlayPage(false, true)
                                bottom_view.setMediaType(mediaType)
                            },
                            null
                        )
                    ).show()
                } else {
                    deleteCacheFiles()
                    switchPlayPage(false, true)
                    bottom_view.setMediaType(mediaType)
                }
            }

            // Saves the video file in video mode when a path exists. Otherwise it saves the loaded
            // preview bitmap. The ext 3 report is sent even when neither was available.
            override fun onSaveClick() {
                PermissionUtil.requestStoragePermission(
                    this@PhotoAndVideoActivity,
                    false,
                    object : PermissionUtil.PermissionCallback {
                        override fun onGrand() {
                            if (mediaType == 2 && videoPath.isNullOrEmpty().not()) {
                                AlbumUtils.saveVideoToAlbum(
                                    this@PhotoAndVideoActivity,
                                    File(videoPath)
                                )
                                ToastUtils.showToast(context, getString(R.string.save_to_album_success))
                            } else {
                                if (previewBitmap != null) {
                                    AlbumUtils.saveBitmapToAlbum(this@PhotoAndVideoActivity, previewBitmap!!)
                                    ToastUtils.showToast(context, getString(R.string.save_to_album_success))
                                }
                            }
                            AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(200)
                                .setAccessPointDesc("短视频录制完成页-各按钮点击量")
                                .setExtInt1(3)
                                .setExtInt2(mediaType)
                                .report()
                        }

                        override fun onDenied() {

                        }

                    }, R.string.permission_moment_album
                )
            }

            // Builds a one-item list with the current mode's path, and first records its paster id
            // and adds it to PhotoManager. With no path the list is empty, so finishWithPhotos
            // returns and the activity stays open, yet the ext 2 report is still sent.
            override fun onConfirmClick() {
                val paths = if (mediaType == 2 && videoPath.isNullOrEmpty().not()) {
                    arrayListOf(videoPath!!)
                        .also {
                            PasterManager.putPasterId(videoPath!!, pasterType)
                            PhotoManager.addPhoto(videoPath)
                        }
                } else if (mediaType == 1 && photoPath.isNullOrEmpty().not()) {
                    arrayListOf(photoPath!!)
                        .also {
                            PasterManager.putPasterId(photoPath!!, pasterType)
                            PhotoManager.addPhoto(photoPath)
                        }
                } else {
                    arrayListOf()
                }
                finishWithPhotos(paths)
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(200)
                    .setAccessPointDesc("短视频录制完成页-各按钮点击量")
                    .setExtInt1(2)
                    .setExtInt2(mediaType)
                    .report()
            }
        })
    }


    /**
     * Pushes the head view below the status bar by adding its height to the existing top margin;
     * the margin grows each time this runs.
     */
    override fun findViews() {
        val layoutParams = head_view.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin += DensityUtils.getStatusBarHeight(BaseApplication.getAppContext())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_and_video
    }

    /**
     * Keeps the screen on during capture and links view-model values to the recorder. Null
     * progress falls back to bitrate 50, and null ratio falls back to zoom 50f.
     */
    override fun init() {
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)


        viewModel.getProgress().observe(this, androidx.lifecycle.Observer { progress ->
            recorder?.setBitrate(progress ?: 50)
        })
        viewModel.getRatio().observe(this, androidx.lifecycle.Observer { ratio ->
            recorder?.setZoom(ratio ?: 50f)
        })
        viewModel.getTitleText().observe(this, androidx.lifecycle.Observer { filterPath ->
            recorder?.setFilterPath(filterPath)
        })
        // The content observer is registered 1000 ms later. The audio path from the view model
        // sets the recorder audio, looks up the paster id and shows the tips text. The tips hide
        // themselves 3000 ms after the latest non-empty value.
        mainHandler.postDelayed({
            viewModel.getContentText().observe(this, androidx.lifecycle.Observer { audioPath ->
                recorder?.setAudioPath(audioPath)
                pasterType = PasterManager.findPasterId(audioPath)
                if (TextUtils.isEmpty(audioPath)) { //内容为空，隐藏内容区域
                    tv_paster_tips.invisible()
                } else {//内容不为空，显示内容区域
                    tv_paster_tips.visible()
                    mainHandler.removeCallbacksAndMessages(null)
                    mainHandler.postDelayed({
                        tv_paster_tips?.invisible()
                    }, 3000)
                }
            })
        }, 1000)
    }

    /**
     * Mode defaults to 1 (photo) and count to 0 when the extras are missing. The order below
     * matters: the parameters feed the recorder, and the render info needs the recorder to exist.
     */
    override fun initViewData() {
        mediaType = intent.getIntExtra("type", 1)
        count = intent.getIntExtra("count", 0)
        bottom_view.setMediaType(mediaType)
        initVideoParam()
        initRecorder()
        initRenderInfo()

        FilterManager.refreshFilters()
    }

    /**
     * Forwards every result to the listener set through setOnActivityResultListener, if any.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityResultListener?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Outside preview, the first back press only closes the bottom view's popup when dismissWindow
     * reports that it did so.
     */
    override fun onBackPressed() {
        if (!previewing && bottom_view?.dismissWindow() == true) {
            return
        }
        handleBackPressed()
    }

    /**
     * The recorder is released and nulled before the preview is stopped. Pending handler tasks are
     * removed, so delayed audio setup and tips hiding cannot run on a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        recorder?.onDestroy()
        recorder = null
        stopPreviewVideo()
        retriever.release()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Resumes the camera and, if the preview page was showing a video, starts it playing again.
     */
    override fun onStart() {
        super.onStart()
        recorder?.onResume()
        updatePreview(false)
    }

    /**
     * If the recorder still reports recording after the pause, the recording is abandoned.
     * videoPath is cleared without deleting the file, the idle controls return and the capture
     * page is shown. Afterwards any preview video is detached.
     */
    override fun onStop() {
        super.onStop()
        recorder?.onPause()
        if (recorder != null && recorder!!.isRecording()) {
            videoPath = null
            bottom_view?.showIdleControls()
            LogUtils.info(TAG, "onStop")
            switchPlayPage(false, true)
        }
        updatePreview(true)
    }

    /**
     * Re-applies full screen with a hidden navigation bar on every focus change, because dialogs
     * and other windows can bring the bars back.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        immersionBar.fullScreen(true)
            .fitsSystemWindows(false)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()
    }

    /**
     * Album images end the activity the same way a confirmed capture does.
     */
    override fun onImagesSelected(paths: ArrayList<String>) {
        finishWithPhotos(paths)
    }

    override fun onVideoSelected(paths: ArrayList<String>) {
        pasterType = 0
        finishWithPhotos(paths)
    }

    /**
     * A null or empty list is a no-op that leaves the activity open. Otherwise the mode is
     * returned under "type" and the paths under "photo_info_list" with RESULT_OK.
     */
    fun finishWithPhotos(paths: ArrayList<String>?) {
        if (paths.isNullOrEmpty()) {
            return
        }
        val intent = Intent()
        intent.putExtra("type", mediaType)
        intent.putStringArrayListExtra("photo_info_list", paths)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    /**
     * Acts only while previewing: true detaches the player, false replays videoPath if one is set;
     * a photo preview is left unchanged.
     */
    fun updatePreview(stopped: Boolean) {
        if (previewing) {
            if (stopped) {
                VideoPlayerManager.getInstance().detachVideoView(preview_layout)
            } else if (videoPath.isNullOrEmpty().not()) {
                playVideo(videoPath!!)
            }
        }
    }


    /**
     * Downscales the render size by surface size. For example, 1080×1800 is under 1900 on both
     * sides but not under 900, so it is divided by 1.5 to give 720×1200. 1080×2340 has a side of
     * 1900 or more, so it is halved to 540×1170. Any odd result is lowered by one, and the logged
     * bit_rate is only width × height × 3.
     */
    private fun calculateSize(width: Int, height: Int): IntArray {
        val size = IntArray(2)
        if (width < 1900 && height < 1900) {
            if (width < 900 && height < 900) {
                size[0] = width
                size[1] = height
            } else {
                size[0] = (width * 1f / 1.5).toInt()
                size[1] = (height * 1f / 1.5).toInt()
            }
        } else {
            size[0] = width / 2
            size[1] = height / 2
        }
        for (i in size.indices) {
            if (size[i] % 2 != 0) {
                size[i] -= 1//宽高为2的倍数
            }
        }
        LogUtils.info(
            PhotoAndVideoActivity.TAG,
            "width:" + size[0] + "    height:" + size[1] + "    bit_rate:" + size[0] * size[1] * 3
        )
        return size
    }

    /**
     * previewing is assigned last on purpose. When leaving the preview, stopPreviewVideo still
     * sees the old true value and detaches the player; assigning first would leave it attached.
     */
    fun switchPlayPage(previewing: Boolean, buttonVisible: Boolean) {
        LogUtils.info(PhotoAndVideoActivity.TAG, "switch play page:$previewing")
        head_view.updateButtonVisibility(previewing, buttonVisible)
        if (previewing) {
            bottom_view.visibility = View.GONE
            preview_photo_bottom_view.setBackgroundColor(Color.TRANSPARENT)
            preview_photo_bottom_view.visibility = View.VISIBLE
            preview_layout.visibility = View.VISIBLE
        } else {
            bottom_view.visibility = View.VISIBLE
            preview_photo_bottom_view.visibility = View.GONE
            preview_layout.visibility = View.GONE
            preview_layout.removeAllViews()
            stopPreviewVideo()
        }
        this.previewing = previewing
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    override fun setOnActivityResultListener(activityResultListener: IResultListenerView.OnActivityResultListener) {
        this.activityResultListener = activityResultListener
    }

    companion object {
        val TAG = PhotoAndVideoActivity::class.java.simpleName
    }

}
