// Stand-in for the device-fingerprint SDK shell (cn.zenbedex.android.shell, absent from the tree, not served): the answer to init (the black box, or null).
package cn.zenbedex.android.shell.inter;

public interface FMCallback {
    void onEvent(String blackBox);
}
