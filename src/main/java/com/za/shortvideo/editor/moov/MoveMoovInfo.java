/*
 * Packs four characters into a big-endian int through bytesToInt, and declares a small
 * checked-exception hierarchy rooted at QtFastStartException.
 */
package com.za.shortvideo.editor.moov;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MoveMoovInfo {
    static {
        bytesToInt(new byte[]{'f', 'r', 'e', 'e'});
        bytesToInt(new byte[]{'j', 'u', 'n', 'k'});
        bytesToInt(new byte[]{'m', 'd', 'a', 't'});
        bytesToInt(new byte[]{'m', 'o', 'o', 'v'});
        bytesToInt(new byte[]{'p', 'n', 'o', 't'});
        bytesToInt(new byte[]{'s', 'k', 'i', 'p'});
        bytesToInt(new byte[]{'w', 'i', 'd', 'e'});
        bytesToInt(new byte[]{'P', 'I', 'C', 'T'});
        bytesToInt(new byte[]{'f', 't', 'y', 'p'});
        bytesToInt(new byte[]{'u', 'u', 'i', 'd'});
        bytesToInt(new byte[]{'c', 'm', 'o', 'v'});
        bytesToInt(new byte[]{'s', 't', 'c', 'o'});
        bytesToInt(new byte[]{'c', 'o', '6', '4'});
    }

    /**
     * Reads the first four bytes as one big-endian int, so {'f','r','e','e'} yields 0x66726565;
     * fewer than four bytes throws BufferUnderflowException, and bytes past the fourth are
     * ignored.
     */
    public static int bytesToInt(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
        return buffer.getInt();
    }
    /**
     * Common checked base type, so callers can catch both the unsupported and the malformed
     * subtypes in one clause.
     */
    public static class QtFastStartException extends Exception { }

    public static class UnsupportedFileException extends QtFastStartException { }

    public static class MalformedFileException extends QtFastStartException { }

}
