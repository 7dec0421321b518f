/*
 * Wraps each photo URL in a BasePhotoEntity, keeping list order, with a photoID made from the
 * index.
 */
package com.dalvebex.android.common.utils;

import com.dalvebex.android.common.entity.BasePhotoEntity;

import java.util.ArrayList;
import java.util.List;

public class TransformString2PreviewEntity {

    public static ArrayList<BasePhotoEntity> toPreviewEntities(List<String> photoURLs) {
        // Null input gives null, while an empty list gives an empty list.
        if (photoURLs == null) return null;
        ArrayList<BasePhotoEntity> urls = new ArrayList<>();
        for (int i = 0; i < photoURLs.size(); i++) {
            BasePhotoEntity entity = new BasePhotoEntity();
            entity.photoURL = photoURLs.get(i);
            // IDs are "id0", "id1" and so on, unique only within one call.
            entity.photoID = "id" + i;
            urls.add(entity);
        }
        return urls;
    }
}
