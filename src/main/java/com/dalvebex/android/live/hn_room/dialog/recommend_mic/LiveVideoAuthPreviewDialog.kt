/*
 * Shows a recommended mic's avatar and nickname in a fixed-size dialog and starts its recording at
 * once through the shared VideoPlayerManager. show builds the dialog with the fullscreen style,
 * binds the RecommendMic, then displays it. Playback state lives in playing, which setPlaying and
 * stopPlayback keep in step. Closing the dialog detaches the player.
 */
package com.dalvebex.android.live.hn_room.dialog.recommend_mic

import android.content.Context
import android.view.Gravity
import android.view.View
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.dp188
import com.dalvebex.android.common.utils.ext.dp215
import com.dalvebex.android.common.utils.ext.dp24
import com.dalvebex.android.common.utils.ext.dp41
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.video.manager.VideoPlayerManager
import com.dalvebex.android.common.video.widget.AutoPlayVideoView
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.live.R
import com.dalvebex.android.live.hn_room.dialog.recommend_mic.RecommendMicEntity.RecommendMic
import com.talreren.base.frame.activity.BaseActivity
import kotlinx.android.synthetic.main.dialog_live_video_auth_preview.*

class LiveVideoAuthPreviewDialog(context: Context, style: Int) :
    BaseDialogWindow(context, style), View.OnClickListener {

    // Holds recordingFileURL after bindMic, and taps on iv_play replay from it.
    var videoUrl: String? = ""
    private var playing = false

    companion object {
        @JvmStatic
        fun show(
            activity: BaseActivity,
            recommendMic: RecommendMic
        ) {
            val dialog = LiveVideoAuthPreviewDialog(activity, R.style.CommonDialog_Fullscreen)
            // Binding runs before show, and binding itself starts playback.
            dialog.bindMic(recommendMic)
            dialog.show()
        }
    }

    private fun bindMic(mic: RecommendMic) {
        videoUrl = mic.recordingFileURL
        ImageLoaderUtil.loadImageWithPlaceholder(
            iv_avatar,
            PhotoUrlUtils.cropToSize(mic.avatarURL, dp188, dp215),
            mic.gender
        )
        ImageLoaderUtil.loadCircleAvatar(
            iv_live_user_avatar,
            PhotoUrlUtils.cropSquare(mic.avatarURL, dp24),
            mic.gender
        )
        tv_mir_nickname?.text = mic.nickname
        // A null URL skips playback.
        videoUrl?.let { playVideo(it) }
    }

    override fun getLayoutId() = R.layout.dialog_live_video_auth_preview

    override fun onClick(view: View?) {
        when (view?.id) {
            // Each tap restarts playback of the same URL.
            R.id.iv_play -> videoUrl?.let { playVideo(it) }
        }
    }

    override fun initViews() {
        setupListeners()
        preview_layout?.setPlaySize(dp41)
    }

    // The window size uses the same dp215/dp188 values passed to cropToSize for the
    // avatar.
    override fun getWindowHeight() = dp215

    override fun getWindowWidth() = dp188

    private fun setupListeners() {
        iv_close?.clickWithTrigger {
            dismiss()
        }
        preview_layout?.setListener(this)
        // Dismissing the dialog, by iv_close or any other way, detaches the preview from the
        // shared player if it is still playing.
        setOnDismissListener {
            stopPlayback()
        }
    }

    private fun playVideo(url: String) {
        setPlaying(true)
        preview_layout?.videoUrl = url
        val config = VideoPlayerManager.Config(false, false, false)
        VideoPlayerManager.getInstance().playView(preview_layout, config)
        VideoPlayerManager.getInstance().setAspectRatio(1)
        VideoPlayerManager.getInstance().setGravity(Gravity.CENTER)
        // Completion or error detaches the preview; a new iv_play tap can start it again.
        VideoPlayerManager.getInstance().setPlayListener(object : AutoPlayVideoView.OnPlayListener {
            override fun onCompletion() {
                setPlaying(false)
            }

            override fun onError(errorCode: Int) {
                setPlaying(false)
            }
        })
    }

    private fun setPlaying(isPlay: Boolean) {
        if (!isPlay) {
            // stopPlayback needs the old value of playing, so the flag is set after it.
            stopPlayback()
        }
        playing = isPlay
    }

    @Synchronized
    private fun stopPlayback() {
        if (playing) {
            VideoPlayerManager.getInstance().detachVideoView(preview_layout)
            playing = false
            VideoPlayerManager.getInstance().setPlayListener(null)
        }
    }
}
