/*
 * Received match-invite row that shows chatEntity.content as text after the base class binds the
 * group header. It uses one layout for group and private chats.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvebex.android.message.R;

public class ChatRowInviteMatchReceived extends BaseUserChatRowReceived {

    public ChatRowInviteMatchReceived(@NonNull Context context, boolean isGroup) {
        super(context, isGroup);
    }

    public TextView contentView;

    @Override
    public void bindContent() {
        super.bindContent();
        // The view is looked up on every bind rather than once in initViews.
        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(chatEntity.content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.email_chat_row_invite_match_received;
    }
}
