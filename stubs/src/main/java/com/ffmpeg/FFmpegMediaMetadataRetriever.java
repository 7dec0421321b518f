// Stand-in for com.ffmpeg.FFmpegMediaMetadataRetriever (FFmpegMediaMetadataRetriever, not
// served). Without the native library it knows no metadata: every key answers null.
package com.ffmpeg;

public class FFmpegMediaMetadataRetriever {
    public String dataSource;

    public void setDataSource(String path) {
        dataSource = path;
    }

    public String extractMetadata(String key) {
        return null;
    }
}
