/*
 * Base chat row view that inflates a layout chosen by the subclass and binds one ChatEntity
 * together with sender info. bind stores the entity and listener, picks userInfo, and then calls
 * onPrepare and refresh. refresh hides the row's item layout for a null entity or status -1.
 * Otherwise it calls the subclass's bindContent, sets the time text, calls updateSendTime, loads
 * the avatar and installs the avatar click handler.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ZADateUtils;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatUserInfoEntity;
import com.dalvebex.android.message.ui.chat.p2p.listener.ChatListener;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;

/**
 * 与他人聊天时Item的父类
 */

public abstract class BaseUserChatRowView extends FrameLayout {

    public ChatEntity chatEntity;
    public ChatListener listener;

    public View itemLayout;
    public ImageView avatarView;
    public TextView timeView;
    public boolean isGroup;
    public ChatUserInfoEntity userInfo;

    public BaseUserChatRowView(@NonNull Context context, boolean isGroup) {
        super(context);
        this.isGroup = isGroup;
        // initViews runs from this constructor, before subclass field initializers. A subclass
        // field with an explicit initializer would overwrite whatever its initViews override
        // assigned.
        initViews();
    }

    @CallSuper
    public void initViews() {
        // Full list width with wrapped height for every row.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating with this view as the root attaches the subclass layout, so the ids found
        // below come from it.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        itemLayout = findViewById(R.id.item_layout);
        avatarView = findViewById(R.id.iv_avatar);
        timeView = findViewById(R.id.tv_time);
    }

    public void onPrepare() {

    }

    public abstract int getLayoutId();

    public boolean isClickBlocked() {
        return false;
    }

    @CallSuper
    public void bind(ChatEntity chatEntity, ChatListener listener,
        ChatUserInfoEntity chatUserInfoEntity) {
        this.chatEntity = chatEntity;
        this.listener = listener;
        // Group messages from other users take sender info from the entity. All other rows use the
        // info passed in.
        if (isGroup && !chatEntity.isFromMyself()) {
            userInfo = this.chatEntity.getChatUserInfoEntity();
            // The group owner id is copied from the passed info only when the entity's copy is
            // still 0.
            if (userInfo.__groupOwnerId == 0 && chatUserInfoEntity != null) {
                userInfo.__groupOwnerId = chatUserInfoEntity.__groupOwnerId;
            }
        } else {
            this.userInfo = chatUserInfoEntity;
        }
        // onPrepare resets per-bind view state before refresh draws the entity.
        onPrepare();
        refresh();
    }

    @CallSuper
    public void refresh() {
        // Only itemLayout is hidden here, so the row itself keeps its place in the list.
        if (chatEntity == null || chatEntity.status == -1) {
            itemLayout.setVisibility(GONE);
            return;
        }
        itemLayout.setVisibility(VISIBLE);
        bindContent();

        // A zero timestamp with a non-empty sendTime shows sendTime verbatim. Any other case
        // formats the timestamp.
        if (chatEntity.timestamp == 0 && !TextUtils.isEmpty(chatEntity.sendTime)) {
            timeView.setText(chatEntity.sendTime);
        } else {
            timeView.setText(ZADateUtils.formatDateTime(chatEntity.timestamp));
        }
        // Runs after the time text is set so subclasses can react to the entity's timestamp.
        updateSendTime();

        // A sendTime of a single space hides the time view, whatever text was set above.
        if (" ".equals(chatEntity.sendTime)) {
            timeView.setVisibility(GONE);
        } else {
            timeView.setVisibility(VISIBLE);
        }

        if (userInfo != null) {
            String url = userInfo.getAvatarURL();
            // Pixel size for 43 dp, passed to both avatar URL builders.
            int size = DensityUtils.dp2px(getContext(), 43);
            // The user's own avatar goes through getProfileImageUrl with the account's checking
            // avatar URL. Other users get a square crop of their stored URL.
            if (userInfo.getUserId() == AccountManager.getInstance().getUserId()) {
                url = PhotoUrlUtils.getProfileImageUrl(userInfo.getUserId(), url,
                    AccountManager.getInstance().getCheckingAvatarUrl(), size);
            } else {
                url = PhotoUrlUtils.cropSquare(url, size);
            }
            ImageLoaderUtil.loadCircleAvatar(avatarView, url, userInfo.getGender());
        } else {
            ImageLoaderUtil.loadResourceAvatar(avatarView, R.drawable.default_avatar);
        }

        ViewsUtil.setThrottledClickListener(avatarView, view -> {
            if (isClickBlocked() || userInfo == null) {
                return;
            }
            // Reached only when the row allows clicks and has userInfo. It passes the message uid,
            // the sender's sid and request code 11.
            listener.onInviteJoinGroupResult(chatEntity.uid, userInfo.getUserSid(), 11);
        });
    }

    public void updateSendTime() {

    }

    public abstract void bindContent();
}
