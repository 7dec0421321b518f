package app.fileprovider;

import com.dalvebex.android.common.BaseApplication;

public final class FileProviderAuthority {

    public static String getAuthority() {
        // Debug builds derive the authority from the package name, release builds use a fixed
        // string; each must match the FileProvider authority declared in the manifest.
        return BaseApplication.getInstance().isDebugMode()
                ? BaseApplication.getAppContext().getPackageName() + ".fileprovider"
                : "com.quyue.android.fileprovider";
    }
}
