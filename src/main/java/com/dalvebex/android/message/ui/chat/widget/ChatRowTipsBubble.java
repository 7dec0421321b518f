/*
 * A full-width bubble that renders a message's content as HTML and opens the security web page
 * when the text is tapped. initView runs from the constructor, so bubbleText exists before setData
 * binds an entity.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;

public class ChatRowTipsBubble extends LinearLayout {

    public TextView bubbleText;
    public ChatEntity entity;

    public ChatRowTipsBubble(Context context) {
        super(context);
        initView();
    }

    /**
     * Stores the entity and renders it at once, so each call replaces the text on show.
     */
    public void setData(ChatEntity entity) {
        this.entity = entity;
        bindText();
    }

    public final void handleClick() {
        if (getContext() != null) {
            ActivitySwitchUtils.openSecurityWeb();
        }
    }

    public final void bindText() {
        // Html.fromHtml parses the content, so tags become styled spans instead of literal text.
        bubbleText.setText(Html.fromHtml(entity.content));
    }

    public final void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.email_chat_row_tips_bubble, this);
        bubbleText = (TextView) findViewById(R.id.chat_row_bubble_tv);
        // Only the text view is clickable, not the rest of the bubble.
        bubbleText.setOnClickListener(v -> handleClick());
    }

}
