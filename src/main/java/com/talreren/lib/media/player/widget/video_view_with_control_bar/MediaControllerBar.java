/*
 * A control bar view that shows play state, a seek bar, current and total time and a full-screen
 * toggle, and reports input to a single OnMediaControlBarListener. The player side pushes state in
 * through the overridden setters: the times, the seek bar max, progress and secondary progress,
 * and the play and full-screen icons. Clicks and seek bar events flow back out through the
 * listener. initViews runs in every constructor, so the child views exist before any setter is
 * called. Visibility is driven by show, show(timeout) and hide, and isShowing reads it back.
 */
package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talreren.lib.media.player.R;
import com.talreren.lib.media.player.utils.DateUtils;

/**
 * 媒体控制栏
 */
public class MediaControllerBar extends FrameLayout implements IMediaController, View.OnClickListener {

    /**
     * Only one listener is held: setting another replaces it, and null makes clicks and seek bar
     * events go unreported.
     */
    public OnMediaControlBarListener controlBarListener;
    public SeekBar progressBar;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ImageView fullScreenButton;
    public ImageView playButton;

    public MediaControllerBar(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MediaControllerBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MediaControllerBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Declared final so no subclass can override a method that runs during construction.
     */
    public final void initViews() {
        // Inflated with a null parent, so the layout root's own layout_ attributes are not
        // applied; addView then gives it FrameLayout's default parameters.
        View controlBar = LayoutInflater.from(getContext())
                .inflate(R.layout.lib_video_view_media_control_bar_layout, null);
        addView(controlBar);
        // These IDs must exist in the inflated layout; otherwise findViewById returns null and the
        // listener calls below throw.
        playButton = controlBar.findViewById(R.id.videoPlay);
        progressBar = controlBar.findViewById(R.id.videoPlayProgress);
        currentTimeView = controlBar.findViewById(R.id.videoCurrentProgress);
        totalTimeView = controlBar.findViewById(R.id.videototalTime);
        fullScreenButton = controlBar.findViewById(R.id.videoFullScreen);
        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        // Every SeekBar callback is forwarded, including the onProgressChanged caused by
        // setSeekBarProgress, which Android reports with fromUser false. Listeners can use that
        // flag to tell a user drag from a programmatic update.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (controlBarListener != null) {
                    controlBarListener.onProgressChanged(progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (controlBarListener != null) {
                    controlBarListener.onStartTrackingTouch();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (controlBarListener != null) {
                    controlBarListener.onStopTrackingTouch();
                }
            }
        });
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayerControl) {
        // 不需要，这里没有mediaPlayerControl回调
    }

    @Override
    public void setAnchorView(View view) {
        // 不需要，这里没有anchorView
    }

    @Override
    public void show() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        startAnimation(alphaAnimation);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                clearAnimation();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // ignored
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // ignored
            }
        });
        // Visibility becomes VISIBLE in the same call, not when the animation ends, so isShowing
        // reports true at once.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void show(final int timeout) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        startAnimation(alphaAnimation);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                clearAnimation();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // ignored
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // ignored
            }
        });
        setVisibility(View.VISIBLE);
        // After timeout milliseconds the bar is set to GONE, but only when the context is an
        // Activity that is not finishing; with any other context, such as an application context,
        // the bar stays visible. Nothing here removes a posted runnable, so each show(timeout)
        // call's own timer fires.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof Activity) {
                    if (((Activity) getContext()).isFinishing()) {
                        return;
                    }
                    setVisibility(View.GONE);
                }
            }
        }, timeout);
    }

    @Override
    public void hide() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        startAnimation(alphaAnimation);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                clearAnimation();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // ignored
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // ignored
            }
        });
        // hide leaves the bar INVISIBLE, which keeps its layout space, while the show(timeout)
        // timer uses GONE. isShowing treats both as not showing because it checks only for
        // VISIBLE.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no listener is set. Otherwise the clicked view's ID picks
        // onPlayClick or onFullScreenClick, and any other ID is ignored.
        if (controlBarListener == null) {
            return;
        }
        if (v.getId() == R.id.videoPlay) {
            controlBarListener.onPlayClick();
        } else if (v.getId() == R.id.videoFullScreen) {
            controlBarListener.onFullScreenClick();
        }
    }

    @Override
    public void setControlBarListener(OnMediaControlBarListener listener) {
        this.controlBarListener = listener;
    }

    @Override
    public void setCurTime(long curTime) {
        // curTime and the pattern "mm:ss" are handed to DateUtils.a and the returned text is
        // shown; setTotalTime does the same for the total time.
        currentTimeView.setText(DateUtils.a("mm:ss", curTime));
    }

    @Override
    public void setPlayState(boolean isPlay) {
        // true, meaning playing, shows the pause icon; false shows the play icon.
        playButton.setImageResource(isPlay ? R.drawable.lib_video_view_icon_pause : R.drawable.lib_video_view_icon_play);
    }

    @Override
    public void setSeekBarMax(int max) {
        // Progress and secondary progress are read against this max; SeekBar clamps values outside
        // its range.
        progressBar.setMax(max);
    }

    @Override
    public void setSeekBarProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void setSeekBarSecondaryProgress(int secondaryProgress) {
        progressBar.setSecondaryProgress(secondaryProgress);
    }

    @Override
    public void setShowState(boolean isFullScreen) {
        if (isFullScreen) {
            // In full screen the button shows the minimize icon, otherwise the full-screen icon.
            fullScreenButton.setImageResource(R.drawable.lib_video_view_icon_minisreen);
        } else {
            fullScreenButton.setImageResource(R.drawable.lib_video_view_icon_fullscreen);
        }
    }

    @Override
    public void setTotalTime(long totalTime) {
        totalTimeView.setText(DateUtils.a("mm:ss", totalTime));
    }
}
