/*
 * Base row for messages received from another user. In group chats, bindContent finds the header
 * view once and fills it from chatEntity and userInfo, and subclasses call super.bindContent
 * before binding their own content.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.dalvebex.android.message.R;
import com.dalvebex.android.message.ui.chat.utils.GroupChatViewUtils;

/**
 * 收到对方消息的基本ItemView
 */
public abstract class BaseUserChatRowReceived extends BaseUserChatRowView {
    public ChatItemHeaderView headerView;

    public BaseUserChatRowReceived(@NonNull Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    @CallSuper
    public void bindContent() {
        if (isGroup) {
            // Found only on the first group bind, then kept for later binds of this row.
            if (headerView == null) {
                headerView = findViewById(R.id.view_chat_item_header);
            }
            GroupChatViewUtils.bindHeaderView(chatEntity, headerView, userInfo);
        }
    }
}
