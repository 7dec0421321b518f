package io.zego.wrapper.mediaio;

/**
 * 自定义视频捕捉/前处理基类
 */
public interface IZegoVideoSource {

    /**
     * Get buffer type,
     *
     * @return {@link MediaIO.BufferType}，Support {@link MediaIO.BufferType#BYTE_ARRAY} , {@link MediaIO.BufferType#BYTE_BUFFER}
     */
    int getBufferType();

    /**
     * on start capture
     */
    boolean onStart();

    /**
     * on destroy.
     */
    void onDispose();

    /**
     * called when capture sleeps.
     */
    void onStop();

    /**
     * attach video frame consumer
     *
     * @param frameConsumer The valid frame consumer inteface obtained
     */
    boolean attachConsumer(IZegoVideoFrameConsumer frameConsumer);
}
