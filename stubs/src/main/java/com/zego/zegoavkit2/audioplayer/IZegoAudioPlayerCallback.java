// Stand-in for the Zego SDK (vendor repository only): sound-effect player events.
package com.zego.zegoavkit2.audioplayer;

public interface IZegoAudioPlayerCallback {
    void onPlayEffect(int soundID, int error);

    void onPlayEnd(int soundID);
}
