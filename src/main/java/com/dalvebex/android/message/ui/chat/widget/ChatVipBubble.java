/*
 * A full-width bubble that renders a message's content as HTML. When its text is tapped, it shows
 * the read_receipt_intercept string as a toast, sets OrderSource.sourceCode and calls
 * openPayVipIfNeeded. initView runs from the constructor, so textView exists before setData binds
 * an entity.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.talreren.base.util.ToastUtils;

/**
 * vip气泡
 */
public class ChatVipBubble extends LinearLayout {


    public TextView textView;
    public ChatEntity entity;

    public ChatVipBubble(Context context) {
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

    public final void showVipIntercept() {
        if (getContext() != null) {
            ToastUtils.showToast(getContext(), R.string.read_receipt_intercept);
            // Set before the pay call so the value is already in place when openPayVipIfNeeded
            // runs.
            OrderSource.sourceCode = 20005;
            ActivitySwitchUtils.openPayVipIfNeeded();
        }
    }

    public final void bindText() {
        // Html.fromHtml parses the content, so tags become styled spans instead of literal text.
        textView.setText(Html.fromHtml(entity.content));
    }

    public final void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.email_chat_vip_bubble, this);
        textView = (TextView) findViewById(R.id.chat_vip_bubble_tv);
        // Only the text view takes the tap, not the rest of the bubble.
        textView.setOnClickListener(v -> showVipIntercept());
    }

}
