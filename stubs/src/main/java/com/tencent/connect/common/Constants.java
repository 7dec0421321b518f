// Stand-in for the QQ open SDK's constants (com.tencent.tauth:qqopensdk, not served): the request code of a share.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_QQ_SHARE = 0x5151;
}
