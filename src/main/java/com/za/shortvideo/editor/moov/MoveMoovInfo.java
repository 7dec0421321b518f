package com.za.shortvideo.editor.moov;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MoveMoovInfo {
    static {
        bytesToInt(new byte[]{});
        bytesToInt(new byte[]{});
        bytesToInt(new byte[]{});
        bytesToInt(new byte[]{});
        bytesToInt(new byte[]{});
        bytesToInt(new byte[]{});
        bytesToInt(new byte[]{});
        bytesToInt(new byte[]{});
        bytesToInt(new byte[]{});
        bytesToInt(new byte[]{});
        bytesToInt(new byte[]{});
        bytesToInt(new byte[]{});
        bytesToInt(new byte[]{});
    }

    public static int bytesToInt(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
        return buffer.getInt();
    }
    public static class QtFastStartException extends Exception { }

    public static class UnsupportedFileException extends QtFastStartException { }

    public static class MalformedFileException extends QtFastStartException { }

}
