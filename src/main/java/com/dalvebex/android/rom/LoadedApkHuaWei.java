package com.dalvebex.android.rom;

import android.app.Application;

import java.lang.reflect.Field;
import java.util.List;

/**
 * EMUI counts the broadcast receivers an app registers and kills it past a limit unless its package is
 * on the white list that LoadedApk's ReceiverResource keeps. This puts the app's package on it.
 */
public class LoadedApkHuaWei {

    @SuppressWarnings("unchecked")
    public static void hook(Application application) {
        try {
            Field loadedApkField = Application.class.getDeclaredField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(application);
            Field receiverResourceField = loadedApk.getClass().getDeclaredField("mReceiverResource");
            receiverResourceField.setAccessible(true);
            Object receiverResource = receiverResourceField.get(loadedApk);
            Field whiteListField = receiverResource.getClass().getDeclaredField("mWhiteList");
            whiteListField.setAccessible(true);
            Object whiteList = whiteListField.get(receiverResource);
            String packageName = application.getPackageName();
            if (whiteList instanceof List) {
                ((List<String>) whiteList).add(packageName);
            } else if (whiteList instanceof String[]) {
                String[] old = (String[]) whiteList;
                String[] list = new String[old.length + 1];
                System.arraycopy(old, 0, list, 0, old.length);
                list[old.length] = packageName;
                whiteListField.set(receiverResource, list);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
