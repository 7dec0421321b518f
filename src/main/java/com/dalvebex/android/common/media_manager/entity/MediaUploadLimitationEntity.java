/*
 * Response data carrying current photo and video counts against their maximums, plus the upload
 * rules link and the mail tip fields.
 */
package com.dalvebex.android.common.media_manager.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;

public class MediaUploadLimitationEntity extends ZAResponse.Data {
    public int videoCount;
    public int photoCount;
    public int maxPhotoCount;
    public int maxVideoCount;
    // 相册图片上传规范链接
    public String promptDocument;
    // 是否显示邮箱的提示
    public boolean showTalrerenMailTips;
    // 邮箱的提示
    public String talrerenMailTips;
}
