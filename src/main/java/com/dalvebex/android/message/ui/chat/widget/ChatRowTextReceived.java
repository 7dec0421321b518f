/*
 * Shows a received plain-text chat message. initViews finds the content TextView and turns on
 * auto-linking for every link type. onPrepare resets the text width to wrap content. bindContent
 * runs the base binding first and then writes the message text, and isGroup picks between the
 * group layout and the one-to-one layout.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.android.message.R;

public class ChatRowTextReceived extends BaseUserChatRowReceived {

    public TextView contentText;

    public ChatRowTextReceived(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both layouts returned by getLayoutId must contain this id, since every later step works
        // on contentText.
        contentText = (TextView) this.findViewById(R.id.tv_content);
        try {
            contentText.setAutoLinkMask(Linkify.ALL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepare() {
        // Resetting the width here means a width set on this view earlier does not carry over into
        // the next binding.
        ViewGroup.LayoutParams layoutParams = contentText.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentText.setLayoutParams(layoutParams);
    }

    @Override
    public void bindContent() {
        super.bindContent();
        bindText();
    }

    @Override
    public int getLayoutId() {
        return isGroup ?
                R.layout.email_chat_row_text_received_group :
                R.layout.email_chat_row_text_received;
    }

    public void bindText() {
        try {
            contentText.setText(chatEntity.content);
        } catch (Exception e) {
            e.printStackTrace();
            // If setting the text throws while all link types are on, linking is narrowed to phone
            // numbers and the text is set again. A second failure is not caught here.
            contentText.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            contentText.setText(chatEntity.content);
        }
    }
}
