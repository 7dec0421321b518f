// Stand-in for com.tencent.cos.model.COSResult of the Tencent COS v4 Android SDK (not served).
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}
