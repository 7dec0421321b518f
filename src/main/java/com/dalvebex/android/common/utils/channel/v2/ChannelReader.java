package com.dalvebex.android.common.utils.channel.v2;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APK 渠道信息读取器.
 * <p>
 * 从 APK v2 签名块中读取渠道信息
 */
public final class ChannelReader {
  /**
   * 从 signing block 中解析 channel 等键值对，返回 ChannelInfo
   *
   * @param sourceApk Apk 文件
   * @return {@link ChannelInfo}，读取失败时返回 null
   */
  public static ChannelInfo readChannelInfo(File sourceApk) {
    Map<String, String> map = readKeyValues(sourceApk);
    if (map == null) {
      return null;
    }
    // The channel may be null if the payload has no "channel" key. Removing it leaves only the
    // extra pairs in the map.
    String channel = map.get("channel");
    map.remove("channel");
    return new ChannelInfo(channel, map);
  }

  /**
   * 从签名块中读取所有键值对（从 JSON 字符串中解析）
   *
   * @param sourceApk Apk 文件
   * @return 键值对，读取失败时返回 null
   */
  public static Map<String, String> readKeyValues(File sourceApk) {
    try {
      // 读取 payload 字符串
      final String payload = readPayloadString(sourceApk);
      // A null payload means no signing block or no entry for the id.
      if (payload == null) {
        return null;
      }

      // 将 payload 解析为 JSON 并提取键值对
      final JSONObject jsonObject = new JSONObject(payload);
      final Iterator<?> keyIterator = jsonObject.keys();
      final Map<String, String> result = new HashMap<>();
      while (keyIterator.hasNext()) {
        String key = keyIterator.next().toString();
        result.put(key, jsonObject.getString(key));
      }
      return result;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 读取 payload：将通过 id 获取字节数组，再转换为 String.
   *
   * @param sourceApk Apk 文件
   * @return payload string
   */
  public static String readPayloadString(File sourceApk) {
    // The entry id is fixed. Every writer of the channel payload must use the same value.
    return PayloadReader.readPayloadString(sourceApk, 1903654775);
  }

}
