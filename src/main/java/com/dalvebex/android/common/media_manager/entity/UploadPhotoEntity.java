/*
 * Carries the server's reply to a photo upload: returned photo IDs, fail and save counts, and a
 * type.
 */
package com.dalvebex.android.common.media_manager.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;

/**
 * 上传照片实体
 */
public class UploadPhotoEntity extends ZAResponse.Data {

    //服务器返回id
    public String[] photoIds;
    public int failCount;
    public int saveCount;
    //服务器返回类型
    public int type;

    //客户端字段
    public boolean isAvatar = false;

    /**
     * Type 1 alone means a single main-avatar change.
     */
    public boolean isAvatarUpload() {
        // 类型:1单张修改大头像
        return type == 1;
    }
}
