// Stand-in for the device-fingerprint SDK shell (cn.zenbedex.android.shell, absent from the tree, not served): the object it exposes to its profiling page's JavaScript.
// The stand-in exposes nothing to the page.
package cn.zenbedex.android.shell;

import android.content.Context;

public class FMJsInfoExport {

    public FMJsInfoExport(Context context) {
    }
}
