/*
 * Shows a chat bubble whose HTML content comes from a ChatEntity, and opens the profile-editing
 * screen with argument 2 when its text is tapped. setData must be called before refreshContent,
 * because refreshContent reads chatEntity.content.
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

public class FillInfoBubble extends LinearLayout {
    public ChatEntity chatEntity;
    public TextView vipBubbleTv;

    public FillInfoBubble(Context context) {
        super(context);
        initView();
    }

    public final void refreshContent() {
        vipBubbleTv.setText(Html.fromHtml(chatEntity.content));
    }

    /**
     * The bubble fills the parent's width and wraps its height, and it inflates the same layout
     * used by UploadAvatarBubble.
     */
    public final void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.email_chat_vip_bubble, this);
        vipBubbleTv = (TextView) findViewById(R.id.chat_vip_bubble_tv);
        vipBubbleTv.setOnClickListener(v -> openVipPage());
    }

    public final void openVipPage() {
        ActivitySwitchUtils.openMyProfileEdit(2);
    }

    public void setData(ChatEntity chatEntity) {
        this.chatEntity = chatEntity;
        refreshContent();
    }
}
