package io.zego.wrapper.live;

/**
 * Layout of the mixed stream pushed to the CDN; the engine keeps the one set last.
 */
public class ZegoLiveTranscoding {
}
