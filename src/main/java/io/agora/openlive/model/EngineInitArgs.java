/*
 * Bundles the input to ILiveEngine.iniRTCEngine; isTest starts false.
 */
package io.agora.openlive.model;

import android.content.Context;

public class EngineInitArgs {
    public Context context;
    public String appID;
    public byte[] APP_SIGN;
    public int channelProfile;
    public boolean isTest=false;
}
