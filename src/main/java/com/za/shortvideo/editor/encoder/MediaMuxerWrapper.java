package com.za.shortvideo.editor.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MP4 muxer shared by the video and the audio encoder: it starts once both tracks are added,
 * and is stopped when the last of the two releases it.
 */
public class MediaMuxerWrapper {
    public static final int TRACK_COUNT = 2;

    public final MediaMuxer muxer;
    public int addedTracks;
    public int releasedTracks;
    public boolean started;

    public MediaMuxerWrapper(String outputPath) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public synchronized int addTrack(MediaFormat format) {
        addedTracks++;
        return muxer.addTrack(format);
    }

    /**
     * Starts the muxer once every track is there; true when it runs.
     */
    public synchronized boolean start() {
        if (!started && addedTracks >= TRACK_COUNT) {
            muxer.start();
            started = true;
            notifyAll();
        }
        return started;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(trackIndex, data, info);
        }
    }

    public synchronized void release() {
        releasedTracks++;
        if (releasedTracks < TRACK_COUNT) {
            return;
        }
        if (started) {
            muxer.stop();
            started = false;
        }
        muxer.release();
    }
}
