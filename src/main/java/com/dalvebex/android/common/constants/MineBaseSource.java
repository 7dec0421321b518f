/*
 * Holds profile-module state in mutable static fields: the photo limit, count and index, the
 * avatar upload request code, and the source and tracking values for photo pages. The nested
 * interfaces are all empty.
 */
package com.dalvebex.android.common.constants;

/**
 * "我的"模块基类
 */
public class MineBaseSource {
    //上传头像成功后提示语
    public static String uploadAvatarSuccessTip = "成功上传头像人数";
    /**
     * 最多三张
     */
    public static int photoLimit = 3;
    /**
     * 选图/拍摄页的来源，由打开它的页面设置
     */
    public static int source;
    /**
     * 图片数量
     */
    public static int photoCount = 0;
    public static int photoIndex = 0;
    /**
     * 上传头像请求码
     */
    public static int avatarUploadRequestCode = 118;
    // 上传相册照片的来源与打点，由发起上传的页面设置
    public static int singlePhotoSource;
    /**
     * These fields are static and non-final, so each value lasts for the whole process and is
     * shared by every reader. A page that opens a photo screen without setting them leaves the
     * previous caller's values in place.
     */
    public static int multiPhotoSource;
    public static int photoUploadAccessPoint;
    public static String photoUploadAccessPointDesc = "";
    /**
     * 上传头像成功
     */
    public interface UploadAvatarSuccess {
    }

    public interface ResourceKey {
    }

    public interface ProfileEditSource {

    }

    public interface SettingDisturb {

    }

    public interface UploadPhotoSource {

    }

    public interface MateConditionEditSource {
    }

    public interface TakePhotoSource {
    }

    public interface AboutAppSource {

    }

    public interface VideoAuthSource {
    }

    /**
     * 身份认证页面来源
     */
    public interface IDCardAuthSource {

    }

    public interface MobileAuthSource {

    }

}
