package io.entity;

/**
 * 远端视频流统计信息
 */
public class LiveRemoteVideoStats {
    public int uid;
    public int width;
    public int height;
    public int bitrate;
}
