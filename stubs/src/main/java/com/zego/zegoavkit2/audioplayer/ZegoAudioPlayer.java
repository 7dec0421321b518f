// Stand-in for the Zego SDK (vendor repository only): the sound-effect player. No sound is made;
// an effect "plays" when its file exists, and the callback hears the start.
package com.zego.zegoavkit2.audioplayer;

import java.io.File;

public class ZegoAudioPlayer {
    private IZegoAudioPlayerCallback callback;

    public void setCallback(IZegoAudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void playEffect(int soundID, String path, boolean isLoop, int loopCount) {
        int error = path != null && new File(path).isFile() ? 0 : -1;
        if (callback != null) {
            callback.onPlayEffect(soundID, error);
        }
    }

    public void stopEffect(int soundID) {
        if (callback != null) {
            callback.onPlayEnd(soundID);
        }
    }

    public void setVolumeAll(int volume) {
    }

    public void destroyAudioPlayer() {
        callback = null;
    }
}
