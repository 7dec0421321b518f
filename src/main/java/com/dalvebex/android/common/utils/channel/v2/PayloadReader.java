package com.dalvebex.android.common.utils.channel.v2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * APK payload 读取器.
 * <p>
 *     从 APK 签名块中按 id 读取 payload。
 * </p>
 */
public final class PayloadReader {

  /**
   * 读取 APK 签名块中的 payload 字段，并以 String 形式返回
   *
   * @param sourceApk APK 文件
   * @param id payload 字段的 id
   * @return payload 字符串，若读取失败则返回 null
   */
  public static String readPayloadString(File sourceApk, int id) {
    // Null is returned when there is no block or no entry. Decoding always uses UTF-8.
    byte[] bytes = readPayloadBytes(sourceApk, id);
    if (bytes == null) {
      return null;
    }
    try {
      return new String(bytes, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 读取 APK 签名块中的 payload 字段，并以字节数组形式返回
   *
   * @param sourceApk APK 文件
   * @param id payload 字段的 id
   * @return payload 的字节数据，若读取失败则返回 null
   */
  public static byte[] readPayloadBytes(File sourceApk, int id) {
    final Map<Integer, ByteBuffer> pairs = readSigningBlockPairs(sourceApk);
    if (pairs == null) {
      return null;
    }
    // 根据指定 id 获取对应的字节缓冲区（ByteBuffer）
    final ByteBuffer outByteBuf = pairs.get(id);
    if (outByteBuf == null) {
      return null;
    }
    // 将 ByteBuffer 转换为字节数组并返回
    return toByteArray(outByteBuf);
  }

  /**
   * 将 ByteBuffer 中的数据读入字节数组（从其当前位置到其 limit 结束）
   *
   * @param buffer 要保存其数据的缓冲区
   * @return 字节数组
   */
  public static byte[] toByteArray(ByteBuffer buffer) {
    // Precondition: the buffer must be array-backed, or array() throws. For example, offset 4,
    // position 2 and limit 10 copy backing indices 6 up to 14.
    final byte[] out = buffer.array();
    return Arrays
        .copyOfRange(out, buffer.arrayOffset() + buffer.position(), buffer.arrayOffset() + buffer.limit());
  }

  /**
   * 读取 APK 签名块中的 id-value 对，失败时返回 null
   */
  public static Map<Integer, ByteBuffer> readSigningBlockPairs(File sourceApk) {
    // Returns null when the file cannot be read or has no signing block. Both handles are closed
    // on every path, and close errors are ignored.
    RandomAccessFile stream = null;
    FileChannel fc = null;
    final Map<Integer, ByteBuffer> map;
    try {
      stream = new RandomAccessFile(sourceApk, "r");
      fc = stream.getChannel();
      // 获取 APK 签名块
      final ByteBuffer signingBlock = ApkUtil.findApkSigningBlock(fc).getFirst();
      // 从 APK 签名块读取信息字段
      map = ApkUtil.findIdValues(signingBlock);
    } catch (SignatureNotFoundException | IOException ignored) {
      return null;
    } finally {
      try {
        if (fc != null) {
          fc.close();
        }
      } catch (IOException ignored) {
      }
      try {
        if (stream != null) {
          stream.close();
        }
      } catch (IOException ignored) {
      }
    }
    return map;
  }

}
