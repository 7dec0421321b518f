// Stand-in for the Zego SDK (vendor repository only): quality report of a published stream.
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    public int width;
    public int height;
    public double vnetFps;
    public double vkbps;
    public double akbps;
    public double anetFps;
    public int rtt;
    public int pktLostRate;
    public int quality;
}
