/*
 * Reads a distribution channel string from the installed APK file, first from a JSON key-value
 * payload in the signing block through ChannelReader, then from a trailer at the end of the file,
 * and finally from a fixed default. The channel has the form "name_version" and is split on
 * underscores for the name and version getters. Each call opens and reads the file again; nothing
 * is cached.
 */
package com.dalvebex.android.common.utils.channel;

import android.content.Context;
import android.text.TextUtils;

import com.dalvebex.android.common.utils.channel.v2.ChannelInfo;
import com.dalvebex.android.common.utils.channel.v2.ChannelReader;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 读取渠道信息的辅助类.
 * <p>
 * 优先从 APK signing block 读取（v2），读取不到时退回到文件末尾 magic 标记的 v1 方式。
 * </p>
 */
public final class ChannelUtils {

  /**
   * 老的 v1 渠道标记结构（位于文件末尾）：
   * <p>
   * 最后 5 字节: magic "!ZXK!"
   * <p>
   * magic 之前 2 字节: 字符串长度（little-endian short）
   * <p>
   * 再往前: 渠道字符串，UTF-8 编码
   */
  public static final byte[] MAGIC = new byte[]{'!', 'Z', 'X', 'K', '!'};

  public static String getChannel(Context context) {
    return readChannelWithFallback(context);
  }

  /**
   * 优先读 v2 signing block，再 fallback 到 v1 文件末尾标记；都为空时返回默认渠道.
   */
  public static String readChannelWithFallback(Context context) {
    // getPackageCodePath gives the path of the installed APK, which both readers scan.
    File apk = new File(context.getPackageCodePath());

    ChannelInfo info = ChannelReader.readChannelInfo(apk);
    // The signing-block value is used only when non-empty; otherwise the trailer reader runs.
    String channel = info != null && !TextUtils.isEmpty(info.getChannel()) ? info.getChannel() : readApkCommentChannel(apk);
    if (TextUtils.isEmpty(channel)) {
      channel = "903965_2";
    }
    return channel;
  }

  public static String getChannelName(Context context) {
    // E.g. "abc_3" gives "abc".
    return splitChannelVersion(readChannelWithFallback(context))[0];
  }

  public static String getChannelVersion(Context context) {
    // A channel without an underscore gives "0".
    return splitChannelVersion(readChannelWithFallback(context))[1];
  }

  /**
   * 将 channel 字符串按 _ 分割，得到 {channelName, version}
   */
  public static String[] splitChannelVersion(String channel) {
    // "a_b_c" keeps all three parts, so the getters see "a" and "b"; split drops trailing empty
    // strings, so "abc_" gives {"abc", "0"}.
    String[] parts = channel.split("_");
    if (parts.length > 1) {
      return parts;
    }
    return new String[]{parts[0], "0"};
  }

  /**
   * v1 从 APK 文件末尾找 magic 和长度。
   */
  public static String readApkCommentChannel(File apk) {
    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(apk, "r");
      long fileLen = raf.length();

      // 读取最后 5 字节判断 magic
      byte[] magic = new byte[MAGIC.length];
      // For a file shorter than the magic the seek offset is negative, which throws IOException
      // and ends in "".
      raf.seek(fileLen - MAGIC.length);
      raf.readFully(magic);
      if (!hasMagic(magic)) {
        return "";
      }

      // 读取 magic 之前 2 字节为字符串长度（little-endian）
      raf.seek(fileLen - MAGIC.length - 2);
      // The length is a signed short, so values over 32767 read as negative and are rejected
      // below.
      short length = readShortLittleEndian(raf);
      if (length <= 0) {
        return "";
      }

      // 跳到字符串起始位置并读取
      raf.seek(fileLen - MAGIC.length - 2 - length);
      byte[] data = new byte[length];
      raf.readFully(data);

      return new String(data, "UTF-8");
    } catch (IOException e) {
      // IO failures fall through to "" once the file is closed.
      e.printStackTrace();
    } finally {
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return "";
  }

  /**
   * Byte-for-byte comparison; an array of the wrong length never matches.
   */
  public static boolean hasMagic(byte[] tail) {
    if (tail.length != MAGIC.length) {
      return false;
    }
    for (int i = 0; i < MAGIC.length; i++) {
      if (tail[i] != MAGIC[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * 读取 little-endian 的 short
   */
  public static short readShortLittleEndian(DataInput dataInput) throws IOException {
    byte[] temp = new byte[2];
    dataInput.readFully(temp);
    // E.g. bytes {0x0A, 0x00} give 10.
    return ByteBuffer.wrap(temp).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
  }
}
