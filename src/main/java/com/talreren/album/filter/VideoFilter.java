package com.talreren.album.filter;

import android.content.Context;

import com.talreren.album.R;
import com.talreren.album.internal.entity.Item;

/**
 * Videos must last between minSeconds and maxSeconds and weigh at most maxMb megabytes
 * (0 = no size limit).
 */
public class VideoFilter extends Filter {

    public final int minSeconds;
    public final int maxSeconds;
    public final int maxMb;
    public final String tooShortMessage;
    public final String tooLongMessage;
    public final String tooBigMessage;

    public VideoFilter(int minSeconds, int maxSeconds) {
        this(minSeconds, maxSeconds, 0, null, null, null);
    }

    public VideoFilter(int minSeconds, int maxSeconds, int maxMb, String tooShortMessage,
                       String tooLongMessage, String tooBigMessage) {
        this.minSeconds = minSeconds;
        this.maxSeconds = maxSeconds;
        this.maxMb = maxMb;
        this.tooShortMessage = tooShortMessage;
        this.tooLongMessage = tooLongMessage;
        this.tooBigMessage = tooBigMessage;
    }

    @Override
    public boolean appliesTo(Item item) {
        return item.mimeType != null && item.mimeType.isVideo();
    }

    @Override
    public String filter(Context context, Item item) {
        if (item.duration < minSeconds * 1000L) {
            return tooShortMessage != null ? tooShortMessage
                    : context.getString(R.string.album_video_too_short, minSeconds);
        }
        if (item.duration > maxSeconds * 1000L) {
            return tooLongMessage != null ? tooLongMessage
                    : context.getString(R.string.album_video_too_long, maxSeconds);
        }
        if (maxMb > 0 && item.size > maxMb * 1024L * 1024L) {
            return tooBigMessage != null ? tooBigMessage
                    : context.getString(R.string.album_video_too_big, maxMb);
        }
        return null;
    }
}
