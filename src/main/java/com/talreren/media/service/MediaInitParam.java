package com.talreren.media.service;

/**
 * Settings of the cloud store for one batch of uploads, filled from the signature the app's
 * server hands out (/system/getCosSign.do).
 */
public class MediaInitParam {
    public String appId;
    public String bucket;
    public String region;
    public String endPoint;
    public String peerId;
    public String cosPath;
    public String sign;
    public boolean overwrite;
    public boolean sliceFlag;
    public int sliceSize;
    public boolean enabled;
    public boolean isDebug;
}
