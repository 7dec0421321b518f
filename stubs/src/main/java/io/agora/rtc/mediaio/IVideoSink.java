// Stand-in for the Agora RTC SDK 2.x (not served): a custom local renderer the engine drives.
package io.agora.rtc.mediaio;

public interface IVideoSink extends IVideoFrameConsumer {
    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDispose();
}
