/*
 * Collects device, app and user details into cached fields and formats them into a slash-separated
 * header string. Most getters query the system or helper utilities only while the cached field is
 * empty, or zero for screen sizes, and otherwise return the cached value. loadDeviceInfo calls
 * several of them up front to fill the cache. buildInfoString joins sixteen fields and generates
 * one uuid that is both a field and part of the signed data, so the signature matches the header
 * it sits in.
 */
package com.dalvebex.android.common.framework.device;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.utils.channel.ChannelUtils;
import com.talreren.base.util.DeviceUtils;
import com.talreren.lib.ZACodeUtils;

import java.util.UUID;

/**
 * 获取设备相关信息，包括macaddress、channel等等
 */
public class DeviceInfoManager {
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static DeviceInfoManager instance;
    public int screenWidth;
    public int screenHeight;
    public String macAddress;
    public String subChannel;
    public String channel;
    public String userId;
    public String packageName;
    public String deviceModel;
    public String deviceId;
    public String ipAddress;
    public String sdkVersion;
    public String osVersion;
    public String appVersion;

    /**
     * Synchronized on the class, so concurrent first calls through getInstance create at most one
     * instance.
     */
    public synchronized static DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    public DeviceInfoManager() {
    }

    /**
     * Reads the values that need a system lookup once (InitService calls it off the main thread),
     * so that later header builds find them cached. A null context means the application context.
     */
    public void loadDeviceInfo(Context context) {
        // Only the app version uses the given context; the lookups below use the application
        // context.
        Context appContext = context != null ? context : BaseApplication.getAppContext();
        appVersion = DeviceUtils.getAppVersionName(appContext);
        // Return values are discarded; these calls only fill the cached fields.
        getChannel();
        getSubChannel();
        getScreenWidth();
        getScreenHeight();
    }

    public String getAppVersion() {
        // An empty cached value counts as missing, so an empty lookup result is retried on every
        // call.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = DeviceUtils.getAppVersionName(BaseApplication.getAppContext());
        }
        return appVersion;
    }

    /**
     * 获取当前网络类型
     */
    public int getNetworkType(NetworkInfo networkInfo) {
        return DeviceUtils.getNetworkType(networkInfo);
    }

    public void setChannelInfo(String channel1, String subChannel1) {
        // Empty arguments keep the existing value, so a caller can update one of the two fields
        // alone.
        if (!TextUtils.isEmpty(channel1)) channel = channel1;
        if (!TextUtils.isEmpty(subChannel1)) subChannel = subChannel1;
    }

    /**
     * @param needDeviceId 是否需要设备id
     * @return 获取设备Id
     */
    public String getDeviceId(boolean needDeviceId) {
        if (!needDeviceId) {
            // The empty result still keeps its slot in the header: with false, buildInfoString
            // yields "<model>//<channel>" there.
            return "";
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = com.talreren.base.util.DeviceUtils.getDeviceId(BaseApplication.getAppContext());
        }
        return deviceId;
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelUtils.getChannelName(BaseApplication.getAppContext());
        }
        return channel;
    }

    public int getNetworkOperator() {
        return com.talreren.base.util.DeviceUtils.getNetworkOperator(BaseApplication.getAppContext());
    }

    public String getUserId() {
        // Never returns null.
        return userId == null ? "" : userId;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = BaseApplication.getAppContext().getPackageName();
        }
        return packageName;
    }

    public String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            // Brand and model joined by an underscore, e.g. Acme and X1 give Acme_X1.
            deviceModel = android.os.Build.BRAND + "_" + android.os.Build.MODEL;
        }
        return deviceModel;
    }

    public String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public int getScreenHeight() {
        // Zero means not read yet.
        if (screenHeight == 0) {
            screenHeight = com.talreren.base.util.DeviceUtils.getDisplayMetrics(BaseApplication.getAppContext()).heightPixels;
        }
        return screenHeight;
    }

    public int getScreenWidth() {
        if (screenWidth == 0) {
            screenWidth = com.talreren.base.util.DeviceUtils.getDisplayMetrics(BaseApplication.getAppContext()).widthPixels;
        }
        return screenWidth;
    }

    public String getSubChannel() {
        if (TextUtils.isEmpty(subChannel)) {
            subChannel = ChannelUtils.getChannelVersion(BaseApplication.getAppContext());
        }
        return subChannel;
    }

    public String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = android.os.Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    public String getSdkVersion() {
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "2.8.0";
        }
        return sdkVersion;
    }

    public final String getDeviceIdAndUserId(boolean needDeviceId) {
        String temp;
        try {
            // Joins the IP address (or an empty string when the flag is false) and the user id
            // with a comma; e.g. false with user 42 gives ",42". Any exception yields an empty
            // string.
            temp = (needDeviceId ? getIpAddress() : "") + "," + getUserId();
        } catch (Exception ignored) {
            temp = "";
        }
        return temp;
    }

    public String sign(String uuid, String cityCode) {
        // The data is the sdk version, protocol version and uuid concatenated: 2.8.0, 17 and uuid
        // u give "2.8.017u", which is then signed with the city code.
        String data = getSdkVersion() + getProtocolVersion() + uuid;
        return ZACodeUtils.sign(data, cityCode);
    }

    public String buildHeader(String cityCode) {
        // Always requests the device id, MAC and IP fields.
        return buildInfoString(cityCode, true);
    }

    public String buildInfoString(String cityCode, boolean needMacAddress) {
        // One uuid per call, shared by its header field and the signature.
        String uuid = generateUuid();
        return getAppPrefix() + "/"
                + getSdkVersion() + "/"
                + getProtocolVersion() + "/"
                + getOsVersion() + "/"
                + getDeviceModel() + "/"
                + getDeviceId(needMacAddress) + "/"
                + getChannel() + "/"
                + getSubChannel() + "/"
                + getPackageName() + "/"
                + getScreenHeight() + "/"
                + getScreenWidth() + "/"
                + uuid + "/"
                + getNetworkOperator() + "/"
                + getMacAddressWithFlag(needMacAddress) + "/"
                + sign(uuid, cityCode) + "/"
                + getDeviceIdAndUserId(needMacAddress);
    }

    /**
     * @return 获得mac物理地址
     */
    public String getMacAddress() {
        return getMacAddressWithFlag(true);
    }

    /**
     * @param needMacAddress 如果是true，则获取macAddress，否则返回空值
     * @return 获取macAddress
     */
    public String getMacAddressWithFlag(boolean needMacAddress) {
        if (!needMacAddress) {
            return "";
        }
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = com.talreren.base.util.DeviceUtils.getMacAddress(BaseApplication.getAppContext());
        }
        return macAddress;
    }

    public void setUserId(String userId) {
        // Null is stored as an empty string, so getUserId and the header never see null.
        this.userId = userId == null ? "" : userId;
    }

    public String getAppPrefix() {
        return "quyuehui";
    }

    public int getProtocolVersion() {
        return 17;
    }

    public String getIpAddress() {
        if (TextUtils.isEmpty(ipAddress)) {
            ipAddress = com.talreren.base.util.DeviceUtils.getIpAddress(BaseApplication.getAppContext());
            // A null lookup result is stored as empty, which also makes the next call look it up
            // again.
            if (ipAddress == null) {
                ipAddress = "";
            }
        }
        return ipAddress;
    }
}
