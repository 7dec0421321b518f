/*
 * Locates the app's private plugin directory and compares a plugin APK's signer with the installed
 * app's. getPluginDir creates the directory on first use and caches it in a static field, and
 * getPluginFile resolves names inside it. verifySignature compares only the first signature of
 * each package and returns false when either lookup fails or yields an empty array.
 */
package com.dalvebex.android.plugin.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dalvebex.android.common.BaseApplication;

import java.io.File;

public class PluginUtils {

    public static File pluginDir;

    public static File getPluginDir() {
        if (null == pluginDir) {
            // getFileStreamPath only names a path under the app's internal files directory and
            // does not create it, hence the ensureDir call.
            pluginDir = BaseApplication.getAppContext().getFileStreamPath("plugin");
            ensureDir(pluginDir);
        }
        return pluginDir;
    }

    public static File getPluginFile(String fileName) {
        return new File(getPluginDir(), fileName);
    }

    /**
     * 校验插件签名是否一致
     */
    public static boolean verifySignature(String pluginPath) {
        try {
            final Signature[] myInfoSig = getInstalledSignatures();
            final Signature[] archiveInfoSig = getArchiveSignatures(pluginPath);
            if (myInfoSig != null && archiveInfoSig != null && myInfoSig.length != 0 && archiveInfoSig.length != 0) {
                return myInfoSig[0].equals(archiveInfoSig[0]);
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static Signature[] getInstalledSignatures() {
        try {
            PackageInfo info = BaseApplication.getAppContext().getPackageManager().getPackageInfo(
                    BaseApplication.getAppContext().getPackageName(), PackageManager.GET_SIGNATURES);
            // GET_SIGNATURES makes the signatures array populated; any exception, such as the
            // package not being found, gives null.
            return info.signatures;
        } catch (Exception e) {
            return null;
        }
    }

    public static Signature[] getArchiveSignatures(String apkPath) {
        try {
            PackageInfo info = BaseApplication.getAppContext().getPackageManager().getPackageArchiveInfo(
                    apkPath, PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null for a file it cannot parse, and the resulting
            // NullPointerException is caught here, so that case also gives null.
            return info.signatures;
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized File ensureDir(File pluginDir) {
        // mkdir creates only the last path element, so this throws if the parent is missing; an
        // existing path is returned untouched.
        if (!pluginDir.exists() && !pluginDir.mkdir()) {
            throw new RuntimeException("create dir " + pluginDir + "failed");
        }
        return pluginDir;
    }

}
