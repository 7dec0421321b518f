package com.dalvebex.android.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.talreren.base.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化监听：注册的页面在网络变化时收到网络类型（DeviceUtils 的 NETWORK_WIFI/MOBILE/OTHER），断网时收到 -1。
 */
public class NetworkChangeManager extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkChanged(int network);
    }

    private static NetworkChangeManager instance;

    private final List<NetworkChangeListener> listeners = new ArrayList<>();
    private Context context;

    public static synchronized NetworkChangeManager getInstance() {
        if (instance == null) {
            instance = new NetworkChangeManager();
        }
        return instance;
    }

    public void register(Context context, NetworkChangeListener listener) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        listeners.add(listener);
    }

    public void unregister(NetworkChangeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = DeviceUtils.getNetworkType(context);
        int network = type == DeviceUtils.NETWORK_NONE ? -1 : type;
        for (NetworkChangeListener listener : new ArrayList<>(listeners)) {
            listener.onNetworkChanged(network);
        }
    }
}
