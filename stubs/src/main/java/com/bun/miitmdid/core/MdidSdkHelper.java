// Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun, not on a registry here). The device has no
// OAID provider: the listener is told so at once, as the SDK does on an unsupported device.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    /** Result code for a device without an OAID provider. */
    public static final int DEVICE_NOT_SUPPORTED = -1;

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return DEVICE_NOT_SUPPORTED;
    }
}
