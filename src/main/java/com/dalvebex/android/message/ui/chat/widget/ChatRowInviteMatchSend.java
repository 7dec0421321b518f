/*
 * Sent match-invite row that shows chatEntity.content as text. It extends BaseUserChatRowView
 * directly, so it has no send-state, progress or read indicators and binds no group header.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.widget.TextView;

import com.dalvebex.android.message.R;

public class ChatRowInviteMatchSend extends BaseUserChatRowView {

    public ChatRowInviteMatchSend(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    public TextView contentView;

    @Override
    public void bindContent() {
        contentView = (TextView) findViewById(R.id.tv_chat_row_text_send_content);
        contentView.setText(chatEntity.content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.email_chat_row_invite_match_send;
    }
}
