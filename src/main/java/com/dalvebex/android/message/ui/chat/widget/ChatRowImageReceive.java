/*
 * Row for an image received from another user. It shows a 140 dp square-centered crop of the URL
 * in chatEntity.content, and a tap opens a photo preview of that single URL. Group rows use a
 * separate layout and get the sender header from the base class.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.widget.ImageView;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.message.R;
import com.talreren.base.util.DensityUtils;
import com.talreren.lib.image.loader.ZAImageLoader;

import java.util.ArrayList;

public class ChatRowImageReceive extends BaseUserChatRowReceived {

    public ChatRowImageReceive(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    public ImageView imageView;

    @Override
    public void initViews() {
        super.initViews();
        imageView = (ImageView) findViewById(R.id.tv_chat_row_image_content);
        // The listener is set once in initViews and reads chatEntity at tap time, so it follows
        // whichever entity is bound. It does nothing before the first bind or when content is
        // null.
        imageView.setOnClickListener(v -> {
            if (chatEntity != null && chatEntity.content != null) {
                ArrayList<String> photos = new ArrayList<>(1);
                photos.add(chatEntity.content);
                ActivitySwitchUtils.openPhotoPreviewStrings(0, photos);
            }
        });
    }

    @Override
    public void bindContent() {
        super.bindContent();
        // Placeholder and error both use default_img, so a failed load looks the same as a pending
        // one.
        ZAImageLoader.getLoader()
            .load(PhotoUrlUtils.cropSquareCentered(chatEntity.content,
                DensityUtils.dp2px(getContext(), 140)))
            .placeholder(R.drawable.default_img)
            .error(R.drawable.default_img)
            .into(imageView);
    }

    @Override
    public int getLayoutId() {
        return isGroup ? R.layout.email_chat_row_image_receive_group
            : R.layout.email_chat_row_image_receive;
    }
}
