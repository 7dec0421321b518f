/*
 * Owns one audio player created with each instance; release detaches the player's callback,
 * destroys it, and clears both the player and the shared static instance.
 */
package io.zego.wrapper;

import com.zego.zegoavkit2.audioplayer.ZegoAudioPlayer;

public class ZegoAudioEffectManager {

    public static ZegoAudioEffectManager instance;

    public ZegoAudioPlayer audioPlayer;

    public ZegoAudioEffectManager() {
        audioPlayer = new ZegoAudioPlayer();
    }


    public static void release() {
        if (instance != null) {
            // The second null check under the class lock keeps concurrent release calls from
            // destroying the player twice.
            synchronized (ZegoAudioEffectManager.class) {
                if (instance != null) {
                    instance.audioPlayer.setCallback(null);
                    instance.audioPlayer.destroyAudioPlayer();
                    instance.audioPlayer = null;
                    instance = null;
                }
            }
        }
    }
}
