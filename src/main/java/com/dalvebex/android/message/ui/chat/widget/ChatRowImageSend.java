/*
 * Row for an image the user sent. bindContent uses the local file path in chatEntity.mailImageUrl
 * when that file exists, and otherwise loads a 140 dp square-centered crop of the content URL. A
 * tap on the image previews content, and a tap on the failed-send icon passes the entity to the
 * listener's onMessageSendFailed.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.widget.ImageView;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.message.R;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.StringUtils;
import com.talreren.lib.image.loader.ZAImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ChatRowImageSend extends BaseUserChatRowSend {

    public ChatRowImageSend(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    public ImageView imageView;

    @Override
    public void initViews() {
        super.initViews();
        imageView = (ImageView) findViewById(R.id.tv_chat_row_image_send_image);
        // The preview always uses content, never the local file path.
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
        File file = null;
        // An empty path skips the file check and goes straight to the remote URL.
        if (!StringUtils.isEmpty(chatEntity.mailImageUrl)) {
            file = new File(chatEntity.mailImageUrl);
        }
        // A local file loads with no placeholder. A path whose file no longer exists falls back to
        // the URL in content.
        if (file != null && file.exists()) {
            ZAImageLoader.getLoader().load(file).into(imageView);
        } else {
            ZAImageLoader.getLoader()
                .load(PhotoUrlUtils.cropSquareCentered(chatEntity.content,
                    DensityUtils.dp2px(getContext(), 140)))
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .into(imageView);
        }
    }

    @Override
    public int getLayoutId() {
        return isGroup ? R.layout.email_chat_row_image_send_group
            : R.layout.email_chat_row_image_send;
    }

    @Override
    public void onResendClick() {
        // With no listener bound, the resend tap is ignored.
        if (listener != null) {
            listener.onMessageSendFailed(chatEntity);
        }
    }
}
