package com.talreren.im.core.app.change;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * Listens, from construction until unregister(), to the broadcasts that may mean the IM
 * connection needs checking: connectivity changes, screen on/unlock, and Wi-Fi state.
 */
public class AppActionChangeCallbacks extends BroadcastReceiver {

    public interface AppActionChangeListener {
        void onNetworkChanged(Intent intent);

        void onScreenStateChanged(Intent intent);

        void onWifiStateChanged(Intent intent);
    }

    public Context context;
    public AppActionChangeListener listener;

    public AppActionChangeCallbacks(Context context, AppActionChangeListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            listener.onNetworkChanged(intent);
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            listener.onWifiStateChanged(intent);
        } else {
            listener.onScreenStateChanged(intent);
        }
    }

    public void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
    }
}
