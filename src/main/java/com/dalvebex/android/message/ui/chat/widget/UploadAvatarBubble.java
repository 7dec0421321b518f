/*
 * Shows a chat bubble with HTML content from a ChatEntity that, when tapped, opens an
 * avatar-upload popup and reports an access-point event. The uploader exists only when the host is
 * a P2PChatActivity, which also serves as the IResultListenerView and whose lifecycle the uploader
 * observes. In any other host, tapping the bubble does nothing. setData must be called before
 * refreshContent.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.android.common.constants.MineBaseSource;
import com.dalvebex.android.common.media_manager.UploadMediaView;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.p2p.activity.P2PChatActivity;
import com.talreren.base.frame.view.IResultListenerView;

public class UploadAvatarBubble extends LinearLayout {
    public ChatEntity chatEntity;
    public TextView contentText;
    public UploadMediaView mediaUploader;

    public UploadAvatarBubble(Context context) {
        super(context);
        // The host is cast to IResultListenerView here, so a P2PChatActivity host must implement
        // that interface.
        if (context instanceof P2PChatActivity) {
            mediaUploader = new UploadMediaView((IResultListenerView) context);
            ((P2PChatActivity) context).getLifecycle().addObserver(mediaUploader);
        }
        initView();
    }

    public final void refreshContent() {
        contentText.setText(Html.fromHtml(chatEntity.content));
    }

    public final void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.email_chat_vip_bubble, this);
        contentText = (TextView) findViewById(R.id.chat_vip_bubble_tv);
        contentText.setOnClickListener(v -> {
            if (mediaUploader != null) {
                // The shared static MineBaseSource.photoCount is set to 7 before each popup opens,
                // and the reporting happens only when an uploader exists.
                MineBaseSource.photoCount = 7;
                mediaUploader.showAvatarPopupWithDefaultCount(true);
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(229)
                        .setAccessPointDesc("私聊详情页-上传个人头像点击")
                        .report();
            }
        });
    }

    public void setData(ChatEntity chatEntity) {
        this.chatEntity = chatEntity;
        refreshContent();
    }
}
