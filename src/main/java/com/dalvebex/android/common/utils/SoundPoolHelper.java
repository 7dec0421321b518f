/*
 * Offers release and playSound methods whose bodies are empty.
 */
package com.dalvebex.android.common.utils;

public class SoundPoolHelper {
    public void release() {

    }

    public void playSound(int soundRes) {

    }
}
