// Stand-in for the Zego SDK (vendor repository only): quality report of a played stream.
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
    public int width;
    public int height;
    public double vnetFps;
    public double vdecFps;
    public double vrndFps;
    public double vkbps;
    public double akbps;
    public double anetFps;
    public double adecFps;
    public double adjFps;
    public double arndFps;
    public double audioBreakRate;
    public int rtt;
    public int pktLostRate;
    public int quality;
    public int delay;
    public int peerToPeerDelay;
    public int peerToPeerPktLostRate;
}
