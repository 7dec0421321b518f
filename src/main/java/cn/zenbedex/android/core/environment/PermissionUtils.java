package cn.zenbedex.android.core.environment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * get permission status
 *
 */
public class PermissionUtils {

  /**
   * checkPermission
   */
  public static boolean hasPermission(final Context context,
                                      final String permissionName) {
    int perm = context.checkCallingOrSelfPermission(permissionName);
    return perm == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * check sdk version
   */
  public static boolean isSdkAtLeast(final int aOsVersion) {
    int osVersion = Build.VERSION.SDK_INT;
    return osVersion >= aOsVersion;
  }

  public static boolean isSdkBelow(final int aOsVersion) {
    int osVersion = Build.VERSION.SDK_INT;
    return osVersion < aOsVersion;
  }

  public static boolean hasAnyPermission(final Context context,
                                         final String... permissionNames) {
    if (permissionNames.length == 0) {
      return false;
    }
    boolean hit = false;
    for (String permissionName : permissionNames) {
      int perm = context.checkCallingOrSelfPermission(permissionName);
      hit |= perm == PackageManager.PERMISSION_GRANTED;
    }
    return hit;
  }
}
