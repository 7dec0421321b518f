/*
 * A view that plays one voice clip from a MediaAdapter.MediaInfo, with a Lottie animation and a
 * seconds label that counts down while it plays. Playback goes through the static MediaManager: a
 * fresh start releases whatever it is playing, stamps this view's hashCode as the stream type and
 * records the start time, which lets a rebound view pick up a clip that is already playing and
 * show the right remaining time. Remote paths are fetched with VoiceLoadManager and played once
 * cached. The listener hears starts and stops, with clicked telling taps from automatic changes.
 */
package com.dalvebex.android.moment.publish.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.voice.MediaManager;
import com.dalvebex.android.common.voice.VoiceFileCache;
import com.dalvebex.android.common.voice.VoiceLoadManager;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.publish.PublishActivity;
import com.dalvebex.android.moment.publish.adapter.MediaAdapter;
import com.dalvebex.android.moment.statistics.MomentStatisticsUtils;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.StringUtils;
import com.talreren.base.util.ToastUtils;

public class MomentVoiceLayout extends FrameLayout
  implements View.OnClickListener {

  public View rootView;
  public TextView secondText;
  public LottieAnimationView animationView;

  /**
   * Clip currently bound; download callbacks compare against it to ignore results for a clip that
   * has since been replaced.
   */
  public MediaAdapter.MediaInfo mediaInfo;
  public VoiceLoadManager loadManager;
  public CountDownTimer countDownTimer;

  /**
   * Clip length in milliseconds, from the info's duration in seconds: 2.5 becomes 2500.
   */
  public long durationMs;
  public boolean isPlaying = false;
  /**
   * Set when playback was picked up from MediaManager instead of started here; only then does the
   * countdown's finish clear the state and notify the listener.
   */
  public boolean isResumed = false;
  public OnAudioStatusListener listener;

  /**
   * Passed to statistics when a clip is played outside PublishActivity.
   */
  public int source;

  public MomentVoiceLayout(@NonNull Context context) {
    this(context, null);
  }

  public MomentVoiceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Inflation must come before bindViews, and bindViews before bindClick, because the click
   * listener is set on the inflated root view.
   */
  public MomentVoiceLayout(@NonNull Context context, @Nullable AttributeSet attrs,
    int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.moments_voice_layout, this);
    bindViews();
    initLoadManager();
    bindClick();
  }

  public void setListener(OnAudioStatusListener listener) {
    this.listener = listener;
  }

  public final void bindClick() {
    rootView.setOnClickListener(this);
  }

  public final void initLoadManager() {
    loadManager = new VoiceLoadManager();
  }

  public final void bindViews() {
    rootView = findViewById(R.id.layout_root);
    secondText = findViewById(R.id.tv_voice_second);
    animationView = findViewById(R.id.voice_animation);
  }

  public boolean isPlaying() {
    return isPlaying;
  }

  public void setMediaInfo(MediaAdapter.MediaInfo mediaInfo) {
    bindMediaInfo(mediaInfo, false);
  }

  public void setSource(int source) {
    this.source = source;
  }

  /**
   * A null info leaves the old duration and timer untouched; an unchecked clip is stopped,
   * releasing the player only when isVoiceStop is true, though on the publish screen MediaManager
   * is stopped anyway; a checked clip resumes or starts playing.
   */
  public void bindMediaInfo(MediaAdapter.MediaInfo mediaInfo, boolean isVoiceStop) {
    isResumed = false;
    this.mediaInfo = mediaInfo;
    if (mediaInfo == null) {
      return;
    }
    durationMs = (long) (mediaInfo.duration * 1000F);
    if (!mediaInfo.checked) {
      stopPlayback(isVoiceStop);
      if (getContext() instanceof PublishActivity) {
        if (MediaManager.isPlaying()) {
          MediaManager.stop();
        }
      }
    } else {
      playVoice(mediaInfo.path);
    }
  }

  public final void playAnimation() {
    // Loads and starts the animation only when it is not running, so repeated calls don't restart
    // it mid-play.
    if (!animationView.isAnimating()) {
      animationView.setAnimation("animation/moment_play_voice.json");
      animationView.playAnimation();
    }
  }

  public final void resetAnimation() {
    if (animationView != null) {
      animationView.cancelAnimation();
      animationView.setProgress(0);
      animationView.setImageResource(R.drawable.moment_icon_audio_play);
    }
  }

  /**
   * Downloads only while a clip is bound.
   */
  public final void playIfBound(String url) {
    if (mediaInfo == null) {
      return;
    }
    downloadVoice(url);
  }

  /**
   * Any earlier timer is cancelled before being replaced, so only one ticks; the new one is built
   * but not started, and callers start it once playback is ready. It ticks each second, showing
   * time left and resuming the animation if it has stopped.
   */
  public final void startCountDown(long duration) {
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    countDownTimer = new CountDownTimer(duration, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        secondText.setText(DateUtils.formatDuration(millisUntilFinished));
        if (!animationView.isAnimating()) {
          animationView.resumeAnimation();
        }
      }

      @Override
      public void onFinish() {
        // Shows the start text and resets the animation; only a resumed clip also restores the
        // full duration, clears isPlaying and reports a stop here, since a clip started by this
        // view reports through the completion callback.
        secondText.setText(getContext().getString(R.string.time_start));
        resetAnimation();
        if (isResumed) {
          secondText.setText(DateUtils.formatDuration(durationMs));
          isPlaying = false;
          if (listener != null) {
            listener.onStatusChanged(false, false);
          }
        }
      }
    };
  }

  @Override public void onClick(View v) {
    // Taps are ignored until a clip is bound; after toggling, the listener gets the new state with
    // clicked set to true.
    if (v.getId() == R.id.layout_root) {
      if (mediaInfo == null) {
        return;
      }
      togglePlay();
      if (listener != null) {
        listener.onStatusChanged(isPlaying, true);
      }
    }
  }

  /**
   * isPlaying turns true before playVoice, so it already reads as playing while the clip downloads
   * or prepares; a stop always asks for the player to be released.
   */
  public final void togglePlay() {
    if (!isPlaying) {
      isPlaying = true;
      playVoice(mediaInfo.path);
      if (getContext() instanceof PublishActivity) {
        // On the publish screen a play is reported as access point 196; elsewhere a voice-play
        // event is reported with source.
        AccessPointReporter.create().setResourceKey("interestingdate")
          .setAccessPoint(196)
          .setAccessPointDesc("动态发布详情页-动态待发布栏-“预览语音”点击量").report();
      } else {
        MomentStatisticsUtils.reportVoicePlay(source);
      }
    } else {
      isPlaying = false;
      stopPlayback(true);
    }
  }

  public final void downloadVoice(String url) {
    // Captures the clip bound at request time: on success its path becomes the local file either
    // way, but it only plays if the same clip is still bound; an error always shows the no-network
    // toast, but only stops and notifies for that clip.
    final MediaAdapter.MediaInfo info = mediaInfo;
    loadManager.load(url, new VoiceLoadManager.VoiceLoadListener() {
      @Override public void onSuccess(String path) {
        info.path = path;
        if (mediaInfo == info) {
          playVoice(path);
        }
      }

      @Override public void onError() {
        ToastUtils.showToast(getContext(), R.string.no_network_connected);
        if (mediaInfo == info) {
          stopPlayback(false);
          if (listener != null) {
            listener.onStatusChanged(false, false);
          }
        }
      }
    });
  }

  /**
   * <br>描述：播放语音
   *
   * @param path 播放语音的本地路径
   * 建议播放的如果是网络资源，要加锁处理
   */
  public synchronized void playVoice(String path) {
    // An empty path does nothing.
    if (StringUtils.isEmpty(path)) {
      return;
    }
    // An uncached path starting with http is downloaded and played once fetched; any other
    // uncached path is dropped without notice.
    if (!VoiceFileCache.isFileCached(path)) {
      // 如果获取不到本地语音缓存文件
      // 尝试网络加载
      if (path.startsWith("http") || path.startsWith("https")) {
        playIfBound(path);
      }
      return;
    }
    // This branch runs when MediaManager is already playing this path for a checked clip: the view
    // takes over the display without restarting the audio.
    if (mediaInfo.checked
      && MediaManager.isPlaying()
      && !TextUtils.isEmpty(MediaManager.getCurrentPath())
      && MediaManager.getCurrentPath().equals(path)) {
      // 如果当前语音按钮已被选，媒体正在播放，path是当前正在播放的语音
      // 判断是否是自己
      if (hashCode() == MediaManager.getStreamType()) {
        if (animationView.isAnimating()) {
          return;
        }
      }
      isResumed = true;
      long playTime = 0;
      // 如果已经记录了开始播放时间
      if (MediaManager.getPlayTime() > 0) {
        // Elapsed time since the recorded start sets how long the countdown still runs: with
        // durationMs 10000 and a start 4000 ms ago it runs 6000 ms, and a negative or
        // longer-than-clip gap falls back to the full length.
        playTime = System.currentTimeMillis() - MediaManager.getPlayTime();
        if (playTime < 0 || playTime > durationMs) {
          playTime = 0;
        }
      }
      // The timer must exist before start is called, so startCountDown comes first.
      startCountDown(durationMs - playTime);
      playAnimation();
      countDownTimer.start();
      isPlaying = true;
    } else {
      //设置记录的播放开始时间为0
      MediaManager.setPlayTime(0);
      // 设置播放标记是当前控件
      MediaManager.setStreamType(this.hashCode());
      // Fresh start: the timer is built now but started only in onPrepared, so the countdown lines
      // up with audible playback.
      startCountDown(durationMs);
      if (MediaManager.isPlaying()) {
        // Anything MediaManager is still playing is released before the new clip is handed to it.
        MediaManager.release();
      }
      MediaManager.play(path, new MediaPlayer.OnPreparedListener() {
        @Override public void onPrepared(MediaPlayer mp) {
          playAnimation();
          countDownTimer.start();
          isPlaying = true;
          // 刚刚开始播放，记录开始播放时间
          MediaManager.setPlayTime(System.currentTimeMillis());
        }
      }, new MediaPlayer.OnCompletionListener() {
        // Completion resets the display without releasing the player and reports a stop with
        // clicked false.
        @Override public void onCompletion(MediaPlayer mp) {
          stopPlayback(false);
          isPlaying = false;
          if (listener != null) {
            listener.onStatusChanged(false, false);
          }
        }
      });
    }
  }

  /**
   * Returns the view to idle: with release true, MediaManager is released if it is playing, then
   * the flag, animation and timer are reset and the full duration shown again.
   */
  public void stopPlayback(boolean release) {
    if (release && MediaManager.isPlaying()) {
      MediaManager.release();
    }
    isPlaying = false;
    resetAnimation();
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    secondText.setText(DateUtils.formatDuration(durationMs));
  }

  /**
   * Receives the playing state after each change; clicked is true only when the change came from a
   * tap.
   */
  public interface OnAudioStatusListener {
    void onStatusChanged(boolean isPlaying, boolean clicked);
  }
}
