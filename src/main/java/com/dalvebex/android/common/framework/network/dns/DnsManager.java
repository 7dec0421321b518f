/*
 * Resolves host names through MSDKDnsResolver and keeps one DnsIpCache per host in cacheMap, with
 * this singleton as each cache's listener. getIpByName checks the failure back-off, reads cached
 * addresses only when the network type is unchanged, and otherwise calls queryIps, which parses
 * the resolver reply, stores good results in the cache and can mark the host failed.
 * onIpsNearExpiry re-queries on an RxJava io thread, and the refreshing flag allows one background
 * refresh at a time.
 */
package com.dalvebex.android.common.framework.network.dns;

import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.utils.DebugUtils;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.talreren.base.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DnsManager implements DnsIpCache.Listener {

    public static DnsManager instance;

    public ConcurrentHashMap<String, DnsIpCache> cacheMap = new ConcurrentHashMap<>();
    /**
     * Starts at -1; any call whose network type differs from this value skips the cache and
     * records the new type.
     */
    public int lastNetworkType = -1;

    public boolean refreshing = false;

    public synchronized static DnsManager getInstance() {
        if (instance == null) {
            instance = new DnsManager();
        }
        return instance;

    }


    private final String HTTP_DNS_LOG_TAG = "DNS_LOG";

    @Override
    public synchronized void onIpsNearExpiry(String host) {
        DebugUtils.logInfo(HTTP_DNS_LOG_TAG, "go2GetIp() start");
        if (refreshing) {
            return;
        }
        refreshing = true;
        Observable.create((ObservableEmitter<List<InetAddress>> emitter) -> {
            try {
                long startTime = System.currentTimeMillis();
                // isMarkFail is false, so a failed refresh leaves the cached addresses and state
                // as they are.
                List<InetAddress> ips = queryIps(host, false);
                DebugUtils.logInfo(HTTP_DNS_LOG_TAG, "go2GetIp() get ips from MSDKDns, ips is " +
                        ((ips == null || ips.isEmpty()) ? "" : "not") + " null. consume time: " +
                        (System.currentTimeMillis() - startTime));
                emitter.onNext(ips);
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(ips -> {
            DebugUtils.logInfo(HTTP_DNS_LOG_TAG, "go2GetIp(" + host + ")  \n" + "result ips:"
                    + ips);
        }, e -> {
            refreshing = false;
        }, () -> {
            refreshing = false;
        });
    }


    /**
     * Returns an ArrayList copy of the addresses, or null when host is null, the host is in
     * failure back-off, or nothing usable was resolved.
     */
    public synchronized List<InetAddress> getIpByName(String host) {
        if (host == null) return null;

        DnsIpCache cache = cacheMap.get(host);
        if (cache == null) {
            // Registering the cache first lets queryIps find it in cacheMap to update or fail it.
            cache = new DnsIpCache();
            cache.setListener(this);
            cacheMap.put(host, cache);
        }

        DebugUtils.logInfo(HTTP_DNS_LOG_TAG, "getIPByName(" + host + ") start");
        if (cache.isBlockedByFailure()) {
            DebugUtils.logInfo(HTTP_DNS_LOG_TAG, "getIPByName(" + host + ") fail");
            //if blocked by failure, return null
            return null;
        }
        // 当前的网络环境
        int currentNetworkType = DeviceUtils.getNetworkType(BaseApplication.getAppContext());
        DebugUtils.logInfo(HTTP_DNS_LOG_TAG, "getIPByName(" + host + ")  network type is " +
                "changeNextOne:" + lastNetworkType + " --> " + currentNetworkType);

        List<InetAddress> ips = null;
        // After a network type change the cache is not read, so a fresh query runs and its result
        // replaces the old addresses.
        if (currentNetworkType == lastNetworkType) {
            ips = cache.getIps();
            DebugUtils.logInfo(HTTP_DNS_LOG_TAG, "getIPByName(" + host + ")  get ips from " +
                    "cacheData , ips is " + ((ips == null || ips.isEmpty()) ? "" : "not") + " " +
                    "null");
        } else {
            lastNetworkType = currentNetworkType;
        }

        if (ips == null || ips.isEmpty()) {
            long time = System.currentTimeMillis();
            // With isMarkFail true an empty result starts the failure back-off, so later calls
            // return null until the timeout passes.
            ips = queryIps(host, true);
            DebugUtils.logInfo(HTTP_DNS_LOG_TAG, "getIPByName(" + host + ")  get ips from " +
                    "MSDKDns, ips is " + ((ips == null || ips.isEmpty()) ? "" : "not") + " null. " +
                    "consume time: " + (System.currentTimeMillis() - time) + "ms");
        }
        DebugUtils.logInfo(HTTP_DNS_LOG_TAG, "getIPByName(" + host + ")  result ips:\n" + ips);
        if (ips == null || ips.isEmpty()) {
            return null;
        }

        try {
            return new ArrayList<>(ips);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final List<InetAddress> queryIps(String host, boolean isMarkFail) {
        String result = null;
        try {
            result = MSDKDnsResolver.getInstance().getAddrByName(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DnsIpCache cache = cacheMap.get(host);
        List<InetAddress> ips = new CopyOnWriteArrayList<>();

        if (result != null) {
            String[] strings = result.split(";");
            for (String ipAddr : strings) {
                if (TextUtils.isEmpty(ipAddr)) continue;
                String[] ipArray = ipAddr.split("\\.");
                if (ipArray.length == 4 || ipArray.length == 6) {
                    byte[] ip = new byte[ipArray.length];
                    boolean convertSuccess = true;
                    for (int i = 0; i < ip.length; i++) {
                        try {
                            int temp = Integer.parseInt(ipArray[i]);
                            if (temp < 0 && temp >= 512) {
                                throw new NumberFormatException();
                            }
                            ip[i] = (byte) temp;
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                            convertSuccess = false;
                            break;
                        }
                    }
                    if (convertSuccess) {
                        InetAddress inetAddress = null;
                        try {
                            // getByAddress wraps the bytes with host as the name and does no
                            // network lookup.
                            inetAddress = InetAddress.getByAddress(host, ip);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        if (inetAddress != null) {
                            ips.add(inetAddress);
                        }
                    }
                }
            }

            // An empty result never touches cached addresses here; whether it counts as a failure
            // depends on isMarkFail.
            if (!ips.isEmpty() && cache != null) {
                cache.updateIps(host, ips);
            }
        }
        if (isMarkFail && ips.isEmpty()) {
            cache.markFailed();
        }
        return ips;
    }
}
