/*
 * Holds no members; the private constructor blocks instantiation outside the class.
 */
package com.dalvebex.android.mine.shortvideo.player;

public class TimerAudioPlayerHelper {


    private TimerAudioPlayerHelper() {
    }

}
