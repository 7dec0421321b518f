/*
 * Reads a video's width, height and rotation through one shared MediaMetadataRetriever into static
 * fields. Each getter reloads the metadata for its path and returns one field, so reading all
 * three loads three times. Width and height are swapped for 90 and 270 degree rotations so they
 * describe the displayed frame.
 */
package com.dalvebex.android.common.video.utils;

import android.media.MediaMetadataRetriever;

import com.talreren.base.util.StringUtils;

public class VideoUtils {

    public static int width;
    public static int height;
    public static int rotation;
    public static MediaMetadataRetriever retriever;

    /**
     * Any non-empty string not starting with http counts as local; https urls also start with http
     * and so count as remote.
     */
    public static boolean isLocalVideo(String url) {
        return !StringUtils.isEmpty(url) && !url.startsWith("http");
    }

    public static void loadMetadata(String path) {
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
        }
        retriever.setDataSource(path);
        String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String rotationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        // Reset before parsing so values from the previous path do not carry over when a key is
        // missing.
        width = 0;
        height = 0;
        rotation = 0;
        // A missing key leaves the value at 0.
        if (widthString != null && !widthString.isEmpty()) {
            width = Integer.valueOf(widthString);
        }
        if (heightString != null && !heightString.isEmpty()) {
            height = Integer.valueOf(heightString);
        }
        if (rotationString != null && !rotationString.isEmpty()) {
            rotation = Integer.parseInt(rotationString);
        }
        // Adding 360 maps -90 to 270. The swap works through sums: width 1920 and height 1080 give
        // width 3000, then height 1920, then width 1080.
        if ((rotation + 360) % 360 == 90 || (rotation + 360) % 360 == 270) {
            // 说明视频的Width和Height与实际显示的相反
            width = width + height;
            height = width - height;
            width = width - height;
        }
    }

    public static int getVideoWidth(String path) {
        loadMetadata(path);
        return width;
    }

    public static int getVideoHeight(String path) {
        loadMetadata(path);
        return height;
    }

    public static int getVideoRotation(String path) {
        loadMetadata(path);
        return rotation;
    }
}
