// Stand-in for com.ffmpeg.FFmpegCommands of the app's local ffmpeg module (not served): builds the
// ffmpeg command lines the editor runs.
package com.ffmpeg;

public class FFmpegCommands {

    /** The video track alone, copied. */
    public static String[] extractVideo(String inputPath, String outputPath) {
        return new String[]{"ffmpeg", "-y", "-i", inputPath, "-vcodec", "copy", "-an", outputPath};
    }

    /** The audio track alone, copied. */
    public static String[] extractAudio(String inputPath, String outputPath) {
        return new String[]{"ffmpeg", "-y", "-i", inputPath, "-acodec", "copy", "-vn", outputPath};
    }

    /** The part from startTime to endTime (seconds); a 4K source is scaled down to 1080 lines. */
    public static String[] executeVideoCut(boolean is4K, String inputPath, String outputPath, float startTime, float endTime) {
        if (is4K) {
            return new String[]{"ffmpeg", "-y", "-ss", String.valueOf(startTime), "-t", String.valueOf(endTime - startTime),
                    "-i", inputPath, "-vf", "scale=-2:1080", "-c:a", "copy", outputPath};
        }
        return new String[]{"ffmpeg", "-y", "-ss", String.valueOf(startTime), "-t", String.valueOf(endTime - startTime),
                "-i", inputPath, "-c", "copy", outputPath};
    }

    /** The video with the audio laid under it, cut to videoTime seconds. */
    public static String[] composeVideo(String videoPath, String audioPath, String outputPath, int videoTime) {
        return new String[]{"ffmpeg", "-y", "-i", videoPath, "-i", audioPath, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-t", String.valueOf(videoTime), outputPath};
    }
}
