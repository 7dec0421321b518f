/*
 * Base row for messages the user sent, which adds a send-state icon, a read marker and a pulsing
 * progress view to BaseUserChatRowView. refresh reads chatEntity.sendState: 1 schedules
 * startProgress after 2 seconds on a main-thread handler, 0 hides both indicators, and any other
 * value shows a tappable status icon that calls onResendClick. stopProgress sets progressStopped,
 * removes pending handler callbacks and cancels the animator, so a delayed startProgress that
 * still runs does nothing. Detaching from the window runs the same cleanup.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.ui.chat.utils.GroupChatViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送的基本ItemView
 */

public abstract class BaseUserChatRowSend extends BaseUserChatRowView {

    public ImageView sendStatusView;
    public TextView progressView;
    public ChatItemHeaderView headerView;

    /**
     * 消息已读
     */
    public View readView;

    /**
     * Set by stopProgress and cleared when refresh sees sendState 1. startProgress checks it
     * before showing anything.
     */
    public boolean progressStopped = false;//进度条不转了

    /**
     * Main-looper handler shared by refresh, stopProgress and onDetachedFromWindow for the delayed
     * progress start.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The current looping animator, kept so it can be cancelled. It is null while no animation
     * runs.
     */
    private ObjectAnimator progressAnimator;

    public BaseUserChatRowSend(@NonNull Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public void initViews() {
        super.initViews();
        sendStatusView = (ImageView) findViewById(R.id.iv_send_status);
        progressView = (TextView) findViewById(R.id.tb_pb);
        readView = findViewById(R.id.tv_have_read);
    }

    @Override
    @CallSuper
    public void onPrepare() {
        // Both indicators start hidden on every bind, and refresh then shows the one that matches
        // the send state.
        sendStatusView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    @CallSuper
    public void bindContent() {
        if (isGroup) {
            if (headerView == null) {
                headerView = findViewById(R.id.view_chat_item_header);
            }
            // Unlike received rows, the row's userInfo is written onto the entity before the
            // header is bound.
            chatEntity.setChatUserInfoEntity(userInfo);
            GroupChatViewUtils.bindHeaderView(chatEntity, headerView, userInfo);
        }
    }

    public abstract void onResendClick();

    @Override
    public void refresh() {
        super.refresh();
        if (!isReadHidden()) {
            // The read marker shows only when auto-match is enabled for the account and the entity
            // reports the other side has read it.
            if (AccountManager.getInstance().isAutoMatchEnabled() && chatEntity.isObjectHasRead())
                readView.setVisibility(View.VISIBLE);
            else
                readView.setVisibility(View.GONE);
        }
        if (chatEntity.sendState == 1) {
            // Each refresh in state 1 posts another delayed start. startProgress cancels any
            // earlier animator, so repeated posts still leave one animation running.
            handler.postDelayed(this::startProgress, 2000);
            // Clearing the flag after posting is still in time, because the runnable runs on a
            // later pass of the main looper. A flag left set by an earlier stopProgress would
            // otherwise turn the start into a no-op.
            progressStopped = false;
            sendStatusView.setVisibility(View.GONE);
        } else if (chatEntity.sendState == 0) {
            // stopProgress also removes a pending delayed start, so a message that finishes within
            // the 2 seconds never shows the progress view.
            stopProgress();
            progressView.setVisibility(View.GONE);
            sendStatusView.setVisibility(View.GONE);
        } else {
            stopProgress();
            progressView.setVisibility(View.GONE);
            sendStatusView.setVisibility(View.VISIBLE);
            // The lambda calls onResendClick, which reads the chatEntity bound at tap time.
            sendStatusView.setOnClickListener(view -> onResendClick());
        }
    }

    @Override
    public boolean isClickBlocked() {
        // Sent rows ignore avatar taps, because the avatar listener in BaseUserChatRowView returns
        // early when this is true.
        return true;
    }

    /**
     * 消息是否支持已读功能
     *
     * @return true:不支持 false:支持
     */
    public boolean isReadHidden() {
        // Subclasses return true to keep refresh from changing readView.
        return false;
    }

    public void startProgress() {
        // 已停止时不再开启进度动画
        if (progressStopped) {
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        // Six keyframes spread evenly over 500 ms, about 100 ms per step: grow to 1.2, hold,
        // shrink to 0.8, hold, then return to 1.0. The cycle repeats until the animator is
        // cancelled.
        PropertyValuesHolder scaleX =
            PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.2f, 0.8f, 0.8f, 1.0f);
        PropertyValuesHolder scaleY =
            PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.2f, 0.8f, 0.8f, 1.0f);
        // Cancelling the previous animator stops repeated starts from stacking two animations on
        // the same view.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        ObjectAnimator objectAnimator =
            ObjectAnimator.ofPropertyValuesHolder(progressView, scaleX, scaleY);
        objectAnimator.setDuration(500);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
        progressAnimator = objectAnimator;
    }

    public void stopProgress() {
        // The flag is set first, so a startProgress already queued returns without showing the
        // view.
        progressStopped = true;
        // A null token removes every callback and message on this handler, including the delayed
        // startProgress.
        handler.removeCallbacksAndMessages(null);
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
            progressView.clearAnimation();
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            stopProgress();
        }
    }

    @Override
    public void updateSendTime() {
        super.updateSendTime();
        // The event is posted only when the timestamp differs from the last one announced, and the
        // new timestamp is then recorded. Rebinding the same message therefore posts at most once
        // per timestamp change.
        if (chatEntity.sendTimeLocal != chatEntity.timestamp) {
            Events.MailTimeChangeEvent event = new Events.MailTimeChangeEvent();
            event.time = chatEntity.timestamp;
            EventBus.getDefault().post(event);
            chatEntity.sendTimeLocal = chatEntity.timestamp;
        }
    }
}
