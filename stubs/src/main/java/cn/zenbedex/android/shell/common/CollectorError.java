// Stand-in for the device-fingerprint SDK shell (cn.zenbedex.android.shell, absent from the tree, not served): how a failed reading is written into the report.
package cn.zenbedex.android.shell.common;

public class CollectorError {

    public static String catchErr(Throwable e) {
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
