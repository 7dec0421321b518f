/*
 * Shows a recorded verification video full-screen, plays it through the shared VideoPlayerManager
 * singleton, and lets the user re-record or submit it. Submitting hands the routed file path to
 * UploadMediaPresenter, marks the account as uploading and closes the screen at once. A local
 * broadcast receiver is registered in init and unregistered in onDestroy, and it also closes the
 * screen when an upload-success broadcast arrives. Playback is paused and detached in onPause,
 * restarted or resumed in onResume, and stopped and reset in onDestroy.
 */
package com.dalvebex.android.mine.auth

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.media_manager.VideoUploadView
import com.dalvebex.android.common.media_manager.presenter.UploadMediaPresenter
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.auth.entity.VideoEntity
import com.dalvebex.android.mine.shortvideo.VideoPlayerManager
import com.dalvebex.android.mine.widget.VideoAuthView
import kotlinx.android.synthetic.main.video_record_preview_page_activity.*
import java.io.File

class VideoRecordPreViewPageActivity : BaseWhiteTitleActivity(), VideoAuthView.Listener,
    VideoUploadView {
    /**
     * Assigned only in initViewData; playVideo reads it, so initViewData must have run first or
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var playerConfig: VideoPlayerManager.Config
    /**
     * Created in init and set back to null on unregister; registerUploadReceiver dereferences it
     * with !!, so it must be assigned before registration.
     */
    private var uploadReceiver: VideoRecordPreViewPageActivityBroadcastReceiver? = null
    /**
     * Kept so unregistering reaches the same LocalBroadcastManager; while it is null,
     * unregistering skips the manager call.
     */
    private var activityContext: Context? = null

    override fun init() {
        super.init()
        overridePendingTransition(0, 0)
        // Fills videoRecordPath from the route extra, so later reads see the routed value instead
        // of the empty default.
        ARouter.getInstance().inject(this)
        uploadReceiver =
            VideoRecordPreViewPageActivityBroadcastReceiver(this)
        registerUploadReceiver(this)
        setTitleBarVisible(false)
        iv_close.clickWithTrigger { finish() }
    }

    /**
     * The presenter is built on first access, which only the submit branch triggers.
     */
    private val uploadMediaPresenterLazy = lazy { UploadMediaPresenter(this) }
    private val uploadMediaPresenter: UploadMediaPresenter by uploadMediaPresenterLazy


    override fun initViewData() {
        playerConfig = VideoPlayerManager.Config(
            true, false,
            false, false
        )
        // The path is empty when the route supplied no extra.
        val videoEntity = VideoEntity(videoRecordPath)
        video_auth_view.setData(videoEntity)
    }

    override fun findViews() {
    }

    override fun getLayoutId() = R.layout.video_record_preview_page_activity

    override fun bindListener() {
        tv_rerecord.clickWithTrigger {
            // Finishing after opening the recorder keeps a single preview screen in the back
            // stack.
            ActivitySwitchUtils.openVideoRecord()
            finish()
        }
        tv_submit_auth.clickWithTrigger {
            // An empty path makes the tap do nothing, with no toast.
            if (TextUtils.isEmpty(videoRecordPath)) {
                return@clickWithTrigger
            }
            videoRecordPath.run {
                // Existence is checked at tap time, so a file deleted after recording gives a
                // toast instead of an upload.
                if (!File(videoRecordPath).exists()) {
                    showToast(R.string.file_no_exists)
                } else {
                    showToast(R.string.video_upload_already)
                    AccountManager.getInstance().setVideoUploading(true)
                    val videoUrlList = ArrayList<String>()
                    videoUrlList.add(videoRecordPath)
                    // Registering the presenter as an observer lets it receive this activity's
                    // lifecycle events.
                    lifecycle.addObserver(uploadMediaPresenter)
                    uploadMediaPresenter.uploadVideo(videoRecordPath)
                    // The screen closes right after the upload starts; it does not wait for the
                    // success broadcast.
                    finish()
                }
            }
        }
        video_auth_view.setPlayedListener(this)
    }

    fun playVideo() {
        VideoPlayerManager.getInstance().setAspectRatio(4)
        VideoPlayerManager.getInstance()
            .play(
                video_auth_view, playerConfig
            )
    }

    /**
     * 在onPause()调用，解除播放器与视图的绑定。
     */
    fun detachVideoView() {
        VideoPlayerManager.getInstance().requestPause(video_auth_view)
    }

    /**
     * 在onDestroy()调用，不再使用播放器。
     */
    fun releaseVideo() {
        VideoPlayerManager.getInstance().stopPlaying(video_auth_view)
        VideoPlayerManager.getInstance().reset()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering nulls the receiver, so no success broadcast reaches this activity after
        // destruction.
        unregisterUploadReceiver(this)
        releaseVideo()
        VideoPlayerManager.getInstance().destroy()
    }


    override fun showErrorToast(contentResId: Int) {
        showToast(contentResId)
    }

    override fun onSingleTap() {
    }

    override fun onDoubleTap() {
    }

    override fun onCompletion() {
        // The null checks make this a no-op when the view or its play image is absent.
        video_auth_view?.playImg?.visibility = View.GONE
    }

    override fun onVideoStart() {
    }

    override fun onInfo(what: Int, extra: Int) {

    }

    override fun onPause() {
        super.onPause()
        // A video that already played to the end is left untouched.
        if (!VideoPlayerManager.getInstance().isCompleted) {
            //当activity停止时，如果当前正在进行视频，则暂停视频播放
            VideoPlayerManager.getInstance().pausePlayback()
            //当activity停止时，detach视频的播放界面
            detachVideoView()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!VideoPlayerManager.getInstance().isCompleted) {
            // If the manager is not bound to this view, playback starts fresh; otherwise it
            // resumes on the same view.
            if (!VideoPlayerManager.getInstance().isCurrentView(video_auth_view)) {
                playVideo()
            } else {
                VideoPlayerManager.getInstance().resume(video_auth_view)
            }
        }
    }

    private fun registerUploadReceiver(activity: Activity) {
        activityContext = activity
        if (activityContext == null) {
            return
        }
        val localBroadcastManager = LocalBroadcastManager.getInstance(activityContext!!)
        val intentFilter = IntentFilter()
        // The action string must match the one the receiver's when branch checks.
        intentFilter.addAction("video_auth_upload_success")
        localBroadcastManager.registerReceiver(uploadReceiver!!, intentFilter)
    }

    private fun unregisterUploadReceiver(target: Any?) {
        if (null != activityContext) {
            uploadReceiver?.let { LocalBroadcastManager.getInstance(activityContext!!).unregisterReceiver(it) }
        }
        // Clearing the field makes a second call a no-op.
        uploadReceiver = null
    }

    // 监听到上传成功
    fun uploadMediaSuccess(bundle: Bundle) {
        // The bundle is not read; any success broadcast simply closes the screen.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImmersiveMode()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied when focus returns, since the system can clear these flags while the window is
        // unfocused.
        if (hasFocus) setImmersiveMode()
    }

    private fun setImmersiveMode() {
        var uiOptions = 0
        if (window != null && window.decorView != null) {
            val sdkInt = Build.VERSION.SDK_INT
            // Above JELLY_BEAN_MR2 (API 19 and later), IMMERSIVE_STICKY is added; older versions
            // get the same hiding flags without it.
            uiOptions = if (sdkInt > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //联合隐藏
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            } else {
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }
            window.decorView.systemUiVisibility = uiOptions
            // The window flag hides the status bar at window level as well as through the view
            // flags.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Defaults to an empty string, which the submit handler ignores.
     */
    @Autowired(name = "video_record_path")
    @JvmField
    var videoRecordPath = ""
}
