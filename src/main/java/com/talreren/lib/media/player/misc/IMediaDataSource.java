package com.talreren.lib.media.player.misc;

import java.io.IOException;

/**
 * Media bytes from the app instead of a path or url.
 */
public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
