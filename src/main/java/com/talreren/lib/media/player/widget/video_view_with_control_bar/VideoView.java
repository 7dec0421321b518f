/*
 * Wraps an inner video view in a frame layout that adds a control bar, a loading spinner,
 * buffering and error layers, a screen-lock button and a seek-time label, and keeps them in step
 * with playback. A handler driven by handleMessage runs two timed messages. One refreshes progress
 * once a second; the other hides the control bar after controlBarDuration milliseconds. The shared
 * state is the pause flags, the buffering flag, the cached position, the full-screen flag and the
 * lock flag. The listener classes in this package read and write that state through the static
 * accessors at the end of the class. They hold their own videoView field, which has to be assigned
 * before they receive events.
 */
package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talreren.lib.media.player.R;
import com.talreren.lib.media.player.meida_player.IMediaPlayer;
import com.talreren.lib.media.player.utils.DateUtils;
import com.talreren.lib.media.player.utils.DensityUtils;
import com.talreren.lib.media.player.utils.DeviceUtils;

/**
 * 内置 videoView
 *
 * @see InnerVideoView
 */
public class VideoView extends FrameLayout implements IVideoView, Handler.Callback,
        View.OnClickListener {

    /**
     * Callbacks sent to the host. onControlBarVisibilityChanged fires each time this view or the
     * gesture listener shows or hides the control bar; onPause fires only from pauseWithCallback,
     * not from pause.
     */
    public interface OnVideoViewListener {
        void onPlayStateChanged(boolean isPlaying);
        void onControlBarVisibilityChanged(boolean isVisible);
        void onExitFullScreen();
        void onEnterFullScreen();
        void onPause();
    }


    public RelativeLayout errorLayout;
    public ProgressBar progressBar;
    public InnerVideoView videoView;
    public FrameLayout bufferingLayout;
    public TextView seekTimeText;

    //屏幕锁定按钮
    public ImageView lockButton;

    //第一帧图像
    public ImageView firstFrameImage;

    /**
     * Carries MSG_POST and MSG_CONTROLBAR, which handleMessage processes; it must be set before
     * the control bar, touch or prepare callbacks run, because they all post to it.
     */
    public Handler handler;

    /**
     * Receives every touch event from onTouchEvent; VideoViewGestureListener turns taps and
     * scrolls into control-bar, volume and seek actions.
     */
    public GestureDetector gestureDetector;
    public AudioManager audioManager;
    /**
     * volume is a cached copy of the music stream volume that the gesture listener refreshes
     * before each scroll step; maxVolume is the cap it is compared with.
     */
    public int volume, maxVolume;

    //是否锁定屏幕
    public boolean isLocked;

    //是否是全屏模式
    public boolean isFullScreen;

    //当前播放进度
    public int currentPosition;

    //暂停播放（通过用户操作）【视频暂停或继续】
    public boolean pausedByUser;

    //暂停播放（通过缓冲区）【视频暂停或继续】
    public boolean pausedForBuffer;

    //视频是否在缓冲【progressBar显示】
    public boolean buffering;

    //Wifi 提醒框
    public AlertDialog wifiAlertDialog;

    //是否有网络连接
    public boolean wifiConfirmed;

    //视频加载失败开关
    public boolean errorEnabled;

    //视频的真实高
    public int videoHeight;

    //控制栏
    public IMediaController mediaController;

    //OnCompletionListener【播放结束】
    public IMediaPlayer.OnCompletionListener onCompletionListener;

    //OnErrorListener【错误监听】
    public IMediaPlayer.OnErrorListener onErrorListener;

    //OnInfoListener【buffing】
    public IMediaPlayer.OnInfoListener onInfoListener;

    //OnPreparedListener【准备开始】
    public IMediaPlayer.OnPreparedListener onPreparedListener;

    //OnVideoSizeChanged【视频大小变化】
    public IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    //由于封装了 mediaController ,VideoView 需要回调 mediaController 的一些状态

    //controlBar 展示时间
    public int controlBarDuration;

    //非WIFI网络下是否暂停并提示
    public boolean pauseOnNetworkLoss;

    //外部回传
    public OnVideoViewListener videoViewListener;

    /**
     * MSG_POST drives the one-second progress refresh; MSG_CONTROLBAR hides the control bar when
     * its delay runs out.
     */
    static final int MSG_POST = 1;
    static final int MSG_CONTROLBAR = 2;


    /**
     * Only hands the path to the inner view; spinner, error layer and flags are left as they are.
     */
    public void setVideoPath(@NonNull String path) {
        videoView.setVideoPath(path);
    }

    public void setVideoUri(@NonNull Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void setAspectRatio(int aspectRatio) {
        videoView.setAspectRatio(aspectRatio);
    }

    /**
     * The old controller is detached first: it is removed from this layout if it is a View, and
     * its listener is cleared. The new one is then attached. Passing null only detaches. A
     * controller that already has a parent is not re-added, so it keeps its own position instead
     * of being docked full-width at the bottom.
     */
    public void setMediaController(IMediaController mediaController) {
        if (this.mediaController != null) {
            if (this.mediaController instanceof View) {
                removeView((View) this.mediaController);
            }
            this.mediaController.setControlBarListener(null);
        }
        this.mediaController = mediaController;
        videoView.setMediaController(this.mediaController);

        if (this.mediaController != null) {
            if (this.mediaController instanceof View) {
                if (((View) this.mediaController).getParent() == null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    addView((View) this.mediaController, params);
                }
            }
            this.mediaController.setControlBarListener(new OnMediaControlBarListener() {
                @Override
                public void onProgressChanged(int progress, boolean fromUser) {
                    // A user drag seeks right away, re-reads the real position into
                    // currentPosition and keeps the bar visible by cancelling the pending hide;
                    // onStopTrackingTouch starts the countdown again.
                    if (fromUser) {
                        videoView.seekTo(progress);
                        currentPosition = videoView.getCurrentPosition();
                        if (mediaController != null) {
                            if (!mediaController.isShowing()) {
                                mediaController.show();
                                if (videoViewListener != null) {
                                    videoViewListener.onControlBarVisibilityChanged(true);
                                }
                            }
                        }
                        // 取消计数
                        handler.removeMessages(MSG_CONTROLBAR);
                    } else {
                        // Programmatic progress updates also drop the loading spinner once playing
                        // with no buffering reported.
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            // The spinner is dropped only when the player reports playing and
                            // VideoViewInfoListener has not flagged buffering; otherwise it stays
                            // up.
                            if (videoView.getVideoViewPlayState() == InnerVideoView.STATE_PLAYING) {
                                if (!buffering) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onStopTrackingTouch() {
                    // Starts the hide countdown again once the drag ends, so the bar disappears
                    // controlBarDuration milliseconds after the finger lifts.
                    handler.sendEmptyMessageDelayed(MSG_CONTROLBAR, controlBarDuration);
                }

                @Override
                public void onStartTrackingTouch() {
                    // Shows the bar when a drag starts, in case it was hidden, so the seek bar
                    // being dragged is visible.
                    if (mediaController != null) {
                        if (!mediaController.isShowing()) {
                            mediaController.show();
                            if (videoViewListener != null) {
                                videoViewListener.onControlBarVisibilityChanged(true);
                            }
                        }
                    }
                }

                @Override
                public void onPlayClick() {
                    // From idle or paused, playback starts and both pause flags are cleared; from
                    // playing, it pauses and sets pausedByUser. That flag stops
                    // ConnectionChangeReceiver and the network dialog from resuming on their own.
                    switch (videoView.getVideoViewPlayState()) {
                        // 空闲或暂停：开始播放
                        case InnerVideoView.STATE_IDLE:
                        case InnerVideoView.STATE_PAUSED:
                            mediaController.setPlayState(true);
                            play();
                            pausedForBuffer = false;
                            pausedByUser = false;
                            if (videoViewListener != null) {
                                videoViewListener.onPlayStateChanged(true);
                            }
                            // A hide countdown is added only if none is pending, so repeated play
                            // taps do not stack several hide messages.
                            if (!handler.hasMessages(MSG_CONTROLBAR)) {
                                // 重新开始计数
                                handler.sendEmptyMessageDelayed(MSG_CONTROLBAR, controlBarDuration);
                            }
                            break;

                        // 播放中：暂停
                        case InnerVideoView.STATE_PLAYING:
                            pause();
                            mediaController.setPlayState(false);
                            pausedForBuffer = false;
                            pausedByUser = true;
                            if (videoViewListener != null) {
                                videoViewListener.onPlayStateChanged(false);
                            }
                            // In full screen the lock button is hidden on pause; the gesture
                            // listener shows it again only while playing.
                            if (isFullScreen) {
                                lockButton.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            pausedByUser = false;
                            break;
                    }
                }

                @Override
                public void onFullScreenClick() {
                    toggleFullScreen();
                }
            });
        }
    }


    protected VideoView() {
        super(null);
    }

    /**
     * index is passed to adjustStreamVolume as the adjust direction (the gesture listener passes 1
     * to raise and -1 to lower). FLAG_SHOW_UI brings up the system volume panel.
     */
    private void setVolume(int index) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, index,
                AudioManager.FLAG_SHOW_UI);
    }

    public final void setAspectHeight() {
        // The cast needs this view's parent to be a RelativeLayout; with any other parent it
        // throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Uses the height that VideoHeightRecorder saved, if any. Otherwise it uses 0.563 of the
        // screen width; for example, 1080 px wide gives (int) 608.04 = 608 px.
        if (videoHeight > 0) {
            layoutParams.height = videoHeight;
        } else {
            layoutParams.height = (int) (DensityUtils.getScreenWidth(getContext()) * 0.563);
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Needs the context to be an Activity. The orientation request comes back through
     * onConfigurationChanged, which then sets the height.
     */
    public final void setLandscape() {
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo
                .SCREEN_ORIENTATION_LANDSCAPE);
    }

    public final void setPortrait() {
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo
                .SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Used in full screen so the view fills its RelativeLayout parent; the same cast rule as in
     * setAspectHeight applies.
     */
    public final void setMatchParentHeight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
    }

    /**
     * The controller's play icon is updated before the player is touched, so the icon and the
     * request stay in step even if start is ignored.
     */
    public void play() {
        if (mediaController != null) {
            mediaController.setPlayState(true);
        }
        videoView.start();
    }

    public void pause() {
        if (mediaController != null) {
            mediaController.setPlayState(false);
        }
        videoView.pause();
    }

    public void setLoop(boolean loop) {
        videoView.setLoop(loop);
    }

    /**
     * Releases the inner player instead of pausing it; the network dialog's cancel path uses it,
     * and the controller shows paused.
     */
    public void pausePlayback() {
        if (mediaController != null) {
            mediaController.setPlayState(false);
        }
        videoView.release(false);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONTROLBAR:
                // The auto-hide acts only while playing, so when paused the bar and lock button
                // stay on screen until the user hides them.
                if (videoView.getVideoViewPlayState() == InnerVideoView.STATE_PLAYING) {
                    handler.removeMessages(MSG_CONTROLBAR);
                    if (mediaController != null && mediaController.isShowing()) {
                        mediaController.hide();
                        if (videoViewListener != null) {
                            videoViewListener.onControlBarVisibilityChanged(false);
                        }
                    }
                    lockButton.setVisibility(View.GONE);
                }
                break;
            case MSG_POST:
                //刷新播放进度
                if (mediaController == null) {
                    break;
                }
                // Any positive position hides the buffering overlay, since frames are advancing.
                int position = videoView.getCurrentPosition();
                if (position > 0) {
                    bufferingLayout.setVisibility(GONE);
                }
                currentPosition = videoView.getCurrentPosition();
                int bufferPercentage = videoView.getBufferPercentage();
                // max is the buffered end in milliseconds: for example, 40 percent of a 120000 ms
                // video gives 48000.
                int max = bufferPercentage * videoView.getDuration() / 100;
                mediaController.setSeekBarSecondaryProgress(max);

                // The player's position is trusted when it is positive, or when the cached
                // position is still 0. Otherwise the cached position is advanced by itself, as the
                // else branch shows.
                if (videoView.getCurrentPosition() > 0 || currentPosition == 0) {
                    pausedForBuffer = false;
                    mediaController.setSeekBarProgress(position);
                    // Positions past a positive duration wrap around; for example, 125000 with a
                    // duration of 120000 shows 5000.
                    mediaController.setCurTime(
                            currentPosition > videoView.getDuration() && videoView.getDuration() > 0 ?
                                    currentPosition % videoView.getDuration()
                                    : currentPosition);
                } else {
                    // While the player reports 0, the cached position moves forward one second per
                    // tick as long as it stays more than 10 s behind the buffered end. For
                    // example, with max 48000, 30000 becomes 31000. From 38000 on, playback pauses
                    // once and pausedForBuffer blocks further pauses.
                    if (currentPosition < (max - (10 * 1000))) {
                        currentPosition += 1000;
                        pausedForBuffer = false;
                    } else if (!pausedForBuffer && max > 0) {
                        pauseWithCallback();
                        pausedForBuffer = true;
                    }
                    mediaController.setSeekBarProgress(currentPosition);
                    mediaController.setCurTime(
                            currentPosition > videoView.getDuration() && videoView.getDuration() > 0 ?
                                    currentPosition % videoView.getDuration()
                                    : currentPosition);
                }
                // Removing all pending refresh messages before posting the next one stops ticks
                // from piling up; the loop goes on once a second until someone removes MSG_POST.
                handler.removeMessages(MSG_POST);
                handler.sendEmptyMessageDelayed(MSG_POST, 1000);
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        // Retry shows the spinner and the buffering layer, hides the error layer and asks the
        // inner view to replay.
        if (v.getId() == R.id.video_retry_btn) {
            progressBar.setVisibility(VISIBLE);
            videoView.replay();
            bufferingLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
        } else if (v.getId() == R.id.lock_screen_btn) {
            // Locking hides the bar only while playing. Unlocking cancels any pending hide, shows
            // the bar if hidden, swaps the icon and starts a fresh hide countdown.
            isLocked = !isLocked;

            if (isLocked) {
                lockButton.setImageResource(R.drawable.lib_video_view_icon_play_lockclose);
                if (mediaController != null) {
                    if (mediaController.isShowing()) {
                        if (videoView.getVideoViewPlayState() == InnerVideoView.STATE_PLAYING) {
                            mediaController.hide();
                            if (videoViewListener != null) {
                                videoViewListener.onControlBarVisibilityChanged(false);
                            }
                        }
                    }
                }

            } else {
                if (mediaController != null) {
                    if (!mediaController.isShowing()) {
                        handler.removeMessages(MSG_CONTROLBAR);
                        mediaController.show();
                        if (videoViewListener != null) {
                            videoViewListener.onControlBarVisibilityChanged(true);
                        }
                    }
                }
                lockButton.setImageResource(R.drawable.lib_video_view_icon_play_lockopen);
                handler.sendEmptyMessageDelayed(MSG_CONTROLBAR, controlBarDuration);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait counts as full screen, whether or not
        // toggleFullScreen asked for it.
        if (newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            isFullScreen = false;
        } else {
            isFullScreen = true;
        }
        // The height change is posted to run after this callback returns, rather than changing
        // layout params inside the configuration change.
        post(new Runnable() {
            @Override
            public void run() {
                if (isFullScreen) {
                    setMatchParentHeight();
                } else {
                    setAspectHeight();
                }
                notifyStateChanged();
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //手指松开，textView消失
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (seekTimeText.getVisibility() == View.VISIBLE) {
                seekTimeText.setVisibility(View.GONE);
            }
            handler.sendEmptyMessageDelayed(MSG_CONTROLBAR, controlBarDuration);
        }
        gestureDetector.onTouchEvent(event);
        // Returning true for every event keeps the whole gesture coming here, which
        // GestureDetector needs to report scrolls.
        return true;
    }

    /**
     * The listener setters only store the reference; the package listener classes check these
     * fields on each event and, if set, call them.
     */
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnVideoSizeChanged(IMediaPlayer.OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    public void setOnVideoViewListener(OnVideoViewListener listener) {
        this.videoViewListener = listener;
    }

    /**
     * Delay in milliseconds used for every MSG_CONTROLBAR posted by this view and its listeners.
     */
    public void setMediaControlBarDuration(int duration) {
        controlBarDuration = duration;
    }

    public void setRenderViewType(@RenderViewType int renderViewType) {
        videoView.setRender(renderViewType);
    }


    /**
     * Called when MSG_POST stalls near the buffered end, so the host hears about pauses that the
     * user did not start.
     */
    public void pauseWithCallback() {
        pause();
        if (videoViewListener != null) {
            videoViewListener.onPause();
        }
    }

    public final void rewind() {
        // Steps back one second and clamps at 0; for example, 700 becomes 0.
        int curTime = videoView.getCurrentPosition();
        curTime = curTime - 1000;
        curTime = curTime < 0 ? 0 : curTime;
        videoView.seekTo(curTime);
        seekTimeText.setText(DateUtils.formatTime("mm:ss", curTime));
        seekTimeText.setVisibility(VISIBLE);
    }

    public final void fastForward() {
        // Steps forward one second with no upper clamp; the seek target may go past the duration.
        int curTime = videoView.getCurrentPosition();
        curTime = curTime + 1000;
        videoView.seekTo(curTime);
        seekTimeText.setText(DateUtils.formatTime("mm:ss", curTime));
        seekTimeText.setVisibility(VISIBLE);
    }

    public ImageView getFirstFrameImageView() {
        return firstFrameImage;
    }

    /**
     * networkType comes from DeviceUtils.getNetworkType: -1 clears wifiConfirmed and any other
     * value sets it. Types 0 to 2 pause and prompt only when pauseOnNetworkLoss is on. Type 3
     * closes the prompt and resumes unless the user paused. The receiver uses its own videoView
     * field, not the enclosing instance.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        public VideoView videoView;

        @Override
        public void onReceive(Context context, Intent intent) {
            int networkType = DeviceUtils.getNetworkType(context);
            videoView.wifiConfirmed = networkType != -1;

            switch (networkType) {
                // 非 WIFI 网络
                case 0:
                case 1:
                case 2:
                    if (videoView.pauseOnNetworkLoss) {
                        videoView.pause();
                        videoView.showMobileDialog();
                    }
                    break;

                // WIFI
                case 3:
                    if (videoView.wifiAlertDialog != null && videoView.wifiAlertDialog.isShowing()) {
                        videoView.wifiAlertDialog.dismiss();
                    }
                    if (!videoView.pausedByUser) {
                        if (videoView.videoView.getVideoViewPlayState() != InnerVideoView.STATE_PLAYING) {
                            videoView.play();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public final void showMobileDialog() {
        // The dialog is built once and reused. Confirm resumes unless the user paused, and decline
        // hides the spinner and pauses. Cancelling it with back or an outside tap hides the
        // spinner and releases the player through pausePlayback.
        if (wifiAlertDialog == null) {
            wifiAlertDialog = new AlertDialog.Builder(getContext()).setTitle("警告").setMessage(
                    "你在非WIFI环境下，确定要播放吗？").setPositiveButton("确定", new
                    DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!pausedByUser) {
                        play();
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressBar.setVisibility(GONE);
                    if (!pausedByUser) {
                        pause();
                    }
                }
            }).create();
            wifiAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressBar.setVisibility(GONE);
                    pausePlayback();
                }
            });
        }
        // A second call while the dialog is open does nothing, so repeated network broadcasts do
        // not stack dialogs.
        if (wifiAlertDialog.isShowing()) {
            return;
        }
        wifiAlertDialog.show();
    }


    public final void toggleFullScreen() {
        // Flips the flag at once and tells the controller and listener. The height itself is set
        // later by onConfigurationChanged, once the requested orientation takes effect.
        if (isFullScreen) {
            isFullScreen = false;
            if (mediaController != null) {
                mediaController.setShowState(isFullScreen);
            }
            setPortrait();
            if (videoViewListener != null) {
                videoViewListener.onExitFullScreen();
            }
        } else {
            isFullScreen = true;
            setLandscape();
            if (mediaController != null) {
                mediaController.setShowState(isFullScreen);
            }

            if (videoViewListener != null) {
                videoViewListener.onEnterFullScreen();
            }
        }
    }

    public final void notifyStateChanged() {

    }

    // 供各监听类访问内部状态的静态方法

    public static void invokeShowMobileDialog(VideoView view) {
        view.showMobileDialog();
    }

    public static IMediaController getMediaController(VideoView view) {
        return view.mediaController;
    }

    public static InnerVideoView getVideoView(VideoView view) {
        return view.videoView;
    }

    public static boolean isLocked(VideoView view) {
        return view.isLocked;
    }

    public static ImageView getLockButton(VideoView view) {
        return view.lockButton;
    }

    public static Handler getMessageHandler(VideoView view) {
        return view.handler;
    }

    public static boolean isFullScreen(VideoView view) {
        return view.isFullScreen;
    }

    public static void invokeSetMatchParentHeight(VideoView view) {
        view.setMatchParentHeight();
    }

    public static OnVideoViewListener getVideoViewListener(VideoView view) {
        return view.videoViewListener;
    }

    public static int getCurrentVolume(VideoView view) {
        return view.volume;
    }

    public static AudioManager getAudioManager(VideoView view) {
        return view.audioManager;
    }

    public static int getMaxVolume(VideoView view) {
        return view.maxVolume;
    }

    public static void invokeRewind(VideoView view) {
        view.rewind();
    }

    public static void invokeFastForward(VideoView view) {
        view.fastForward();
    }

    public static IMediaPlayer.OnPreparedListener getOnPreparedListener(VideoView view) {
        return view.onPreparedListener;
    }

    public static boolean isErrorEnabled(VideoView view) {
        return view.errorEnabled;
    }

    public static ProgressBar getProgressBar(VideoView view) {
        return view.progressBar;
    }

    public static void invokeSetAspectHeight(VideoView view) {
        view.setAspectHeight();
    }

    public static int getControlBarDuration(VideoView view) {
        return view.controlBarDuration;
    }

    public static IMediaPlayer.OnInfoListener getOnInfoListener(VideoView view) {
        return view.onInfoListener;
    }

    public static FrameLayout getBufferingLayout(VideoView view) {
        return view.bufferingLayout;
    }

    public static boolean isWifiConfirmed(VideoView view) {
        return view.wifiConfirmed;
    }

    public static boolean isBuffering(VideoView view) {
        return view.buffering;
    }

    public static IMediaPlayer.OnErrorListener getOnErrorListener(VideoView view) {
        return view.onErrorListener;
    }

    public static RelativeLayout getErrorLayout(VideoView view) {
        return view.errorLayout;
    }

    public static IMediaPlayer.OnCompletionListener getOnCompletionListener(VideoView view) {
        return view.onCompletionListener;
    }

    public static IMediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener(VideoView view) {
        return view.onVideoSizeChangedListener;
    }

    public static void invokeNotifyStateChanged(VideoView view) {
        view.notifyStateChanged();
    }

    public static boolean isPausedByUser(VideoView view) {
        return view.pausedByUser;
    }

    public static void invokeToggleFullScreen(VideoView view) {
        view.toggleFullScreen();
    }

    public static AlertDialog getWifiAlertDialog(VideoView view) {
        return view.wifiAlertDialog;
    }

    public static boolean isPauseOnNetworkLoss(VideoView view) {
        return view.pauseOnNetworkLoss;
    }

    /**
     * The static setters write shared state for the listener classes and return the value stored.
     */
    public static int setCurrentVolume(VideoView view, int volume) {
        view.volume = volume;
        return volume;
    }

    /**
     * Forwards a raise (1) or lower (-1) step from the gesture listener to setVolume.
     */
    public static void adjustVolume(VideoView view, int index) {
        view.setVolume(index);
    }

    public static boolean setBuffering(VideoView view, boolean buffering) {
        view.buffering = buffering;
        return buffering;
    }

    public static boolean setPausedForBuffer(VideoView view, boolean pausedForBuffer) {
        view.pausedForBuffer = pausedForBuffer;
        return pausedForBuffer;
    }

    public static boolean setPausedByUser(VideoView view, boolean pausedByUser) {
        view.pausedByUser = pausedByUser;
        return pausedByUser;
    }

    public static boolean setErrorEnabled(VideoView view, boolean errorEnabled) {
        view.errorEnabled = errorEnabled;
        return errorEnabled;
    }

    public static boolean setWifiConfirmed(VideoView view, boolean wifiConfirmed) {
        view.wifiConfirmed = wifiConfirmed;
        return wifiConfirmed;
    }

    public static int setVideoHeight(VideoView view, int videoHeight) {
        view.videoHeight = videoHeight;
        return videoHeight;
    }

    public static int setCurrentPosition(VideoView view, int currentPosition) {
        view.currentPosition = currentPosition;
        return currentPosition;
    }

    /**
     * Does nothing on audio focus changes, so playback is not paused or ducked when focus moves.
     */
    public static class AudioFocusIgnorer implements AudioManager.OnAudioFocusChangeListener
    {

        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }

    /**
     * A user error listener, if set, takes over fully and its result is returned. Otherwise the
     * error layer shows only while errorEnabled is true, which VideoViewPreparedListener clears
     * after each successful prepare.
     */
    public static class PlayerErrorListener implements IMediaPlayer.OnErrorListener {
        public VideoView videoView;

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            if (VideoView.getOnErrorListener(videoView) != null) {
                return VideoView.getOnErrorListener(videoView).onError(iMediaPlayer, what, extra);
            }

            if (VideoView.isErrorEnabled(videoView)) {
                VideoView.getVideoView(videoView).stopPlayback();
                VideoView.getBufferingLayout(videoView).setVisibility(View.VISIBLE);
                VideoView.getErrorLayout(videoView).setVisibility(View.VISIBLE);
                VideoView.getProgressBar(videoView).setVisibility(View.GONE);
            }
            return false;
        }

    }

    public static class PlayerCompletionListener implements IMediaPlayer.OnCompletionListener {
        public VideoView videoView;

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // The user callback runs before the rewind to 0, so it sees the player still at its
            // end position.
            if (VideoView.getOnCompletionListener(videoView) != null) {
                VideoView.getOnCompletionListener(videoView).onCompletion(iMediaPlayer);
            }

            VideoView.getVideoView(videoView).seekTo(0);
            if (VideoView.getMediaController(videoView) != null) {
                VideoView.getMediaController(videoView).setCurTime(0L);
            }

            // 播放结束后，重新开始刷新进度
            VideoView.getMessageHandler(videoView).removeMessages(VideoView.MSG_POST);
            // Restarts the one-second refresh so the seek bar follows the rewound player.
            VideoView.getMessageHandler(videoView).sendEmptyMessageDelayed(VideoView.MSG_POST, 1000);
        }
    }

    /**
     * Must be added to the inner view's ViewTreeObserver, because that is the observer it removes
     * itself from.
     */
    public static class VideoHeightRecorder implements ViewTreeObserver.OnPreDrawListener {
        public VideoView videoView;

        @Override
        public boolean onPreDraw() {
            // Keeps the first non-zero height of the inner view for setAspectHeight, then unregisters.
            // Every draw pass goes on.
            if (VideoView.getVideoView(videoView).getHeight() > 0) { // 记录视频控件的高度
                VideoView.setVideoHeight(videoView, VideoView.getVideoView(videoView).getHeight());
                VideoView.getVideoView(videoView).getViewTreeObserver().removeOnPreDrawListener(this);
            }
            return true;
        }
    }

    /**
     * Only passes size changes on to the user listener; layout height is left to setAspectHeight.
     */
    public static class VideoSizeChangedForwarder implements IMediaPlayer.OnVideoSizeChangedListener {
        public VideoView videoView;


        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {


            if (VideoView.getOnVideoSizeChangedListener(videoView) != null) {
                            VideoView.getOnVideoSizeChangedListener(videoView).onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
            }
        }
    }
}
