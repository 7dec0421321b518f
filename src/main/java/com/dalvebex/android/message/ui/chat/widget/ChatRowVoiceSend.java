/*
 * Shows a sent voice message with the same bubble sizing, playing animation and MediaManager
 * playback as the received row, but without a download pulse or fail icon. A tap downloads the
 * clip when it is neither downloading nor cached, and otherwise toggles playback. A resend tap
 * goes to the listener's onMessageClick. The width leaves room for the base class's progressView
 * and sendStatusView, and the icon animation comes from getPlayingAnimResource.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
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
 * 发送语音消息
 */
public class ChatRowVoiceSend extends BaseUserChatRowSend {

    /**
     * Must be set through bindWithAdapter before a tap, since the load callbacks and togglePlay's
     * stop path call it without a null check.
     */
    public EmailChatAdapter adapter;

    public FrameLayout voiceLayout;
    public ImageView voiceIcon;
    public TextView voiceContent;
    public VoiceLoadManager loadManager = new VoiceLoadManager();

    /**
     * The same bounds as the received row: screen width less 109dp at most, and 83dp for clips of
     * 3 s or less.
     */
    public int maxWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 109.0F);
    public int minWidth = DensityUtils.dp2px(getContext(), 83.0F);

    public ChatRowVoiceSend(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    public void bindWithAdapter(ChatEntity chatEntity,
                                EmailChatAdapter adapter,
                                ChatListener listener,
                                ChatUserInfoEntity headerEntity) {
        bind(chatEntity, listener, headerEntity);
        this.adapter = adapter;
    }

    @Override
    public void initViews() {
        super.initViews();
        voiceLayout = (FrameLayout) findViewById(R.id.layout_chat_row_voice);
        voiceContent = (TextView) findViewById(R.id.tv_chat_row_voice_content);
        voiceIcon = (ImageView) findViewById(R.id.iv_chat_row_voice_icon);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        ViewGroup.LayoutParams layoutParams = voiceLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        voiceLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void bindContent() {
        super.bindContent();
        voiceContent.setText(String.format(Locale.getDefault(), "%d秒", chatEntity.voiceContent.voiceLength));
        updateWidth();
        // The animation runs only when this entity is flagged as playing and the player is active.
        if (chatEntity.voicePlaying && MediaManager.isPlaying()) {
            startPlayingAnim();
        } else {
            stopPlayingAnim();
        }
        voiceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int status = chatEntity.voiceLoadStatus;
                // Status 1 or a cached file leads to togglePlay. There is no failed branch, so a
                // status 3 entity with no cached file simply loads again.
                if (status != 1
                        && !VoiceFileCache.isFileCached(chatEntity.voiceLocalPath)) {
                    loadVoice();
                } else {
                    togglePlay();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return isGroup ?
                R.layout.email_chat_row_voice_send_group :
                R.layout.email_chat_row_voice_send;
    }

    @Override
    public void onResendClick() {
        // A resend tap is reported as a message click, while the text row calls onMessageResend.
        if (listener != null) {
            listener.onMessageClick(chatEntity);
        }
    }

    public int getPlayingAnimResource() {
        // A subclass can override this to change the animation that stopPlayingAnim restores.
        return R.drawable.chat_voice_playing_anim_send;
    }

    /**
     * Playback starts once the download succeeds if the row still shows the same message. Status 1
     * keeps a second tap from starting another load.
     */
    public void loadVoice() {
        // Captured so the callbacks update the tapped message even if the row is rebound to
        // another entity first.
        final ChatEntity entity = chatEntity;
        entity.voiceLoadStatus = 1;
        loadManager.load(chatEntity.voiceContent.voicePath, new VoiceLoadManager.VoiceLoadListener() {
            @Override
            public void onSuccess(String localPath) {
                entity.voiceLoadStatus = 2;
                entity.voiceLocalPath = localPath;
                adapter.updateEntity(entity);
                if (chatEntity == entity) {
                    togglePlay();
                }
            }

            @Override
            public void onError() {
                entity.voiceLoadStatus = 3;
                adapter.updateEntity(entity);
            }
        });
    }

    /**
     * Uses the same stop-or-switch logic as the received row, but playback here does not report or
     * mark the message as read.
     */
    public void togglePlay() {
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

        ChatEntity tempEntity = chatEntity;

        MediaManager.play(tempEntity.voiceLocalPath,
                mp -> {
                    tempEntity.voicePlaying = true;
                    if (adapter != null) {
                        adapter.setCurrentEntity(tempEntity);
                    }
                }, mp -> {
                    tempEntity.voicePlaying = false;
                    if (adapter != null) {
                        adapter.stopVoicePlaying();
                    }
                });
    }

    public void updateWidth() {
        ViewGroup.LayoutParams layoutParams = voiceLayout.getLayoutParams();
        if (chatEntity.voiceContent.voiceLength <= 3) {
            layoutParams.width = minWidth;
        } else {
            int max = maxWidth;
            // progressView and sendStatusView come from the base send row, and if either shows,
            // 28dp is reserved beside the bubble.
            if (progressView.getVisibility() == VISIBLE
                    || sendStatusView.getVisibility() == VISIBLE) {

                max = maxWidth - DensityUtils.dp2px(getContext(), 28.0F);
            }

            // A 60 s clip lands exactly on max, and longer ones are clamped. With minWidth 249 and
            // max 753 px, 90 s computes to about 1018 px and becomes 753.
            layoutParams.width = (int) (minWidth + (chatEntity.voiceContent.voiceLength - 3) * ((max - minWidth) / (float) (60 - 3)));
            if (layoutParams.width > max) {
                layoutParams.width = max;
            }
        }
    }

    public void startPlayingAnim() {
        AnimationDrawable drawable = (AnimationDrawable) voiceIcon.getDrawable();
        drawable.start();
    }

    public void stopPlayingAnim() {
        AnimationDrawable drawable = (AnimationDrawable) voiceIcon.getDrawable();
        drawable.stop();
        voiceIcon.setImageDrawable(null);
        // Setting the resource after clearing the drawable reloads it at its first frame, and the
        // stop that follows keeps it still.
        voiceIcon.setImageResource(getPlayingAnimResource());
        drawable = (AnimationDrawable) voiceIcon.getDrawable();
        drawable.stop();
    }
}
