/*
 * Stacks up to four round avatar images in one row. Each is 20 dp wide and placed 16 dp right of
 * the previous one, so neighbours overlap by 4 dp. setAvatars rebuilds all children on every call.
 * The value "empty" shows an empty-seat image instead of loading a URL.
 */
package com.dalvebex.android.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.live.R;
import com.talreren.base.util.DensityUtils;

import java.util.ArrayList;

public class AvatarsLineView extends FrameLayout {

    public Context context;

    public LayoutInflater inflater;

    public AvatarsLineView(Context context) {
        super(context);

        this.context = context;
        initInflater();
    }

    public AvatarsLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initInflater();
    }

    public void setAvatars(ArrayList<String> avatars) {
        removeAllViews();
        if (avatars == null || avatars.size() == 0) {
            return;
        }
        int size = avatars.size();
        int width = DensityUtils.dp2px(context, 20);
        int leftMargin = 0;
        int padding = DensityUtils.dp2px(context, 1);
        // Adds indices n down to 0, so index 0 is added last and drawn on top at the far right.
        // With five URLs, n is 3 and indices 3, 2, 1 and 0 get left margins of 0, 16, 32 and 48
        // dp.
        int n = Math.min(3, size - 1);
        for (int i = n; i >= 0; i--) {
            String avatarUrl = avatars.get(i);
            View view = inflater.inflate(R.layout.live_video_avatar_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_avatar);
            // The cast expects the ImageView's layout params from the item layout to be
            // FrameLayout params.
            FrameLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
            params.width = width;
            params.height = width;
            params.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(params);
            if ("empty".equals(avatarUrl)) {
                imageView.setPadding(0, 0, 0, 0);
                imageView.setImageResource(R.drawable.live_seat_empty);
            } else {
                // The 1 dp padding insets loaded photos; the empty-seat drawable uses no padding.
                imageView.setPadding(padding, padding, padding, padding);
                ImageLoaderUtil.loadCenterCropImage(imageView, PhotoUrlUtils.cropSquare(avatarUrl, width), R.drawable
                        .default_circle_avatar);
            }
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = leftMargin;
            leftMargin += DensityUtils.dp2px(context, 16);
            addView(view, layoutParams);
        }
    }

    /**
     * Called from both constructors, because setAvatars needs the inflater to be set.
     */
    public final void initInflater() {
        inflater = LayoutInflater.from(context);
    }
}
