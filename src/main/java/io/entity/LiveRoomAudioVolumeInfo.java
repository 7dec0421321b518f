/*
 * Mutable holder for one user's uid and volume, filled from the Agora SDK's AudioVolumeInfo.
 */
package io.entity;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 用户音量信息
 */
public class    LiveRoomAudioVolumeInfo {
    public int uid;
    public int volume;

    @Override
    public String toString() {
        return "LiveRoomAudioVolumeInfo{" +
                "uid=" + uid +
                ", volume=" + volume +
                '}';
    }

    /**
     * 由声网SDK返回的实际类更新
     */
    public void updateFrom(IRtcEngineEventHandler.AudioVolumeInfo tempInfo){
        // Copies the two ints rather than keeping the SDK object.
        this.uid = tempInfo.uid;
        this.volume = tempInfo.volume;
    }

}
