/*
 * Chat row for a message type this view cannot render: it shows a fixed placeholder text instead
 * of the content. In group mode it uses the group layout and binds the sender header.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.android.message.R;
import com.dalvebex.android.message.ui.chat.utils.GroupChatViewUtils;

public class UnidentifiedInformationView extends BaseUserChatRowView {

    public TextView contentText;
    public ChatItemHeaderView headerView;

    public UnidentifiedInformationView(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public void initViews() {
        super.initViews();
        contentText = (TextView) findViewById(R.id.tv_content);
        // The text is set once here and bindContent never changes it, so every message shown by
        // this row carries the same text.
        contentText.setText("【当前版本不支持查看该类型消息，请升级版本】");
    }

    @Override
    public void onPrepare() {
        // The content width is switched to wrap-content so the bubble sizes to the placeholder
        // text.
        ViewGroup.LayoutParams layoutParams = contentText.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentText.setLayoutParams(layoutParams);
    }

    @Override
    public void bindContent() {
        if (isGroup) {
            // The header view is looked up on the first bind and reused by later binds.
            if (headerView == null) {
                headerView = findViewById(R.id.view_chat_item_header);
            }
            GroupChatViewUtils.bindHeaderView(chatEntity, headerView, userInfo);
        }
    }

    @Override
    public int getLayoutId() {
        return isGroup ? R.layout.email_chat_row_text_received_group : R.layout.email_chat_row_text_received;
    }
}
