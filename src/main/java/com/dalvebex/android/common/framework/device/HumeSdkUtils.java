/*
 * Reads the channel string from the installed package through HumeSDK and, when it is non-empty,
 * sets it as the device channel with sub-channel "1".
 */
package com.dalvebex.android.common.framework.device;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.dalvebex.android.common.utils.channel.ChannelUtils;

/**
 * Hume SDK渠道读取工具类
 */

public class HumeSdkUtils {

    public static void initChannelFromApk(Context context) {
        String channelData = HumeSDK.getChannel(context);
        if (!TextUtils.isEmpty(channelData)) {
            String[] channelArray = ChannelUtils.splitChannelVersion(channelData);
            // Uses the second part unless it is "0"; e.g. parts a and 0 give a.
            String newChannel = channelArray[!"0".equals(channelArray[1]) ? 1 : 0];
            DeviceInfoManager.getInstance().setChannelInfo(newChannel, "1");
        }
    }
}
