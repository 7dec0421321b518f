// Stand-in for com.tencent.cos.model.PutObjectResult of the Tencent COS v4 Android SDK (not served).
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String access_url;
    public String source_url;
    public String vid;
}
