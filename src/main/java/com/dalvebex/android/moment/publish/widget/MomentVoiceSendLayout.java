/*
 * Drives a voice-recording panel for publishing a moment: tapping the status icon steps through
 * idle, recording, recorded, playing and paused, stored in the int field state as 2 to 6, and
 * setStatus repaints the icon, texts, buttons and progress ring for each value. Recording goes
 * through VoiceRecordManager, whose prepare and error callbacks come back to this view; prepare
 * becomes handler message 16, which starts a 32 ms tick (19) that updates the timer and ring and
 * posts 18 once 60 seconds are reached. Playback goes through MediaManager with its own 32 ms tick
 * (20) that counts down the remaining time. Confirm and delete hand the finished file to
 * AudioRecordListener and reset the panel, and most taps are reported through AccessPointReporter.
 */
package com.dalvebex.android.moment.publish.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.PermissionUtil;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.utils.ext.ViewExtKt;
import com.dalvebex.android.common.voice.MediaManager;
import com.dalvebex.android.common.voice.VoiceFileCache;
import com.dalvebex.android.common.voice.VoiceRecordManager;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.widget.VoiceProgressRing;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.FilePathUtils;
import com.talreren.base.util.FileUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.permission.lib.ZAPermission;

import java.io.File;

/**
 * 语音片段发布时，录音视图
 */
public class MomentVoiceSendLayout extends ConstraintLayout
        implements VoiceRecordManager.OnAudioPrepareListener,
        Handler.Callback,
        View.OnClickListener {

    public ImageView statusIcon;
    public View deleteButton;
    public View confirmButton;
    public TextView statusText;
    public TextView timeText;
    public VoiceProgressRing progressRing;
    /**
     * Panel state code: 2 idle, 3 recording, 4 recorded, 5 playing, 6 paused or played to the end;
     * onRecordClick switches on it and setStatus ignores any other value.
     */
    public int state = 2; // 默认：普通（待录制）
    public VoiceRecordManager recordManager;
    /**
     * Created with this class as callback on the thread that builds the view, using that thread's
     * looper, so recording and playback ticks run in handleMessage on that thread.
     */
    public Handler handler = new Handler(this);
    /**
     * Wall-clock start of the current take, set when message 16 arrives; each tick 19 subtracts it
     * to get recordDuration.
     */
    public long recordStartTime;
    /**
     * Length of the current take in ms, clamped to 60000 at the limit; under 2000 counts as too
     * short. Reset to 0 by resetState and on message 16.
     */
    public long recordDuration;
    /**
     * Set in the playback onPrepared; each message 20 recomputes playbackElapsed from it.
     */
    public long playStartTime;
    public long playbackElapsed;
    /**
     * Set by finishRecording from the recorder and used as the file to play; confirm and delete
     * read the recorder path again instead.
     */
    public String recordedPath;
    public AudioRecordListener audioRecordListener;

    public MomentVoiceSendLayout(Context context) {
        this(context, null);
    }

    /**
     * initViews must run first, since resetProgress and initClickListeners use the views it looks
     * up.
     */
    public MomentVoiceSendLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        resetProgress();
        initClickListeners();
    }

    public final void initClickListeners() {
        // The status icon goes through clickWithTrigger with a 300 ms value, while the two buttons
        // get plain listeners; all three end in onClick.
        ViewExtKt.clickWithTrigger(statusIcon, 300L, this);
        ViewsUtil.setOnClickListener(confirmButton, this);
        ViewsUtil.setOnClickListener(deleteButton, this);
    }

    public final void resetProgress() {
        progressRing.setProgress(0f);
    }

    public final void initViews() {
        // Inflates with this as the parent and attaches, so the views found below are children of
        // this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.moment_voice_send_layout, this);
        statusIcon = findView(R.id.iv_record_status);
        deleteButton = findView(R.id.tv_voice_delete);
        confirmButton = findView(R.id.tv_voice_confirm);
        statusText = findView(R.id.tv_record_status);
        timeText = findView(R.id.tv_record_time);
        timeText.getPaint().setFakeBoldText(true);
        progressRing = findView(R.id.voice_progress);
        // Takes the recorder from getInstance, points its output at the app's voice directory and
        // registers this view for onPrepared and onError; onDetachedFromWindow unregisters it.
        recordManager = VoiceRecordManager.getInstance();
        recordManager.setOutputDir(FilePathUtils.getVoiceDir(BaseApplication.getAppContext()));
        recordManager.setListener(this);
    }

    public void setAudioRecordListener(AudioRecordListener listener) {
        this.audioRecordListener = listener;
    }

    /**
     * Stores and paints a state code; an unknown code changes nothing. Recording (3) leaves time
     * and ring to tick 19, recorded (4) keeps the last shown time, and paused (6) shows the full
     * take, e.g. 15000 ms gives a ring of 15000*100/60000 = 25.
     */
    public void setStatus(int state) {
        switch (state) {
            case 2: // 普通（待录制）
                this.state = 2;
                statusIcon.setImageResource(R.drawable.moment_icon_upload_voice_record);
                statusText.setText(getResources().getString(R.string.click_and_record_voice));
                timeText.setText(getResources().getString(R.string.time_start));
                deleteButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                progressRing.setProgress(0f);
                break;
            case 3: // 录制中
                this.state = 3;
                statusIcon.setImageResource(R.drawable.moment_icon_upload_voice_end);
                statusText.setText(getResources().getString(R.string.voice_recording));
                deleteButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                break;
            case 4: // 录制完成，待播放
                this.state = 4;
                statusIcon.setImageResource(R.drawable.moment_icon_upload_voice_play);
                statusText.setText(getResources().getString(R.string.click_to_play));
                deleteButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                break;
            case 5: // 播放中
                this.state = 5;
                statusIcon.setImageResource(R.drawable.moment_icon_upload_voice_end);
                statusText.setText(getResources().getString(R.string.playing));
                deleteButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                break;
            case 6: // 暂停播放
                this.state = 6;
                statusIcon.setImageResource(R.drawable.moment_icon_upload_voice_play);
                statusText.setText(getResources().getString(R.string.click_to_play));
                timeText.setText(DateUtils.formatDuration(recordDuration));
                progressRing.setProgress(recordDuration * 100f / 60000f);
                deleteButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_record_status) {
            onRecordClick();
        } else if (id == R.id.tv_voice_delete) {
            // The first dialog listener only closes and reports choice 2; the second closes,
            // discards the take and reports choice 1.
            ZADialogUtils.createDialog(new DialogConfig(getContext(), "", getContext().getString(R.string.delete_audio_tips), getContext().getString(R.string.cancel), "", getContext().getString(R.string.sure), "", (dialog, which) -> {
                dialog.dismiss();
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(193)
                        .setAccessPointDesc("删除语音动态2次确认弹窗-各按钮点击量")
                        .setExtInt1(2).report();
            }, (dialog, which) -> {
                dialog.dismiss();
                discardRecording();
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(193)
                        .setAccessPointDesc("删除语音动态2次确认弹窗-各按钮点击量")
                        .setExtInt1(1).report();
            }, null)).show();
            // Reported as soon as the dialog is shown, before either button is picked.
            AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(192)
                    .setAccessPointDesc("语音动态录制面板-“删除语音”点击量")
                    .report();
        } else if (id == R.id.tv_voice_confirm) {
            confirmRecording();
            AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(194)
                    .setAccessPointDesc("语音动态录制面板-“确认发布”点击量")
                    .report();
        }
    }

    public final void onRecordClick() {
        // Each branch reports access point 191 with extInt1 1 to 4 for start, stop, play and
        // pause, so the stats tell which state the tap came from.
        switch (state) {
            case 2: // 普通（待录制）
                // 检查录音权限，没有则申请
                if (ZAPermission.hasPermissions(getContext(), "android.permission.RECORD_AUDIO")) {
                    // Without the permission, recording starts only from onGrand; a denial leaves
                    // the panel idle.
                    startRecording();
                } else {
                    PermissionUtil.requestAudioPermission((FragmentActivity) getContext(), new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGrand() {
                            startRecording();
                        }

                        @Override
                        public void onDenied() {
                        }
                    }, false, R.string.permission_moment_audio);
                }
                // Reported whether or not recording actually starts.
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(191)
                        .setAccessPointDesc("语音动态录制面板-“开始录制”点击量")
                        .setExtInt1(1).report();
                break;
            case 3: // 录制中
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(191)
                        .setAccessPointDesc("语音动态录制面板-“开始录制”点击量")
                        .setExtInt1(2).report();
                // 录音时长过短，提示并取消录音
                if (recordDuration < 2000L) {
                    ToastUtils.showToast(BaseApplication.getAppContext(), R.string.record_audio_too_short);
                    cancelRecording();
                } else {
                    // State is set to idle first so that, if finishRecording finds no listener or
                    // an empty file, setStatus paints the idle look; on success finishRecording
                    // has already moved it to 4. Removing tick 19 afterwards stops the timer.
                    this.state = 2;
                    finishRecording();
                    setStatus(state);
                    handler.removeMessages(19);
                }
                break;
            case 4: // 录制完成，待播放
            case 6: // 暂停播放
                // Recorded and paused both replay recordedPath; the playing state is set only once
                // the player is prepared.
                playRecording(recordedPath);
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(191)
                        .setAccessPointDesc("语音动态录制面板-“开始录制”点击量")
                        .setExtInt1(3).report();
                break;
            case 5: // 播放中
                // The paused look (6) is painted first; when the player reports playing,
                // pausePlayback then stores 4, which this switch treats like 6, and drops tick 20.
                this.state = 6;
                setStatus(state);
                if (MediaManager.isPlaying()) {
                    pausePlayback();
                }
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(191)
                        .setAccessPointDesc("语音动态录制面板-“开始录制”点击量")
                        .setExtInt1(4).report();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the player if it is playing, stores state 4 without repainting, and removes pending
     * playback ticks.
     */
    public void pausePlayback() {
        if (MediaManager.isPlaying()) {
            MediaManager.stop();
        }
        state = 4;
        if (handler != null) {
            handler.removeMessages(20);
        }
    }

    /**
     * Ends a take outside the tap flow: ticks stop first, a take under 2000 ms only resets the
     * panel to idle, and a longer one goes through finishRecording, which moves to state 4 when
     * the file has content.
     */
    public void stopRecording() {
        if (handler != null) {
            handler.removeMessages(19);
        }
        if (recordDuration < 2000L) {
            resetState();
            setStatus(state);
            return;
        }
        state = 6;
        finishRecording();
    }

    /**
     * Does nothing without a listener or recorder, or when the recorder's file is missing or
     * empty. Otherwise stops playback, reports the length in seconds (e.g. 4500 ms gives 4.5) with
     * path and size, resets to idle and deletes the file through a UseCase with no callback.
     */
    public final void discardRecording() {
        if (audioRecordListener == null || recordManager == null) {
            return;
        }
        String path = recordManager.getFilePath();
        File file = new File(path);
        if (file.exists() && FileUtils.getFileSize(file) != 0L) {
            if (MediaManager.isPlaying()) {
                MediaManager.stop();
            }
            // The size is read here while the file still exists; deletion is queued only after the
            // listener call.
            audioRecordListener.onDelete(recordDuration / 1000f, path, FileUtils.getFileSize(file));
            resetState();
            setStatus(state);
            UseCaseUtil.createManager().build(new UseCase<Void>() {
                @Override
                public Void exe() {
                    file.delete();
                    return null;
                }
            }).subscribe((Callback) null);
        }
    }

    public final void resetState() {
        // A null token removes every pending message and posted runnable, so no tick 19 or 20
        // repaints after the reset; callers repaint with setStatus themselves.
        handler.removeCallbacksAndMessages(null);
        this.state = 2;
        recordDuration = 0;
    }

    /**
     * Same guards as discardRecording, but the file is kept and handed to onConfirm with its
     * length in seconds and size before the panel resets to idle.
     */
    public final void confirmRecording() {
        if (audioRecordListener == null || recordManager == null) {
            return;
        }
        String path = recordManager.getFilePath();
        File file = new File(path);
        if (file.exists() && FileUtils.getFileSize(file) != 0L) {
            if (MediaManager.isPlaying()) {
                MediaManager.stop();
            }
            audioRecordListener.onConfirm(recordDuration / 1000f, path, FileUtils.getFileSize(file));
            resetState();
            setStatus(state);
        }
    }

    /**
     * Reads the recorder path before stopping the recorder. Without a listener nothing is checked
     * and the state stays as the caller left it; a missing or empty file shows the record-failed
     * dialog, otherwise the panel moves to recorded (4). The recorder is stopped in every case.
     */
    public final void finishRecording() {
        if (audioRecordListener != null && recordManager != null) {
            recordedPath = recordManager.getFilePath();
            File file = new File(recordedPath);
            if (!file.exists() || FileUtils.getFileSize(file) == 0L) {
                // 录音失败
                showRecordErrorDialog(true);
            } else {
                state = 4;
                setStatus(state);
            }
        }

        VoiceRecordManager voiceRecordManager = recordManager;
        if (voiceRecordManager != null) {
            voiceRecordManager.stopRecording();
        }
    }

    /**
     * Skips the dialog when the context is an Activity that is finishing or destroyed, since a
     * dialog needs a live window. isRecordFail picks the title: true for a failed take, false for
     * the permission title; the only button opens the settings page.
     */
    public final void showRecordErrorDialog(boolean isRecordFail) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        DialogConfig config = new DialogConfig(getContext(), getContext().getString(isRecordFail ? R.string.voice_record_failed : R.string.permission_title), getContext().getString(R.string.permission_moment_audio), "", "", getContext().getString(R.string.sure), "", null, (dialog, which) -> {
            dialog.dismiss();
            ZAPermission.goSettingPage(getContext());
        }, null);
        ZADialogUtils.createDialog(config).show();
    }

    /**
     * Clears all handler work, returns the panel to idle and tells the recorder to cancel the
     * take; used for takes under 2000 ms and after recorder errors.
     */
    public final void cancelRecording() {
        handler.removeCallbacksAndMessages(null);
        state = 2;
        setStatus(state);
        if (recordManager != null) {
            recordManager.cancelRecording();
        }
    }

    /**
     * Stops any playback first, then starts the recorder; the timer starts only when onPrepared
     * posts message 16.
     */
    public final void startRecording() {
        if (MediaManager.isPlaying()) {
            MediaManager.stop();
        }
        recordManager.startRecording();
        state = 3;
        setStatus(state);
    }

    public int getCurrentState() {
        return state;
    }

    public <T extends View> T findView(int id) {
        // Unchecked cast: the caller's target type must match the view found for the id, or the
        // assignment throws ClassCastException; an id not found gives null.
        return (T) findViewById(id);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 16: // 录音准备完成
                recordDuration = 0;
                if (audioRecordListener != null) {
                    audioRecordListener.onStart();
                }
                // Clears leftovers from any earlier take before the first tick is queued; that
                // tick runs after this method returns, so recordStartTime below is already set.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(19);
                timeText.setText(getResources().getString(R.string.time_start));
                recordStartTime = System.currentTimeMillis();
                break;
            case 19: { // 录音进度
                recordDuration = System.currentTimeMillis() - recordStartTime;
                // At 60000 ms or more, message 18 is sent with no delay, so it runs before the 19
                // queued 32 ms later and removes it.
                if (recordDuration >= 60000L) {
                    handler.sendEmptyMessage(18);
                }
                handler.sendEmptyMessageDelayed(19, 32L);
                timeText.setText(DateUtils.formatDuration(recordDuration));
                // The ring shows the share of the 60 s limit, e.g. 30000 ms gives 50.
                progressRing.setProgress(recordDuration * 100f / 60000f);
                break;
            }
            case 18: // 达到最长录音时间
                finishRecording();
                // Clamped after finishing so a take that hit the limit reports exactly 60 seconds
                // on confirm or delete.
                recordDuration = 60000L;
                handler.removeMessages(19);
                break;
            case 20: // 播放进度
                playbackElapsed = System.currentTimeMillis() - playStartTime;
                // The text counts down the rest of the take while the ring grows with elapsed time
                // on the 60 s scale, e.g. a 20000 ms take at 5000 ms shows 15000 ms left and a
                // ring of about 8.3.
                long startDuration = recordDuration - playbackElapsed;
                timeText.setText(DateUtils.formatDuration(startDuration));
                handler.sendEmptyMessageDelayed(20, 32L);
                progressRing.setProgress(playbackElapsed * 100f / 60000f);
                break;
            default:
                break;
        }
        // Returning false lets Handler also run its own handleMessage, which does nothing here
        // since Handler is not subclassed.
        return false;
    }

    public final void playRecording(String path) {
        // Plays only files that VoiceFileCache reports as cached; otherwise a toast and no state
        // change.
        if (!VoiceFileCache.isFileCached(path)) {
            ToastUtils.showToast(BaseApplication.getAppContext(), "文件不存在");
            return;
        }
        // 如果正在播放其他音频，停止播放
        if (MediaManager.isPlaying()) {
            MediaManager.stop();
        }
        MediaManager.play(path, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // State 5 and the playback clock are set only when the player is prepared, so the
                // countdown is measured from preparation rather than from the tap.
                state = 5;
                setStatus(state);
                playbackElapsed = 0;
                playStartTime = System.currentTimeMillis();
                if (handler != null) {
                    handler.sendEmptyMessage(20);
                }
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When playback ends the panel shows paused (6) with the full take length and
                // ring, and tick 20 is removed.
                state = 6;
                setStatus(state);
                if (handler != null) {
                    handler.removeMessages(20);
                }
                timeText.setText(DateUtils.formatDuration(recordDuration));
                progressRing.setProgress(recordDuration * 100f / 60000f);
            }
        });
    }

    /**
     * Receives the take's lifecycle: onStart once the recorder is prepared, and onDelete or
     * onConfirm with the length in seconds, the file path and the size from FileUtils.getFileSize.
     */
    public interface AudioRecordListener {
        void onStart();

        void onDelete(float duration, String path, long size);

        void onConfirm(float duration, String path, long size);
    }

    @Override
    public void onPrepared() {
        // The recorder's prepare callback is turned into message 16 so its work runs on the
        // handler's looper.
        handler.sendEmptyMessage(16);
    }

    @Override
    public void onError() {
        // Shows the dialog with the permission title, then cancels the take 100 ms later through
        // the view's own post queue.
        showRecordErrorDialog(false);
        postDelayed(this::cancelRecording, 100L);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the publish listener and unregisters from the recorder so later recorder callbacks
        // no longer reach this view.
        audioRecordListener = null;
        if (recordManager != null) {
            recordManager.setListener((VoiceRecordManager.OnAudioPrepareListener) null);
        }
    }
}
