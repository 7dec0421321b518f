/*
 * Lazily creates one shared voice cache directory on the first getInstance call and maps each url
 * to a file inside it named by the url's hash code.
 */
package com.dalvebex.android.common.voice;

import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.talreren.base.util.FilePathUtils;

import java.io.File;

public class VoiceFileCache {

    public File cacheDir;

    public static class SINGLETON {
        public static VoiceFileCache instance = new VoiceFileCache();
    }

    public static VoiceFileCache getInstance() {
        return SINGLETON.instance;
    }

    public String getCacheDirPath() {
        return cacheDir.getAbsolutePath();
    }

    private VoiceFileCache() {
        cacheDir = new File(FilePathUtils.getVoicePath(BaseApplication.getAppContext()));
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Checks the argument as a local path as given, not the hashed name that getFile builds.
     */
    public static boolean isFileCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File cacheFile = new File(url);
        return cacheFile.exists();
    }

    public File getFile(String url) {
        // hashCode can be negative, giving names such as "-123"; urls with equal hash codes map to
        // the same file.
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);
    }

}
