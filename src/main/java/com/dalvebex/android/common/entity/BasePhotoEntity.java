/*
 * Base shape for a photo: its URL, ID, review status and whether it is the avatar.
 */
package com.dalvebex.android.common.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * 图片基类
 */
public class BasePhotoEntity extends BaseEntity {
    public String photoURL;

    public String photoID; // 照片ID

    /**
     * 审核状态
     */
    public int status;

    public boolean isAvatar; // 是否是头像

    @Override
    public String[] getEqualityFields() {
        // Identity is the photoID string alone, which may be null.
        return new String[]{photoID};
    }
}
