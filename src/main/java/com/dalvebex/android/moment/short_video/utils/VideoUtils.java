/*
 * Reads a video's width, height and rotation through one lazily created MediaMetadataRetriever and
 * keeps them in static fields. Each getter calls readMetadata again, so every call sets the data
 * source anew and returns a value from that read. For a rotation of 90 or 270 degrees, width and
 * height come back swapped to match the displayed orientation.
 */
package com.dalvebex.android.moment.short_video.utils;

import android.media.MediaMetadataRetriever;

import com.talreren.base.util.StringUtils;

public class VideoUtils {

    private static MediaMetadataRetriever retriever;
    private static int videoWidth;
    private static int videoHeight;
    private static int videoRotation;

    /**
     * @return true 表示是本地路径
     */
    public static boolean isLocalPath(String path) {
        return !StringUtils.isEmpty(path) && path.startsWith("/");
    }

    public static void readMetadata(String url) {
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
        }
        retriever.setDataSource(url);
        String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // A missing or empty key leaves the value at 0.
        videoWidth = 0;
        videoHeight = 0;
        videoRotation = 0;
        // A non-numeric value makes Integer.valueOf or parseInt throw NumberFormatException.
        if (widthStr != null && !widthStr.isEmpty()) {
            videoWidth = Integer.valueOf(widthStr);
        }
        if (heightStr != null && !heightStr.isEmpty()) {
            videoHeight = Integer.valueOf(heightStr);
        }
        if (rotationStr != null && !rotationStr.isEmpty()) {
            videoRotation = Integer.parseInt(rotationStr);
        }
        // 旋转90或270度时交换宽高
        if ((videoRotation + 360) % 360 == 90 || (videoRotation + 360) % 360 == 270) {
            videoWidth = videoHeight + videoWidth;
            videoHeight = videoWidth - videoHeight;
            videoWidth = videoWidth - videoHeight;
        }
    }

    public static int getRotation(String url) {
        readMetadata(url);
        return videoRotation;
    }

    public static int getWidth(String url) {
        readMetadata(url);
        return videoWidth;
    }

    public static int getHeight(String url) {
        readMetadata(url);
        return videoHeight;
    }
}
