/*
 * Plays a single local video, whose file path comes from the "video_path" intent extra, in a
 * full-screen VideoView. If there is no path, it shows a toast and closes. Play and pause are kept
 * in step with the play button: playing hides it, and pausing shows it again. The video pauses
 * when it ends or when the activity pauses, and starts again on resume. A new intent reloads the
 * path and starts playback again.
 */
package com.dalvebex.android.moment.short_video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.gyf.immersionbar.ImmersionBar;
import com.dalvebex.android.moment.R;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;

public class LocalVideoPlayActivity extends BaseActivity implements View.OnClickListener {

    public VideoView videoView;
    public String videoPath;
    public View closeView;
    public ImageView playView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_video_play_layout;
    }

    @Override
    public void findViews() {
        videoView = (VideoView) find(R.id.video_view);
        closeView = find(R.id.close_view);
        playView = (ImageView) find(R.id.iv_play);
    }

    @Override
    public void bindListener() {
        ViewsUtil.setThrottledClickListener(closeView, this);
        ViewsUtil.setThrottledClickListener(playView, this);
        // When playback ends, it pauses and shows the play button again, so the user can restart
        // the video.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pauseVideo();
            }
        });
    }

    @Override
    public void init() {
        loadVideoPath();
    }

    /**
     * Reads the path again from the current intent. When the intent is null, the previous
     * videoPath is kept, and an empty result shows the error toast and finishes.
     */
    public final void loadVideoPath() {
        if (getIntent() != null) {
            videoPath = getIntent().getStringExtra("video_path");
        }
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showToast(getContext(), R.string.error_play_video_no_exist);
            finish();
        }
    }

    @Override
    public void initViewData() {
        videoView.setVideoPath(videoPath);
        ImmersionBar.with(this).fullScreen(true).init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_view) {
            finish();
        } else if (v.getId() == R.id.iv_play) {
            playVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after destroy; pauseVideo and playVideo check for null before using it.
        videoView = null;
    }

    /**
     * setIntent is called first so that loadVideoPath reads the new extras instead of the original
     * ones.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        loadVideoPath();
        if (!TextUtils.isEmpty(videoPath)) {
            videoView.setVideoPath(videoPath);
        }
        playVideo();
    }

    /**
     * The button is shown even when videoView is null, so the visible state always means not
     * playing.
     */
    public final void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
        playView.setVisibility(View.VISIBLE);
    }

    public final void playVideo() {
        if (videoView != null) {
            videoView.start();
        }
        playView.setVisibility(View.GONE);
    }

    /**
     * Pausing here, with resume restarting below, means leaving and coming back to the screen
     * restarts playback automatically.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        playVideo();
    }
}
