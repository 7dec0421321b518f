/*
 * Builds a DownloadInfo for a url: the file name is an MD5 digest of the url plus an extension,
 * the folder comes from the file type, and the download is marked immediate.
 */
package com.dalvebex.android.common.utils;

import android.content.Context;

import com.dalvebex.android.common.BaseApplication;
import com.talreren.base.encrypt.MD5Util;
import com.talreren.base.util.FilePathUtils;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;

public class FileLoadUtil {

    public static DownloadInfo buildDownloadInfo(String url, int fileType) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.url = url;
        // Naming by the url's digest makes the same url map to the same file name in a given
        // folder.
        String md5 = MD5Util.getMD5(url, 32);
        // file type 4 is saved as an apk
        if (4 == fileType) {
            downloadInfo.fileName = md5 + ".apk";
        } else {
            downloadInfo.fileName = md5 + "." + FilePathUtils.getFileExtension(url);
        }
        Context context = BaseApplication.getAppContext();
        downloadInfo.fileSavePath = FilePathUtils.getFileSavePath(context, fileType);
        downloadInfo.immediately = true;
        return downloadInfo;
    }

}
