/*
 * Empty interface with no methods, implemented by AudioPlayerHelper.
 */
package com.dalvebex.android.mine.shortvideo.player;

public interface IAudioPlayer {

}
