// Stand-in for the Zego SDK (vendor repository only): publishing events.
package com.zego.zegoliveroom.callback;

public interface IZegoLivePublisherCallback {
    void onPublishStateUpdate(int stateCode, String streamID);
}
