/*
 * Shows the video verification screen with a sample video, and gates the record button on the
 * avatar audit state. initViewData wires things up in a set order: create and register the upload
 * receiver, inject the intent extras, build the sample video, then ask VideoAuthPresenter for the
 * status. The presenter's answer comes back through showVideoAuthStatus. Upload results arrive as
 * local broadcasts through VideoAuthActivityBroadcastReceiver and update authStatus and the record
 * button. Playback goes through the shared VideoPlayerManager, and playRequested remembers a play
 * request across pause and resume.
 */
package com.dalvebex.android.mine.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.constants.MineBaseSource
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.media_manager.UploadMediaView
import com.dalvebex.android.common.media_manager.entity.UploadPhotoEntity
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.PermissionUtil
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.auth.entity.VideoAuthStatusEntity
import com.dalvebex.android.mine.auth.entity.VideoEntity
import com.dalvebex.android.mine.auth.presenter.VideoAuthPresenter
import com.dalvebex.android.mine.auth.view.VideoAuthStatusView
import com.dalvebex.android.mine.shortvideo.VideoPlayerManager
import com.dalvebex.android.mine.widget.VideoAuthView
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.DeviceUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ToastUtils
import kotlinx.android.synthetic.main.video_auth_activity.*

class VideoAuthActivity : BaseWhiteTitleActivity(), VideoAuthView.Listener,VideoAuthStatusView,IResultListenerView {
    // Filled from the "source" extra and sent as extInt1 in the page exposure report.
    @JvmField
    var source = 0
    // Assigned in initViewData; startPlayback reads it, so playing before initViewData runs would
    // throw.
    lateinit var config: VideoPlayerManager.Config
    // Set when the user asks to play, even if the request fails for lack of network; onCompletion
    // clears it; onResume checks it to restart playback.
    private var playRequested = false
    private var activityResultListener: IResultListenerView.OnActivityResultListener? = null

    private  val mPresenter: VideoAuthPresenter by lazy {
        VideoAuthPresenter(this)
    }

    private fun startPlayback() {
        VideoPlayerManager.getInstance().setAspectRatio(6)
        VideoPlayerManager.getInstance().play(video_auth_view, config)
    }

    private fun releasePlayer() {
        VideoPlayerManager.getInstance().stopPlaying(video_auth_view)
        VideoPlayerManager.getInstance().reset()
    }

    // The request is recorded before the network check, so a failed attempt is retried in
    // onResume.
    private fun playVideoOrWarn() {
        playRequested = true
        if (isNetworkUnavailable()) {
            showToast(R.string.error_play_video_no_network)
        } else {
            togglePlayback()
        }
    }

    // When the network is available: a cached video starts fresh if another view owns the player,
    // resumes if it was mid-play, and replays after hiding the play icon if it finished. An
    // uncached video always starts fresh.
    private fun togglePlayback() {
        if (context == null) {
            return
        }
        if (isNetworkUnavailable()) {
            VideoPlayerManager.getInstance().pausePlayback()
            VideoPlayerManager.getInstance().pause(this.video_auth_view)
            return
        }
        if (video_auth_view?.isVideoCached == true) {
            if (!VideoPlayerManager.getInstance().isCurrentView(this.video_auth_view)) {
                startPlayback()
            } else if (!VideoPlayerManager.getInstance().isCompleted) {
                VideoPlayerManager.getInstance().resume(this.video_auth_view)
            } else {
                val playImg = video_auth_view.playImg
                playImg.visibility = View.GONE
                VideoPlayerManager.getInstance().replay()
            }
        } else {
            startPlayback()
        }
    }

    // The button is locked while authStatus is 0 or while AccountManager reports any video upload
    // in progress; otherwise it invites recording.
    private fun updateRecordButton() {
        if (isVideoUploaded() || AccountManager.getInstance().isUploadingVideo()) {
            this.tv_video_record?.text = ResourceUtil.getString(R.string.video_authing)
            this.tv_video_record?.isEnabled = false
        } else {
            this.tv_video_record?.text = ResourceUtil.getString(R.string.video_record)
            this.tv_video_record?.isEnabled = true
        }
    }

    private fun pausePlayback() {
        VideoPlayerManager.getInstance().requestPause(this.video_auth_view)
    }
    // Used at start-up and on reload; the result arrives asynchronously in showVideoAuthStatus.
    private fun loadAuthStatus() {
        hideLoading()
        mPresenter.loadVideoAuthStatus()
    }

    // The recorder opens only after both camera and audio are granted; a denial does nothing.
    private fun requestPermission() {
        PermissionUtil.requestCameraAndAudioPermission(this, object : PermissionUtil.PermissionCallback {
            override fun onGrand() {
                ActivitySwitchUtils.openVideoRecord()
            }

            override fun onDenied() {
            }
        })
    }


    override fun findViews() {

    }
    // Kept so that unregistering uses the same context the receiver was registered with.
    private var registeredActivity: Context? = null
    // uploadReceiver must be assigned before this call, because the registration dereferences it
    // with !!.
    private fun registerUploadReceiver(activity: Activity) {
        this.registeredActivity = activity
        if (this.registeredActivity == null) {
            return
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("upload_img_2_server_result")
        intentFilter.addAction("video_auth_upload_success")
        intentFilter.addAction("video_auth_upload_fail")
        LocalBroadcastManager.getInstance(((registeredActivity)!!)).registerReceiver(this.uploadReceiver!!, intentFilter)
    }

    private  var uploadReceiver :VideoAuthActivityBroadcastReceiver? = null
    // Unregisters only if registration happened, then drops the receiver reference.
    private fun unregisterUploadReceiver(activity: Any?) {
        if (this.registeredActivity != null) {
            LocalBroadcastManager.getInstance(this.registeredActivity!!).unregisterReceiver(this.uploadReceiver!!)
        }
        this.uploadReceiver = null
    }


    override fun initViewData() {
        this.uploadReceiver  = VideoAuthActivityBroadcastReceiver(this)
        registerUploadReceiver(this)
        // Must come before the sample video and report lines below, because both read fields
        // filled by injection.
        ARouter.getInstance().inject(this)
        title = getString(R.string.video_identify)
        showTitleBarBottomLine()
        setBackgroundColor(R.color.white)

        config = VideoPlayerManager.Config(true, false,false,true)
        // Missing URLs become empty strings; the 200 by 300 dp size is converted to pixels for
        // this screen's density.
        val videoEntity = VideoEntity(caseUrl ?: "", 0, 0, DensityUtils.dp2px(this, 200F), DensityUtils.dp2px(this, 300F), casePreviewImgUrl ?: "")
        video_auth_view.setData(videoEntity)

        loadAuthStatus()
        // Until the presenter answers, this uses the authStatus passed in the intent.
        updateRecordButton()

        val statisticsParam: AccessPointReporter =  AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(130).setAccessPointDesc("视频认证页曝光").setExtInt1(source)
        statisticsParam.report()
    }


    // -1 means no submitted video, 0 means a video is uploaded and awaiting review
    // (isVideoUploaded), and 1 sends the user to the success page in showVideoAuthStatus.
    @JvmField
    var authStatus = -1
    // Stays -1 until the presenter reports photoAuditStatus; it decides what the record button
    // does.
    private var avatarStatus = -1
    @JvmField
    var caseUrl: String? = ""

    @JvmField
    var casePreviewImgUrl: String? = ""
    override fun bindListener() {
        this.tv_video_record.clickWithTrigger {
            // Which action the record button took, for the click report
            var clickType = 0
            // -1 asks for an avatar upload (clickType 3), 0 shows the auditing notice (clickType
            // 2), and 1 requests permissions to record (clickType 1). Any other value does nothing
            // and reports clickType 0.
            when (avatarStatus) {
                -1 -> {
                    clickType = 3
                    ToastUtils.showToast(this@VideoAuthActivity, getString(R.string.video_auth_no_avatar_tips))
                    // Sets the shared photo count before the avatar popup opens.
                    MineBaseSource.photoCount = 12
                    val uploadMediaView = UploadMediaView(this@VideoAuthActivity)
                    uploadMediaView.showAvatarPopupWithDefaultCount(true)
                    // Registered as a lifecycle observer so the popup follows this activity's
                    // lifecycle.
                    lifecycle.addObserver(uploadMediaView)
                }

                0 -> {
                    clickType = 2
                    ToastUtils.showToast(this@VideoAuthActivity, getString(R.string.video_auth_avatar_auditing_tips))
                }

                1 -> {
                    clickType = 1
                    requestPermission()
                }

                else -> {
                }
            }
            val statisticsParam =  AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(377).setAccessPointDesc("视频认证-开始录制按钮-点击").setExtInt1(clickType)
            statisticsParam.report()
        }

        video_auth_view.setPlayedListener(this)
        video_auth_view.playImg.clickWithTrigger {
            playVideoOrWarn()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.video_auth_activity
    }


    // Triggered by the upload_img_2_server_result broadcast. A successful avatar upload reloads
    // the status, so avatarStatus can change and the record button changes its action.
    fun uploadImg2ServerResult(bundle: Bundle?) {
        if (bundle != null) {
            val uploadPhotoEntity = bundle.getSerializable("upload_img_result") as UploadPhotoEntity
            if (uploadPhotoEntity.isAvatarUpload) {
                showToast(R.string.upload_success)
                mPresenter.loadVideoAuthStatus()
            } else {
                showToast(R.string.upload_failure)
            }

        }
    }

    // Marks the video as under review locally, so the button locks without waiting for the server.
    fun uploadMediaSuccess(bundle: Bundle?) {
        if (bundle != null) {
            showToast(bundle.getString("video_upload_info"))
            authStatus = 0
            updateRecordButton()
        }
    }

    // Resets authStatus to -1 so the button unlocks again, unless another upload is still running.
    fun uploadVideoFail(bundle: Bundle?) {
        if (bundle != null) {
            showToast(bundle.getString("video_upload_info"))
            authStatus = -1
            updateRecordButton()
        }
    }


    // Counts as unavailable only when the video is not cached and there is no network; a cached
    // video can play offline, and a missing view gives false.
    private fun isNetworkUnavailable(): Boolean {
        return video_auth_view != null && !video_auth_view.isVideoCached && !DeviceUtils.isNetworkAvailable(this.context)
    }

    private fun isVideoUploaded(): Boolean {
        return authStatus == 0
    }


    override fun showLoading() {
        LoadingManager.showLoading(this)
    }

    override fun onReload() {
        super.onReload()
        loadAuthStatus()
    }

    // Unregisters the receiver first, then stops and resets the player before destroying the
    // shared manager.
    override fun onDestroy() {
        super.onDestroy()
        unregisterUploadReceiver(this)
        releasePlayer()
        VideoPlayerManager.getInstance().destroy()
    }

    override fun onPause() {
        super.onPause()
        VideoPlayerManager.getInstance().pausePlayback()
        pausePlayback()

    }

    // Playback restarts only if the user had asked for it; the button is refreshed because an
    // upload may have finished while paused.
    override fun onResume() {
        super.onResume()
        if (playRequested) {
            togglePlayback()
        }
        updateRecordButton()
    }

    override fun hideLoading() {
        LoadingManager.hideLoading(this)
    }

    // Acts only while the play icon is visible, which means the video is not playing.
    override fun onSingleTap() {
        if(video_auth_view.playImg.visibility == View.VISIBLE){
            playVideoOrWarn()
        }
    }

    override fun onDoubleTap() {
    }

    // Clearing the flag stops onResume from replaying a finished video; the view and player then
    // return to the start.
    override fun onCompletion() {
        playRequested = false
        this.video_auth_view.resetPlayState()
        VideoPlayerManager.getInstance().rewind()
    }

    override fun onInfo(what: Int, extra: Int) {
    }

    // Status 1 opens the success page and closes this screen. Otherwise the server's video, at 190
    // by 250 dp, replaces the sample only when the intent lacked either the case URL or the
    // preview URL.
    override fun showVideoAuthStatus(authStatus: VideoAuthStatusEntity) {
        this.authStatus = authStatus.videoStatus
        avatarStatus = authStatus.photoAuditStatus
        if (this.authStatus == 1) {
            ActivitySwitchUtils.openVideoAuthSuccess()
            finish()
        } else {
            if (TextUtils.isEmpty(caseUrl) || TextUtils.isEmpty(casePreviewImgUrl)) {
                val videoEntity = VideoEntity(authStatus.videoURL ?: "", 0, 0, DensityUtils.dp2px(this, 190F), DensityUtils.dp2px(this, 250F), authStatus.preVideoImageURL ?: "")
                video_auth_view.setData(videoEntity)
            }
            updateRecordButton()
        }
    }

    override fun showVideoAuthError() {
    }

    override fun showErrorToast(resId: Int) {
        showToast(resId)
    }

    // Forwards every result to the listener, if one was set through setOnActivityResultListener.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (activityResultListener != null) {
            activityResultListener?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun setOnActivityResultListener(listener: IResultListenerView.OnActivityResultListener?) {
        activityResultListener = listener
    }



    override fun onVideoStart() {
    }

    companion object

}
