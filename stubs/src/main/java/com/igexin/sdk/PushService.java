// Stand-in for the Getui push SDK's PushService (com.getui:gtsdk, not served): the service the app subclasses
// and hands to PushManager.initialize; the stand-in SDK runs no connection in it.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
