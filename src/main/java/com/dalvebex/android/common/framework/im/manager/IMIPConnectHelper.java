/*
 * Keeps a pool of IM server IPs and turns it into a ZAIMConnect for the socket. fetchConnectInfo
 * first answers with the first still-enabled IP from the cached server entity. When no such IP
 * remains, it asks the configured IConfig to fetch servers, rebuilds the pool with every IP
 * enabled, and answers with the first one. getInfoState blocks a second network fetch while one is
 * running. After a failed connection, disableCurrentIp marks the IP last handed out by
 * buildConnect as unusable, so the next fetch moves on to the following IP; reset drops the pool
 * so the next fetch goes back to the network.
 */
package com.dalvebex.android.common.framework.im.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.callback.ISimpleCallback;
import com.dalvebex.android.common.framework.im.config.IConfig;
import com.dalvebex.android.common.framework.im.entity.IMConnectEntity;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IMIPConnectHelper {

    /**
     * Last server info fetched from the network. reset keeps it, and it supplies the port, secret
     * key and server name for every ZAIMConnect that is built.
     */
    public IMConnectEntity connectEntity;

    /**
     * Pool kept in server order; it is null until the first successful fetch and becomes null
     * again after reset.
     */
    public List<IpEnableInfo> ipEnableInfos;

    /**
     * IP handed out by the latest buildConnect; disableCurrentIp matches the pool against this
     * value.
     */
    public String enableIp;

    /**
     * Null before any fetch. Only GETTING blocks a new fetch, so after SUCCESS or FAIL the next
     * call may fetch again.
     */
    public GetInfoState getInfoState;

    /**
     * Returns the first enabled entry in list order, or null when the pool is null, empty or fully
     * disabled. Example: with the pool [a, b] and a disabled, it returns b.
     */
    public final String getAvailableIp() {
        if (ipEnableInfos != null && !ipEnableInfos.isEmpty()) {
            for (IpEnableInfo ipEnableInfo : ipEnableInfos) {
                if (ipEnableInfo.enabled) {
                    return ipEnableInfo.ip;
                }
            }
        }
        return null;
    }

    /**
     * 重置 不会重新拉取，ip列表
     */
    public void reset() {
        // connectEntity stays set, but with the pool gone getAvailableIp returns null, so the next
        // fetchConnectInfo goes to the network.
        if (ipEnableInfos != null) {
            ipEnableInfos = null;
        }
        enableIp = null;
    }

    /**
     * 使当前ip不可用
     */
    public void disableCurrentIp() {
        // There is nothing to disable before any IP was handed out or after reset.
        if (TextUtils.isEmpty(enableIp)) {
            return;
        }
        if (ipEnableInfos == null || ipEnableInfos.isEmpty()) {
            return;
        }
        // 当前 IP 在 IP集合里面
        for (IpEnableInfo ipInfo : ipEnableInfos) {
            // Only the first matching entry is disabled, so a duplicate of the same IP later in
            // the list stays enabled and can be returned again.
            if (enableIp.equals(ipInfo.ip)) {
                ipInfo.enabled = false;
                break;
            }
        }
    }

    /**
     * Invokes the callback at most once per call: either synchronously from the local pool, or
     * later from the fetchServers callback. It is never invoked when the config is missing, a
     * fetch is already running or the server reply is empty.
     */
    public synchronized void fetchConnectInfo(ISimpleCallback<ZAIMConnect> callback) {
        if (callback == null) {
            Log2File.create("message").write("IMIPConnectHelper getIMConnectInfo callback==null");
            return;
        }
        if (connectEntity != null) {
            String enableIp = getAvailableIp();
            // 如果IP池里面有可用的
            if (enableIp != null) {
                callback.onResult(buildConnect(connectEntity, enableIp));
                Log2File.create("message")
                        .write("IMIPConnectHelper getChatConnect() from local enableIp:" + enableIp + " mIMConnectEntity:" + new Gson().toJson(connectEntity));
                return;
            }
        }
        // A call that arrives while a network fetch is running returns without invoking its
        // callback.
        if (GetInfoState.GETTING == getInfoState) {
            Log2File.create("message").write("IMIPConnectHelper getInfoState==GetInfoState.GETTING");
            return;
        }
        // Set before the config check so that each failure path can turn it into FAIL.
        getInfoState = GetInfoState.GETTING;
        IConfig config = ZAIM.getConfig();
        if (null == config) {
            Log2File.create("message").write("IMIPConnectHelper 没有配置IM，应当执行：ZAIM.config");
            getInfoState = GetInfoState.FAIL;
            return;
        }
        config.fetchServers(new ISimpleCallback<IMConnectEntity>() {
            @Override
            public void onResult(IMConnectEntity imConnectEntity) {
                // An empty reply leaves the old connectEntity and the old pool unchanged.
                if (null == imConnectEntity || imConnectEntity.ipList == null || imConnectEntity.ipList.isEmpty()) {
                    getInfoState = GetInfoState.FAIL;
                    Log2File.create("message").write("IMIPConnectHelper getChatConnect() from net getInfoState==GetInfoState.FAIL");
                    return;
                }
                // Rebuilding the pool from the fresh list enables every IP again, including IPs
                // that were disabled earlier.
                connectEntity = imConnectEntity;
                // ip 站点可用性
                updateIpList(connectEntity.ipList);
                String enableIp = getAvailableIp();
                callback.onResult(buildConnect(connectEntity, enableIp));
                getInfoState = GetInfoState.SUCCESS;
                Log2File.create("message")
                        .write("IMIPConnectHelper getChatConnect() from net enableIp:" + enableIp + " connectInfo:" + new Gson().toJson(connectEntity));
            }
        });
    }

    /**
     * A null or empty list leaves the current pool untouched; any other list replaces the pool in
     * its given order with all entries enabled.
     */
    public final void updateIpList(List<String> ipList) {
        if (ipList != null && !ipList.isEmpty()) {
            if (ipEnableInfos == null) {
                ipEnableInfos = new ArrayList<>();
            } else {
                ipEnableInfos.clear();
            }
            for (String ip : ipList) {
                ipEnableInfos.add(new IpEnableInfo(ip));
            }
        }
    }

    /**
     * 获取 构建 ZAIMConnect
     *
     * @return ZAIMConnect
     */
    public final ZAIMConnect buildConnect(IMConnectEntity connectEntity, String enableIp) {
        LogUtils.debug("getIMConnectInfo()enableIp:" + enableIp);
        // Records the IP so that disableCurrentIp can mark it after a connection failure.
        this.enableIp = enableIp;
        return new ZAIMConnect(enableIp, connectEntity.port, connectEntity.secretKey, connectEntity.serverName);
    }

    public String getEnableIp() {
        return enableIp;
    }

    /**
     * IP拉取 状态
     */
    public enum GetInfoState {
        GETTING, // 正在拉取
        SUCCESS, // IP拉取成功
        FAIL // IP拉取失败
    }

    /**
     * IP连接情况 封装类
     */
    public static class IpEnableInfo {
        public String ip;

        public boolean enabled;

        public IpEnableInfo(String ip) {
            this.ip = ip;
            this.enabled = true;
        }
    }
}
