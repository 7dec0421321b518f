package com.dalvebex.android.common.utils;

import android.text.TextUtils;

import com.dalvebex.android.common.manager.AccountManager;

/**
 * 图片地址处理：按显示尺寸向图片服务（腾讯云数据万象 imageMogr2）请求缩放、裁剪、模糊、webp 格式的图片。
 * 非网络地址（本地文件等）与已带处理参数的地址原样返回。
 */
public class PhotoUrlUtils {

    private static final String PROCESS = "imageMogr2";

    private static boolean canProcess(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http") && !url.contains("?");
    }

    private static String process(String url, String params) {
        if (!canProcess(url)) {
            return url;
        }
        return url + "?" + PROCESS + params;
    }

    /** 等比缩放到不超过 width x height */
    public static String getResizedUrl(String url, int width, int height) {
        if (width <= 0 || height <= 0) {
            return url;
        }
        return process(url, "/thumbnail/" + width + "x" + height);
    }

    public static String getResizedUrl(String url, int size) {
        return getResizedUrl(url, size, size);
    }

    public static String resizeUrl(String url, int size) {
        return getResizedUrl(url, size, size);
    }

    public static String getSizedUrl(String url, int size) {
        return getResizedUrl(url, size, size);
    }

    public static String getSizedPhotoUrl(String url, int size) {
        return getResizedUrl(url, size, size);
    }

    public static String getScaledPhotoUrl(String url, int size) {
        return getResizedUrl(url, size, size);
    }

    public static String getPhotoUrl(String url, int size) {
        return getResizedUrl(url, size, size);
    }

    public static String getThumbnailUrl(String url, int size) {
        return getResizedUrl(url, size, size);
    }

    public static String format(String url, int size) {
        return getResizedUrl(url, size, size);
    }

    /** 以 gravity 为基准缩放后裁剪成 width x height */
    private static String crop(String url, int width, int height, String gravity) {
        if (width <= 0 || height <= 0) {
            return url;
        }
        return process(url, "/thumbnail/!" + width + "x" + height + "r/gravity/" + gravity
                + "/crop/" + width + "x" + height);
    }

    public static String cropToSize(String url, int width, int height) {
        return crop(url, width, height, "center");
    }

    public static String cropCenter(String url, int width, int height) {
        return crop(url, width, height, "center");
    }

    /** 保留图片上部（视频封面） */
    public static String cropNorth(String url, int width, int height) {
        return crop(url, width, height, "north");
    }

    public static String cropSquare(String url, int size) {
        return crop(url, size, size, "center");
    }

    public static String cropSquareCentered(String url, int size) {
        return crop(url, size, size, "center");
    }

    /** 缩放到 size 宽后高斯模糊 */
    public static String blurUrl(String url, int size, int radius) {
        if (size <= 0) {
            return url;
        }
        return process(url, "/thumbnail/" + size + "x/blur/" + radius + "x" + radius);
    }

    public static String toWebpUrl(String url) {
        return process(url, "/format/webp");
    }

    /**
     * 用户头像：自己看自己时显示审核中的头像（有的话），其他人只看已通过的头像。
     */
    public static String getProfileImageUrl(long userId, String avatarUrl, String checkingAvatarUrl, int size) {
        String url = avatarUrl;
        if (!TextUtils.isEmpty(checkingAvatarUrl) && AccountManager.getInstance().isCurrentUser(userId)) {
            url = checkingAvatarUrl;
        }
        return cropSquare(url, size);
    }

    public static String getAvatarUrl(long userId, String avatarUrl, String checkingAvatarUrl, int size) {
        return getProfileImageUrl(userId, avatarUrl, checkingAvatarUrl, size);
    }
}
