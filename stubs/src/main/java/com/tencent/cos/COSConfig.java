// Stand-in for com.tencent.cos.COSConfig of the Tencent COS v4 Android SDK (not served).
package com.tencent.cos;

public class COSConfig {
    public String endPoint;

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }
}
