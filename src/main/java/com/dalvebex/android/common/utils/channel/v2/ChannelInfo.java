/*
 * Holds only the channel value; the extra key-value map passed to the constructor is discarded.
 */
package com.dalvebex.android.common.utils.channel.v2;

import java.util.Map;

/**
 * 渠道信息，只保存 {@code channel} 字段，其余键值对不保存
 */
public class ChannelInfo {
  public final String channel;

  public ChannelInfo(String channel, Map<String, String> extraInfo) {
    this.channel = channel;
  }

  public String getChannel() {
    return channel;
  }
}
