/*
 * A press-and-hold voice recording control that drives the VoiceRecordManager instance and reports
 * results through AudioRecordListener. A press inside a central area starts recording. The
 * manager's onPrepared callback posts START_VOICE, which enters the sending state and starts a 100
 * ms UPDATE_LEFT_TIME tick. That tick counts seconds, resizes the recording indicator by amplitude
 * and auto-sends at 60 s. Moving the finger toggles between sending and cancel; lifting it sends,
 * discards or shows a too-short notice. setState switches child visibility and notifies the
 * listener, and detaching ends the recording and clears handler messages and listeners.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.voice.MediaManager;
import com.dalvebex.android.common.voice.VoiceRecordManager;
import com.dalvebex.android.message.R;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.FilePathUtils;
import com.talreren.base.util.FileUtils;
import com.talreren.log.LogUtils;

import java.io.File;

/**
 * 语音发送控件
 */
public class VoiceSendLayout extends FrameLayout implements VoiceRecordManager.OnAudioPrepareListener, Handler.Callback {
    /**
     * Message codes handled by handleMessage; all of them go through the one handler field below.
     */
    private static final int START_VOICE = 0x10;
    private static final int UPDATE_VOLUME = 0x11;
    private static final int STOP_VOICE = 0x12;
    private static final int UPDATE_LEFT_TIME = 0x13;
    /**
     * View states numbered 1 to 5 in order; setState compares them to skip repeated transitions.
     */
    private static final int STATE_SEND = 1;
    private static final int STATE_START = STATE_SEND + 1;
    private static final int STATE_SENDING = STATE_START + 1;
    private static final int STATE_TOO_SHORT = STATE_SENDING + 1;
    private static final int STATE_CANCEL = STATE_TOO_SHORT + 1;
    public View contentLayout;
    public TextView slideUpCancelText;
    public TextView slideUpCancelSecond;
    public TextView voiceTooShortText;
    public TextView slideUpCancelSendText;
    public View startIcon;
    public View startTips;
    public View cancelIcon;
    public TextView recordingText;
    public TextView recordingTooShortText;
    /**
     * Starts at STATE_SEND, so until another state is set the overlay looks as the inflated layout
     * defines it.
     */
    public int state = STATE_SEND;
    public View titleLayout;
    public VoiceRecordManager recordManager;
    /**
     * Set when the manager reports readiness and cleared on finger up, gesture cancel or detach.
     * START_VOICE only begins a session while it is still set, so a finger lifted before
     * preparation finishes never enters the recording state.
     */
    public boolean prepared = false;
    /**
     * True from START_VOICE until reset, the 60 s limit or detach; moves and finger-up only act on
     * a session while it is true.
     */
    public boolean recording = false;
    /**
     * Created with this view as its callback on the constructing thread's looper, so every message
     * below runs on that thread.
     */
    public Handler handler = new Handler(this);
    /**
     * Elapsed time counted in 0.1 s steps by UPDATE_LEFT_TIME, not read from the recorder.
     */
    public float recordSeconds;
    public AudioRecordListener audioRecordListener;

    public VoiceSendLayout(Context context) {
        this(context, null);
    }

    public VoiceSendLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 恢复语音发送控件状态
     */
    public final void resetRecordState() {
        // Returning to STATE_SEND hides the overlay, and removing the pending tick stops
        // recordSeconds from growing.
        recording = false;
        setState(STATE_SEND);
        handler.removeMessages(UPDATE_LEFT_TIME);
    }

    public int getCurrentState() {
        return state;
    }

    /**
     * Callback which is invoked when a message is processed. Implementations must return true
     * if the message has been processed and no further handling is necessary.
     *
     * @param msg A {@link Message} object
     * @return True if no further handling is desired
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Only acts if prepared is still set. recordSeconds is zeroed here so the count runs
            // from actual readiness, and the first tick is sent at once.
            case START_VOICE:
                if (prepared) {
                    recording = true;
                    recordSeconds = 0f;
                    setState(STATE_SENDING);
                    if (audioRecordListener != null) {
                        audioRecordListener.onStart();
                    }
                    handler.sendEmptyMessage(UPDATE_LEFT_TIME);
                }
                break;
            case UPDATE_VOLUME:
                // The target size grows with the level: 110 dp at level 0 and 170 dp at level 5.
                // At level 2 and density 1 it is 110 + 60 * 2 / 5 = 134 px.
                int amplitudeLevel = recordManager.getAmplitudeLevel(5);
                LogUtils.debug(amplitudeLevel + "");
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                final int finalAmplitudeLevel = amplitudeLevel;
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = animation.getAnimatedFraction();
                        int height = DensityUtils.dp2px(getContext(), 110) + DensityUtils.dp2px(getContext(), 60) * finalAmplitudeLevel / 5;
                        FrameLayout.LayoutParams layoutParams = (LayoutParams) recordingText.getLayoutParams();
                        // Width is set equal to height, keeping the indicator square. The current
                        // height is read back each frame, so each step starts from the size the
                        // previous frame set; at fraction 1 the size equals the target exactly.
                        layoutParams.width = layoutParams.height = (int) (layoutParams.height + (height - layoutParams.height) * animatedValue);
                        recordingText.setLayoutParams(layoutParams);
                    }
                });
                // A new 100 ms animation starts on each tick, matching the tick interval.
                animator.setDuration(100L);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.start();
                break;
            case STOP_VOICE:
                // Reached from the 60 s limit: the file is delivered, or the error dialog is
                // shown, and the control is reset.
                sendRecording();
                resetRecordState();
                break;
            case UPDATE_LEFT_TIME:
                // Each tick adds 0.1 s, and the text shows whole seconds truncated, so 2.9 s shows
                // as 2. About 600 ticks reach the 60 s limit.
                recordSeconds += 0.1f;
                slideUpCancelSecond.setText(getResources().getString(R.string.n_second, (int) recordSeconds));
                if (recordSeconds >= 60f) {
                    // Clearing recording before STOP_VOICE runs makes later moves and finger-up
                    // ignore this session.
                    recording = false;
                    handler.sendEmptyMessage(STOP_VOICE);
                } else {
                    handler.sendEmptyMessage(UPDATE_VOLUME);
                }
                // The next tick is queued even at the limit. STOP_VOICE was queued first with no
                // delay, and its resetRecordState removes this pending tick.
                handler.sendEmptyMessageDelayed(UPDATE_LEFT_TIME, 100L);
                break;
        }
        // Returning false lets Handler also run its own handleMessage after this callback.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching clears the listener, so reattaching must register this view with the manager
        // again.
        recordManager.setListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A session in progress is discarded rather than sent.
        if (recording) {
            recordManager.cancelRecording();
        } else if (prepared) {
            // After the 60 s auto-send the file is already sent, so it is only stopped, not deleted.
            recordManager.stopRecording();
        }
        recording = false;
        prepared = false;
        // Drops every pending start, tick, volume and stop message, so none of them runs against a
        // detached view.
        handler.removeCallbacksAndMessages(null);
        recordManager.setListener(null);
        audioRecordListener = null;
    }

    /**
     * 准备出错
     */
    @Override
    public void onError() {
        // Preparation failure shows the dialog with the permission_title text and stops the tick;
        // the current state is left unchanged.
        showRecordError(false);
        handler.removeMessages(UPDATE_LEFT_TIME);
    }

    /**
     * 音频初始化完毕
     */
    @Override
    public void onPrepared() {
        prepared = true;
        // Starting goes through the handler, so the state change runs on the handler's thread.
        handler.sendEmptyMessage(START_VOICE);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the inset central area starts recording; presses elsewhere
                // are still consumed below but do nothing.
                if (isInsideCenter(eventX, eventY)) {
                    // 两秒内不重复开始录音
                    if (System.currentTimeMillis() - lastStartTime < 2000) {
                        return false;
                    }
                    lastStartTime = System.currentTimeMillis();
                    if (MediaManager.isPlaying()) {
                        MediaManager.release();
                    }
                    // Nothing changes on screen until the manager calls onPrepared.
                    recordManager.startRecording();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // Cancel applies when the finger leaves the visible area or rises into its top
                    // 55 dp, and moving back switches to sending again. Because setState ignores
                    // repeats, the listener hears only real changes.
                    if (isOutsideCenter(eventX, eventY)) {
                        setState(STATE_CANCEL);
                    } else {
                        setState(STATE_SENDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cleared first so that a START_VOICE still queued after a quick tap does not
                // begin a session.
                prepared = false;
                if (recording) {
                    // Under 1 s, the too-short state shows for 1.5 s before the recording is
                    // discarded and the control is reset.
                    if (recordSeconds < 1.0f) {
                        setState(STATE_TOO_SHORT);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recordManager != null) {
                                    recordManager.cancelRecording();
                                }
                                resetRecordState();
                            }
                        }, 1500);
                    } else {
                        if (state == STATE_SENDING) {
                            sendRecording();
                            resetRecordState();
                        } else if (state == STATE_CANCEL) {
                            if (recordManager != null) {
                                recordManager.cancelRecording();
                            }
                            resetRecordState();
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, such as a parent intercepting the touch, still delivers
                // what was recorded instead of discarding it.
                prepared = false;
                sendRecording();
                resetRecordState();

                break;
        }

        // Consuming the event keeps the gesture's moves and finger-up coming to this view; only
        // the debounced press above returns false.
        return true;
    }

    public void setAudioRecordListener(AudioRecordListener audioRecordListener) {
        this.audioRecordListener = audioRecordListener;
    }

    public void setState(int state) {
        // Repeated states return early, so visibility work and listener calls happen only on a
        // change; this.state is written after the switch.
        if (this.state == state) {
            return;
        } else {
            LogUtils.debug(state + "");
            switch (state) {
                // Idle: title and content are hidden and the listener is told View.VISIBLE. Unlike
                // the other states, it does not call onRecordStateChanged.
                case STATE_SEND:
                    titleLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    if (audioRecordListener != null) {
                        audioRecordListener.onViewVisibilityChanged(View.VISIBLE);
                    }
                    break;
                // Start: only the start icon and tips show inside the content, and the title stays
                // hidden.
                case STATE_START:
                    titleLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    startIcon.setVisibility(View.VISIBLE);
                    startTips.setVisibility(View.VISIBLE);
                    cancelIcon.setVisibility(View.GONE);
                    recordingText.setVisibility(View.GONE);
                    recordingTooShortText.setVisibility(View.GONE);
                    if (audioRecordListener != null) {
                        audioRecordListener.onViewVisibilityChanged(View.VISIBLE);
                        audioRecordListener.onRecordStateChanged();
                    }
                    break;
                // Recording: shows the seconds counter and the amplitude indicator, hides the
                // cancel and too-short views, and tells the listener View.GONE.
                case STATE_SENDING:
                    titleLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    slideUpCancelText.setVisibility(View.VISIBLE);
                    slideUpCancelSecond.setVisibility(View.VISIBLE);
                    voiceTooShortText.setVisibility(View.GONE);
                    slideUpCancelSendText.setVisibility(View.GONE);
                    startIcon.setVisibility(View.GONE);
                    startTips.setVisibility(View.GONE);
                    cancelIcon.setVisibility(View.GONE);
                    recordingText.setVisibility(View.VISIBLE);
                    recordingTooShortText.setVisibility(View.GONE);
                    if (audioRecordListener != null) {
                        audioRecordListener.onViewVisibilityChanged(View.GONE);
                        audioRecordListener.onRecordStateChanged();
                    }
                    break;
                // Too short: replaces the counter and indicator with the two too-short text views.
                case STATE_TOO_SHORT:
                    titleLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    slideUpCancelText.setVisibility(View.GONE);
                    slideUpCancelSecond.setVisibility(View.GONE);
                    voiceTooShortText.setVisibility(View.VISIBLE);
                    slideUpCancelSendText.setVisibility(View.GONE);
                    startIcon.setVisibility(View.GONE);
                    startTips.setVisibility(View.GONE);
                    cancelIcon.setVisibility(View.GONE);
                    recordingText.setVisibility(View.GONE);
                    recordingTooShortText.setVisibility(View.VISIBLE);
                    if (audioRecordListener != null) {
                        audioRecordListener.onViewVisibilityChanged(View.GONE);
                        audioRecordListener.onRecordStateChanged();
                    }
                    break;
                // Cancel: shows cancelIcon and slideUpCancelSendText in place of the counter and
                // indicator.
                case STATE_CANCEL:
                    titleLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    slideUpCancelText.setVisibility(View.GONE);
                    slideUpCancelSecond.setVisibility(View.GONE);
                    voiceTooShortText.setVisibility(View.GONE);
                    slideUpCancelSendText.setVisibility(View.VISIBLE);
                    startIcon.setVisibility(View.GONE);
                    startTips.setVisibility(View.GONE);
                    cancelIcon.setVisibility(View.VISIBLE);
                    recordingText.setVisibility(View.GONE);
                    recordingTooShortText.setVisibility(View.GONE);
                    if (audioRecordListener != null) {
                        audioRecordListener.onViewVisibilityChanged(View.GONE);
                        audioRecordListener.onRecordStateChanged();
                    }
                    break;
            }
            this.state = state;
        }
    }

    public final void initView() {
        // Children are inflated directly into this FrameLayout, so each findView below looks them
        // up there.
        LayoutInflater.from(getContext()).inflate(R.layout.voice_send_layout, this);
        titleLayout = findView(R.id.voice_layout_title);
        contentLayout = findView(R.id.voice_layout_content);
        slideUpCancelText = findView(R.id.slide_up_and_cancel_text);
        slideUpCancelSecond = findView(R.id.slide_up_and_cancel_second);
        voiceTooShortText = findView(R.id.voice_record_too_short_text);
        slideUpCancelSendText = findView(R.id.slide_up_cancel_send_text);
        startIcon = findView(R.id.voice_start_icon);
        startTips = findView(R.id.tv_voice_start_tips);
        cancelIcon = findView(R.id.voice_cancel_icon);
        recordingText = findView(R.id.voice_recording);
        recordingTooShortText = findView(R.id.voice_recording_too_short);
        // The output directory is set from the application context, and this view registers itself
        // as the listener.
        recordManager = VoiceRecordManager.getInstance();
        recordManager.setOutputDir(FilePathUtils.getVoiceDirPath(BaseApplication.getAppContext()));
        recordManager.setListener(this);

    }

    public <T extends View> T findView(int id) {
        // Unchecked cast whose type comes from the assignment, so a mismatched view type fails
        // with ClassCastException at the call site.
        return (T) findViewById(id);
    }

    public final void sendRecording() {
        // Reports only when a listener, the manager and a path all exist. With no listener,
        // nothing is reported and no dialog appears, but the recorder is still stopped below.
        if (audioRecordListener != null && recordManager != null && recordManager.getFilePath() != null) {
            String voicePath = recordManager.getFilePath();
            File voiceFile = new File(voicePath);
            // A missing or zero-size file counts as failure and shows the record-failed dialog.
            if (voiceFile.exists() && FileUtils.getFileSize(voiceFile) != 0) {
                audioRecordListener.onRecordFinished(recordSeconds, voicePath, FileUtils.getFileSize(voiceFile));
            } else {
                showRecordError(true);
            }
        }
        if (recordManager != null) {
            // Stopping runs whether or not the file was reported.
            recordManager.stopRecording();
        }
    }

    public final boolean isOutsideCenter(int eventX, int eventY) {
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        // Only the top of the visible rect moves down 55 dp, so a point is outside when it is
        // above that line or off the view. On a 360 x 300 dp view at density 1, y = 40 is outside
        // and y = 60 is not.
        rect.top += DensityUtils.dp2px(getContext(), 55);
        if (rect.contains(eventX, eventY)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isInsideCenter(int eventX, int eventY) {
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        rect.top += DensityUtils.dp2px(getContext(), 55);
        // The start area is inset 55 dp at top and bottom and 100 dp on each side. On the same 360
        // x 300 view it runs from (100, 55) to (260, 245), so a press at x = 80 does not start.
        rect.bottom -= DensityUtils.dp2px(getContext(), 55);
        rect.left += DensityUtils.dp2px(getContext(), 100);
        rect.right -= DensityUtils.dp2px(getContext(), 100);
        if (rect.contains(eventX, eventY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Time of the last accepted press, used for the 2 s guard in onTouchEvent.
     */
    public long lastStartTime = -1;

    public final void showRecordError(boolean stop) {
        DialogConfig config = new DialogConfig();
        config.setContext(getContext());
        // true shows the record-failed text used by sendRecording, and false shows
        // permission_title used by onError. Both buttons only dismiss the dialog.
        config.setContent(getContext().getString(stop ? R.string.voice_record_failed : R.string.permission_title));
        config.setRightBtnText(getContext().getString(R.string.ok));
        config.setRightBtnClickListener((dialogInterface, which) -> dialogInterface.dismiss());
        config.setCloseBtnClickListener((dialogInterface, which) -> dialogInterface.dismiss());
        ZADialogUtils.createDialog(config).show();
    }

    /**
     * onStart fires when a session begins, and onRecordFinished fires with elapsed seconds, path
     * and size for a non-empty file. onRecordStateChanged fires on each change except back to
     * idle, and onViewVisibilityChanged fires on each change.
     */
    public interface AudioRecordListener {

        void onStart();

        void onRecordFinished(float recordSeconds, String voicePath, long fileSize);

        void onRecordStateChanged();

        void onViewVisibilityChanged(int visibility);
    }
}
