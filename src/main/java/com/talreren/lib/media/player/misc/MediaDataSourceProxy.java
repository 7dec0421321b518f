package com.talreren.lib.media.player.misc;

import java.io.IOException;

/**
 * Hands an app data source to the ijk player.
 */
public class MediaDataSourceProxy implements tv.danmaku.ijk.media.player.misc.IMediaDataSource {
    public final IMediaDataSource source;

    public MediaDataSourceProxy(IMediaDataSource source) {
        this.source = source;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        return source.readAt(position, buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return source.getSize();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
