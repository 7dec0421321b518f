// Stand-in for SVGAPlayer-Android's SvgaAudioPlayer (the SVGA renderer is not served): the player of
// an animation's sounds; the stand-in animations have none, so there is nothing to release.
package com.opensource.svgaplayer.player;

public class SvgaAudioPlayer {

    private static final SvgaAudioPlayer INSTANCE = new SvgaAudioPlayer();

    public static SvgaAudioPlayer getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
