/*
 * Shows a sent plain-text chat message, binding its text the same way as the received row. All
 * link types are turned on at init, and linking falls back to phone numbers only if setting the
 * text throws. A resend tap passes the bound message to the listener's onMessageResend.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.text.util.Linkify;
import android.widget.TextView;

import com.dalvebex.android.message.R;
import com.dalvebex.android.message.ui.chat.p2p.listener.ChatListener;

public class ChatRowTextSend extends BaseUserChatRowSend {

    public TextView contentText;

    public ChatRowTextSend(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The send layouts use their own content id, which differs from the one in the received
        // row.
        contentText = (TextView) this.findViewById(R.id.tv_chat_row_text_send_content);
        try {
            contentText.setAutoLinkMask(Linkify.ALL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepare() {
        // Unlike the received row, the text width is not reset here; only the base preparation
        // runs.
        super.onPrepare();
    }


    @Override
    public void bindContent() {
        super.bindContent();
        bindText();
    }

    @Override
    public int getLayoutId() {
        return isGroup ?
                R.layout.email_chat_row_text_send_group :
                R.layout.email_chat_row_text_send;
    }

    @Override
    public void onResendClick() {
        // The listener is read once into a local, so the null check and the call use the same
        // reference.
        ChatListener listener = this.listener;
        if (listener != null) {
            listener.onMessageResend(chatEntity);
        }
    }

    public void bindText() {
        try {
            contentText.setText(chatEntity.content);
        } catch (Exception e) {
            e.printStackTrace();
            // The same fallback as the received row: retry with phone-number links only, and let a
            // second failure propagate.
            contentText.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            contentText.setText(chatEntity.content);
        }
    }
}
