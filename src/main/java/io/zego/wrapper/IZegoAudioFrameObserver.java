package io.zego.wrapper;

/**
 * Receives raw audio frames at capture and at self-rendered playback. Each call reports the
 * frame's sample rate and channel count.
 */
public interface IZegoAudioFrameObserver {

    /**
     * 采集音频数据回调
     *
     * @param data                  音频数据缓存区
     * @param sampleRate            采样率(如 44100)
     * @param numberOfAudioChannels 声道数(如 1:单通道, 2:双通道)
     */
    boolean onCaptureAudioFrame(byte[] data, int dataLength, int sampleRate, int numberOfAudioChannels );

    /**
     * 自渲染播放音频数据回调
     * @param data                  音频数据缓存区
     * @param sampleRate            采样率(如 44100)
     * @param numberOfAudioChannels 声道数(如 1:单通道, 2:双通道)
     */
    boolean onPlaybackAudioFrame( byte[] data, int dataLength, int sampleRate, int numberOfAudioChannels );
}
