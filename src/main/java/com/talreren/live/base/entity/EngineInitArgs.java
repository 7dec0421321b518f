/*
 * Plain holder for engine start values; enableLowLatency starts false, and the other fields start
 * null or zero.
 */
package com.talreren.live.base.entity;

import android.content.Context;

public class EngineInitArgs {
    public Context context;
    public String channelName;
    public int uid;
    public boolean enableLowLatency = false;
    public byte[] encryptionKey;
}
