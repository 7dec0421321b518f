package com.talreren.base.util;

import android.content.Context;

import com.talreren.base.AppInit;

import java.io.File;

/**
 * 应用的文件目录。外部存储可用时放在应用的外部私有目录，否则放在内部目录；
 * 返回的目录已创建，并以分隔符结尾。
 */
public class FilePathUtils {

    public static String getDir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        return makeDir(new File(root != null ? root : context.getFilesDir(), name));
    }

    public static String getCacheDir(Context context, String name) {
        File root = context.getExternalCacheDir();
        return makeDir(new File(root != null ? root : context.getCacheDir(), name));
    }

    public static String makeDir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getCachePath(Context context) {
        return getCacheDir(context, "");
    }

    public static String getPhotoCachePath(Context context) {
        return getCacheDir(context, "photo");
    }

    public static String getVideoCacheDir() {
        return getCacheDir(AppInit.context, "video");
    }

    public static String getImageDir(Context context) {
        return getDir(context, "image");
    }

    public static String getImageDirPath(Context context) {
        return getImageDir(context);
    }

    public static String getPictureDir(Context context) {
        return getDir(context, "picture");
    }

    public static String getPhotoDir() {
        return getPictureDir(AppInit.context);
    }

    public static String getVoiceDir(Context context) {
        return getDir(context, "voice");
    }

    public static String getVoicePath(Context context) {
        return getVoiceDir(context);
    }

    public static String getVoiceDirPath(Context context) {
        return getVoiceDir(context);
    }

    public static String getVideoDir(Context context) {
        return getDir(context, "video");
    }

    public static String getVideoDirPath(Context context) {
        return getVideoDir(context);
    }

    public static String getGiftResourceDir() {
        return getDir(AppInit.context, "gift");
    }

    /**
     * 下载文件的保存目录：类型 4（安装包）放在 apk，其余放在 download
     */
    public static String getFileSavePath(Context context, int fileType) {
        return getDir(context, fileType == 4 ? "apk" : "download");
    }

    /**
     * 路径或链接最后一段中最后一个点之后的部分，不含点，忽略 ? 与 # 之后的内容；
     * 如 "x/y.zip?v=1" 为 "zip"，没有时为 ""
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) end = query;
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) end = fragment;
        String name = path.substring(path.lastIndexOf('/', end - 1) + 1, end);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFileExtension(String url) {
        return getExtension(url);
    }

    public static String getFileSuffix(String path) {
        return getExtension(path);
    }
}
