/*
 * Maps a moment to a layout-type constant with getContentLayoutType, then builds the matching
 * content view with createContentLayout.
 */
package com.dalvebex.android.moment.widget;

import android.content.Context;

import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.talreren.base.util.CollectionUtils;

public class MomentsContentLayoutManager {

    public static IMomentsContentLayout createContentLayout(Context context, int contentType) {
        IMomentsContentLayout contentLayout = null;

        // Any unmatched type, including the 0 that getContentLayoutType returns, yields null, so
        // callers must handle a missing layout.
        switch (contentType) {
            case MomentsContentShowType.PUBLISH_LAYOUT_TYPE_SINGLE_PHOTO:
                contentLayout = new ContentSinglePhotoLayout(context);
                break;
            case MomentsContentShowType.PUBLISH_LAYOUT_TYPE_MULTI_PHOTO:
                contentLayout = new ContentGridPhotoLayout(context);
                break;
            case MomentsContentShowType.PUBLISH_LAYOUT_TYPE_SHORT_VIDEO:
                contentLayout = new ContentSingleVideoLayout(context);
                break;
            case MomentsContentShowType.PUBLISH_LAYOUT_TYPE_AUDIO:
                contentLayout = new ContentAudioLayout(context);
                break;
        }

        return contentLayout;
    }

    public static int getContentLayoutType(MomentFullEntity entity) {
        int layoutType = 0;

        // A null entity gives 0, which means there is no content layout.
        if (entity == null) {
            return layoutType;
        }
        int momentType = entity.type;

        // Types 1 and 2 are photos chosen by count: an empty list gives 0, one photo gives
        // SINGLE_PHOTO and three photos give MULTI_PHOTO. Type 3 gives video, type 4 gives audio,
        // and any other type gives 0.
        switch (momentType) {
            case 1:
            case 2:
                // 图片
                if (CollectionUtils.isEmpty(entity.photos)) {
                    layoutType = 0;
                } else if (entity.photos.size() == 1) {
                    // 单张图
                    layoutType = MomentsContentShowType.PUBLISH_LAYOUT_TYPE_SINGLE_PHOTO;
                } else {
                    layoutType = MomentsContentShowType.PUBLISH_LAYOUT_TYPE_MULTI_PHOTO;
                }
                break;
            case 3:
                layoutType = MomentsContentShowType.PUBLISH_LAYOUT_TYPE_SHORT_VIDEO;
                break;
            case 4:
                layoutType = MomentsContentShowType.PUBLISH_LAYOUT_TYPE_AUDIO;
                break;
        }

        return layoutType;
    }
}
