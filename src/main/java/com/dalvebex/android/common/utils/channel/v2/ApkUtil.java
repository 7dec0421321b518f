package com.dalvebex.android.common.utils.channel.v2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * 按 APK 签名方案 v2 的文件格式定位 APK 签名块（位于中央目录之前），并读出其中的 id-value 对。
 */
final class ApkUtil {

    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private ApkUtil() {
    }

    /**
     * 返回签名块（整块，小端）及其在文件中的偏移。
     */
    static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel fc) throws IOException, SignatureNotFoundException {
        long centralDirOffset = findCentralDirectoryOffset(fc);
        if (centralDirOffset < 32) {
            throw new SignatureNotFoundException("APK too small for APK Signing Block");
        }
        ByteBuffer footer = read(fc, centralDirOffset - 24, 24);
        if (footer.getLong(8) != BLOCK_MAGIC_LO || footer.getLong(16) != BLOCK_MAGIC_HI) {
            throw new SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        if (sizeInFooter < 24 || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = read(fc, blockOffset, totalSize);
        if (block.getLong(0) != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes in header and footer do not match");
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * 签名块中 8 字节头与 24 字节尾之间的 id-value 对：每对为 8 字节长度、4 字节 id、值。
     */
    static Map<Integer, ByteBuffer> findIdValues(ByteBuffer signingBlock) throws SignatureNotFoundException {
        ByteBuffer pairs = signingBlock.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        pairs.limit(signingBlock.capacity() - 24);
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        int entryCount = 0;
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("Insufficient data to read size of APK Signing Block entry #" + entryCount);
            }
            long length = pairs.getLong();
            if (length < 4 || length > Integer.MAX_VALUE || length > pairs.remaining()) {
                throw new SignatureNotFoundException("APK Signing Block entry #" + entryCount + " size out of range: " + length);
            }
            int next = pairs.position() + (int) length;
            int id = pairs.getInt();
            ByteBuffer value = pairs.slice();
            value.limit((int) length - 4);
            idValues.put(id, value.order(ByteOrder.LITTLE_ENDIAN));
            pairs.position(next);
        }
        return idValues;
    }

    private static long findCentralDirectoryOffset(FileChannel fc) throws IOException, SignatureNotFoundException {
        long fileSize = fc.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("APK too small for ZIP End of Central Directory");
        }
        int maxCommentSize = (int) Math.min(fileSize - EOCD_MIN_SIZE, 0xffff);
        ByteBuffer tail = read(fc, fileSize - EOCD_MIN_SIZE - maxCommentSize, EOCD_MIN_SIZE + maxCommentSize);
        for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
            int eocd = tail.capacity() - EOCD_MIN_SIZE - commentSize;
            if (tail.getInt(eocd) == EOCD_SIGNATURE && (tail.getShort(eocd + 20) & 0xffff) == commentSize) {
                return tail.getInt(eocd + 16) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("Not an APK file: ZIP End of Central Directory record not found");
    }

    private static ByteBuffer read(FileChannel fc, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        fc.position(offset);
        while (buffer.hasRemaining()) {
            if (fc.read(buffer) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
