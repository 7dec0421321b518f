/*
 * Callback interface that is notified when destroying the engine has completed.
 */
package io.zego.wrapper.callback;

/**
 * 销毁引擎的回调
 */
public interface ZegoLiveRoomEngineDestroyCompletionCallback {

    void onDestroyComplete();
}
