// Stand-in for the device-fingerprint SDK shell (cn.zenbedex.android.shell, absent from the tree, not served): its native checks. No native library is loaded: the
// environment check finds nothing (null) and the export call does nothing.
package cn.zenbedex.android.shell.common;

public class HelperJNI {

    public static String shooted() {
        return null;
    }

    public static void exprot(int what, int arg) {
    }
}
