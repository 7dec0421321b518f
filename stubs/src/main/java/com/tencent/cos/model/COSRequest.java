// Stand-in for com.tencent.cos.model.COSRequest of the Tencent COS v4 Android SDK (not served).
package com.tencent.cos.model;

import java.util.concurrent.atomic.AtomicInteger;

public class COSRequest {
    public static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final int requestId = NEXT_ID.getAndIncrement();
    public String appid;
    public String bucket;
    public String cosPath;

    public int getRequestId() {
        return requestId;
    }

    public String getAppid() {
        return appid;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }
}
