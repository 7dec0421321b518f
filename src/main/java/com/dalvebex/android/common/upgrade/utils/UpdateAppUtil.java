package com.dalvebex.android.common.upgrade.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.talreren.base.util.FilePathUtils;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;

import java.io.File;

import app.fileprovider.FileProviderAuthority;

/**
 * 升级安装包：查找已下载完的安装包、调起安装、清理不再需要的安装包
 */
public class UpdateAppUtil {

    /** 安装包的文件类型（FileLoadUtil 中 4 表示 apk） */
    public static final int FILE_TYPE_APK = 4;

    /**
     * 已下载完整的安装包路径，没有时为 null
     */
    public static String getDownloadedApkPath(DownloadInfo downloadInfo) {
        if (downloadInfo == null || downloadInfo.fileName == null) {
            return null;
        }
        File apk = new File(downloadInfo.fileSavePath, downloadInfo.fileName);
        return apk.isFile() && apk.length() > 0 ? apk.getPath() : null;
    }

    public static void installApk(Context context, String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FileProviderAuthority.getAuthority(), apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 删除不比已安装版本新的安装包（已经装过或更旧的）
     */
    public static void deleteOldApks(Context context) {
        File[] files = new File(FilePathUtils.getFileSavePath(context, FILE_TYPE_APK)).listFiles();
        if (files == null) {
            return;
        }
        long installed;
        try {
            installed = versionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".apk")) {
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
                if (info == null || versionCode(info) <= installed) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 在后台处理已下载的安装包：已装过或损坏的删掉
     */
    public static void handleCachedApk(Context context) {
        deleteOldApks(context);
    }

    @SuppressWarnings("deprecation")
    public static long versionCode(PackageInfo info) {
        return info == null ? -1 : info.versionCode;
    }
}
