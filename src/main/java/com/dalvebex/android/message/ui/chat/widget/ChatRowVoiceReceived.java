/*
 * Shows a received voice message and drives its download and playback. bindContent reads
 * voiceLoadStatus (1 downloading, 2 downloaded, 3 failed, anything else not loaded) to set the
 * fail icon and progress text. It then sizes the bubble from the clip length and matches the
 * playing animation to MediaManager's state. A tap either downloads the clip through loadVoice or
 * starts and stops it through togglePlay. Results are written to the shared ChatEntity and passed
 * to the adapter's updateEntity, while a delayed pulse on the progress text marks a slow download
 * until hideProgress cancels it.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.android.common.voice.MediaManager;
import com.dalvebex.android.common.voice.VoiceFileCache;
import com.dalvebex.android.common.voice.VoiceLoadManager;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatUserInfoEntity;
import com.dalvebex.android.message.ui.chat.p2p.adapter.EmailChatAdapter;
import com.dalvebex.android.message.ui.chat.p2p.listener.ChatListener;
import com.talreren.base.util.DensityUtils;

import java.util.Locale;

/**
 * 接收到的语音消息
 */
public class ChatRowVoiceReceived extends BaseUserChatRowReceived {

    /**
     * Must be set through bindWithAdapter before the user taps, because the load callbacks and
     * togglePlay's stop path call it without a null check.
     */
    public EmailChatAdapter adapter;

    public FrameLayout voiceLayout;
    public ImageView voiceIcon;
    public TextView voiceContent;
    public TextView progressText;
    public ImageView statusIcon;
    /**
     * startScaleAnim returns early while this is true. hideProgress sets it, resetState clears it
     * again, and the failed state leaves it set.
     */
    public boolean progressHidden = false;

    /**
     * Runs the delayed progress pulse on the main thread; hideProgress removes every callback
     * posted to it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public VoiceLoadManager loadManager = new VoiceLoadManager();

    private ObjectAnimator scaleAnimator;

    /**
     * The bubble grows between these bounds: at most the screen width less 109dp, and 83dp for
     * short clips.
     */
    public int maxWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 109.0F);
    public int minWidth = DensityUtils.dp2px(getContext(), 83.0F);

    public ChatRowVoiceReceived(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    public void bindWithAdapter(ChatEntity chatEntity,
                                EmailChatAdapter adapter,
                                ChatListener listener,
                                ChatUserInfoEntity headerEntity) {
        // Calling this instead of bind alone gives loadVoice and togglePlay an adapter to report
        // to.
        bind(chatEntity, listener, headerEntity);
        this.adapter = adapter;
    }

    @Override
    public void initViews() {
        super.initViews();
        statusIcon = (ImageView) findViewById(R.id.iv_send_status);
        progressText = (TextView) findViewById(R.id.tb_pb);
        voiceLayout = (FrameLayout) findViewById(R.id.layout_chat_row_voice);
        voiceContent = (TextView) findViewById(R.id.tv_chat_row_voice_content);
        voiceIcon = (ImageView) findViewById(R.id.iv_chat_row_voice_icon);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Both status views start hidden on each prepare, and bindContent shows the fail icon
        // again only for status 3.
        statusIcon.setVisibility(GONE);
        progressText.setVisibility(GONE);
        ViewGroup.LayoutParams layoutParams = voiceLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        voiceLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void bindContent() {
        super.bindContent();
        int loadStatus = chatEntity.voiceLoadStatus;
        // Status 1 only hides the fail icon and leaves the pulse scheduled by loadVoice untouched.
        if (loadStatus == 1) {
            // 正在下载
            statusIcon.setVisibility(GONE);

        } else if (loadStatus == 2) {
            // 下载成功
            resetState();
        } else if (loadStatus == 3) {
            // 下载失败
            progressText.setVisibility(GONE);
            // Cancels any pending or running pulse before the fail icon appears, so the icon and
            // the pulse never show together.
            hideProgress();
            progressHidden = true;
            statusIcon.setVisibility(VISIBLE);
            statusIcon.setBackgroundResource(R.drawable.chat_fail_icon);
            // Tapping the fail icon retries the download and plays the clip on success.
            statusIcon.setOnClickListener(v -> {
                loadVoice(true);
            });
        } else {
            // 还没有下载
            resetState();
        }

        // Formats the length as whole seconds, e.g. 12 becomes "12秒".
        voiceContent.setText(String.format(Locale.getDefault(), "%d秒", chatEntity.voiceContent.voiceLength));
        // Must come after the status views are set above, because updateWidth narrows the bubble
        // when either of them is visible.
        updateWidth();

        // Animates only when this entity is flagged as playing and the player is active, so a
        // stale flag shows the still icon.
        if (chatEntity.voicePlaying && MediaManager.isPlaying()) {
            startPlayingAnim();
        } else {
            stopPlayingAnim();
        }

        voiceLayout.setOnClickListener((View view) -> {
            int status = chatEntity.voiceLoadStatus;
            // Not downloading, not failed and not cached means download and then play. Failed (3)
            // retries the download. Downloading, or a cached file, toggles playback.
            if (status != 1
                    && status != 3
                    && !VoiceFileCache.isFileCached(chatEntity.voiceLocalPath)) {
                loadVoice(true);
            } else if (chatEntity.voiceLoadStatus != 3) {
                togglePlay();
            } else {
                loadVoice(true);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return isGroup ?
                R.layout.email_chat_row_voice_received_group :
                R.layout.email_chat_row_voice_received;
    }

    /**
     * The callbacks write to loadEntity, captured before the call, because the row may show
     * another message by the time the download ends. Playback then starts only if play is true and
     * the row still holds that entity.
     */
    public final void loadVoice(boolean play) {
        ChatEntity loadEntity = chatEntity;
        chatEntity.voiceLoadStatus = 1;
        // The 2000 ms delay keeps a fast download from ever showing the pulse; hideProgress
        // removes this callback.
        handler.postDelayed(() -> startScaleAnim(), 2000);

        statusIcon.setVisibility(GONE);

        loadManager.load(chatEntity.voiceContent.voicePath, new VoiceLoadManager.VoiceLoadListener() {
            @Override
            public void onSuccess(String localPath) {
                loadEntity.voiceLoadStatus = 2;
                loadEntity.voiceLocalPath = localPath;
                adapter.updateEntity(loadEntity);
                if (play && loadEntity == chatEntity) {
                    togglePlay();
                }
            }

            @Override
            public void onError() {
                loadEntity.voiceLoadStatus = 3;
                adapter.updateEntity(loadEntity);
            }
        });
    }

    /**
     * Anything already playing is released first. If that was this entity, the tap just stops it
     * and returns; otherwise the adapter clears the other row's state and this clip starts.
     */
    public final void togglePlay() {
        if (MediaManager.isPlaying()) {
            MediaManager.release();
            if (chatEntity.voicePlaying) {
                chatEntity.voicePlaying = false;
                adapter.updateEntity(chatEntity);
                return;
            } else {
                if (adapter != null) adapter.stopVoicePlaying();
            }
        }

        // Captured so the player callbacks update the tapped message even if the row is rebound
        // during playback.
        ChatEntity tempEntity = chatEntity;

        MediaManager.play(
                tempEntity.voiceLocalPath, v -> {
                    // In the first callback, an unread message is reported once through the
                    // listener by mailId. hasRead is then set, so later plays skip the report.
                    if (!tempEntity.hasRead) {
                        if (listener != null) {
                            listener.onMessageRead(tempEntity.mailId);
                        }
                    }

                    tempEntity.voicePlaying = true;
                    tempEntity.hasRead = true;
                    if (adapter != null) {
                        adapter.setCurrentEntity(tempEntity);
                    }

                }, v -> {
                    // The second callback clears the playing flag and has the adapter stop its
                    // playing state.
                    tempEntity.voicePlaying = false;
                    if (adapter != null) adapter.stopVoicePlaying();
                });
    }

    public final void resetState() {
        // Both branches do the same work: hide both status views and the progress, then clear
        // progressHidden so a later download can pulse again.
        if (!chatEntity.hasRead) {
            progressText.setVisibility(GONE);
            statusIcon.setVisibility(GONE);
            hideProgress();
            progressHidden = false;

        } else {
            progressText.setVisibility(GONE);
            statusIcon.setVisibility(GONE);
            hideProgress();
            progressHidden = false;
        }
    }

    public final void updateWidth() {
        ViewGroup.LayoutParams layoutParams = voiceLayout.getLayoutParams();
        // Clips of 3 s or less get minWidth. Longer clips grow linearly toward max at 60 s and are
        // capped there. With minWidth 249 and max 753 px, a 30 s clip gives 249 + 27 * (504 / 57)
        // ≈ 487 px.
        if (chatEntity.voiceContent.voiceLength <= 3) {
            layoutParams.width = minWidth;
        } else {
            int max = maxWidth;
            // Leaves 28dp beside the bubble when the progress text or the fail icon is showing.
            if (progressText.getVisibility() == VISIBLE
                    || statusIcon.getVisibility() == VISIBLE) {

                max = maxWidth - DensityUtils.dp2px(getContext(), 28.0F);
            }

            layoutParams.width = (int) (minWidth + (chatEntity.voiceContent.voiceLength - 3) * ((max - minWidth) / (float) (60 - 3)));
            if (layoutParams.width > max) {
                layoutParams.width = max;
            }
        }
    }

    public final void startScaleAnim() {
        // A delayed call that arrives after the progress was hidden does nothing.
        if (progressHidden) {
            return;
        }
        progressText.setVisibility(VISIBLE);
        // Each 500 ms cycle scales to 1.2, down to 0.8 and back to 1 on both axes. A repeat count
        // of -1 (ValueAnimator.INFINITE) loops it until hideProgress cancels it.
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.
                ofFloat("scaleX", 1f, 1.2f, 1.2f, 0.8f, 0.8f, 1);

        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.
                ofFloat("scaleY", 1f, 1.2f, 1.2f, 0.8f, 0.8f, 1);
        ObjectAnimator animator =
                ObjectAnimator.ofPropertyValuesHolder(progressText, scaleXValuesHolder, scaleYValuesHolder).setDuration(500);
        animator.setRepeatCount(-1);
        animator.setInterpolator(new LinearInterpolator());
        // Cancels any earlier pulse so only one animator drives the text.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = animator;
        animator.start();
    }

    public final void startPlayingAnim() {
        // The cast requires the icon drawable to be an AnimationDrawable, which stopPlayingAnim
        // restores on every bind.
        AnimationDrawable drawable = (AnimationDrawable) voiceIcon.getDrawable();
        drawable.start();
    }

    public final void hideProgress() {
        progressHidden = true;
        // Passing null removes every pending callback, including the delayed pulse from loadVoice.
        handler.removeCallbacksAndMessages(null);
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        if (progressText != null) {
            if (progressText.getVisibility() == VISIBLE) {
                progressText.clearAnimation();
                progressText.setVisibility(GONE);
            }
        }
    }

    public final void stopPlayingAnim() {
        AnimationDrawable drawable = (AnimationDrawable) voiceIcon.getDrawable();
        drawable.stop();
        // Clearing the drawable before setting the resource loads the icon again at its first
        // frame. The second stop keeps the new drawable still.
        voiceIcon.setImageDrawable(null);
        voiceIcon.setImageResource(R.drawable.chat_voice_playing_anim_receive);
        drawable = (AnimationDrawable) voiceIcon.getDrawable();
        drawable.stop();
    }
}
