package io.zego.wrapper.mediaio;

/**
 * 自定义视频渲染基类
 */
public interface IZegoVideoSink extends IZegoVideoFrameConsumer {

    /**
     * Get buffer type,
     *
     * @return {@link MediaIO.BufferType}，Support {@link MediaIO.BufferType#BYTE_ARRAY} , {@link MediaIO.BufferType#BYTE_BUFFER}
     */
    int getBufferType();

    /**
     * on start render
     */
    boolean onStart();

    /**
     * on render initialize
     */
    boolean onInitialize();

    /**
     * 结束渲染时调用此接口
     */
    void onStop();

    /**
     * 结束渲染时调用此接口
     */
    void onDispose();
}
