package com.talreren.push.config;

import android.content.Context;

/**
 * What the app supplies to the push library: its log switch, which packages a message may target,
 * and what to do with a received payload.
 */
public interface IConfig {

    boolean isDebug();

    void handlePushData(Context context, String data);

    boolean checkPackage(Context context, String packageName);
}
