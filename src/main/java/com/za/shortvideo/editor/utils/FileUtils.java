/*
 * Builds the fixed file paths for the video composition code under one external-storage root and
 * checks whether a produced file has content. The path constants are computed once, when the class
 * initializes. That step calls getStorageDir and so creates the root directory and its .nomedia
 * marker as a side effect.
 */
package com.za.shortvideo.editor.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /**
     * Must stay declared above shortVideoDir, since static fields initialize in textual order and
     * getStorageDir reads this one. Reassigning it later affects only later getStorageDir calls,
     * not the final paths.
     */
    public static String appName = "com.talreren.android";
    public static final String shortVideoDir = getStorageDir() + "/shortvideo";
    public static final String videoDir = shortVideoDir + "/video";
    public static final String musicDir = shortVideoDir + "/music";
    public static final String processingRecordedPath = videoDir + "/processing_recorded.mp4";
    private static final String moveMoovPath = videoDir + "/move_moov.mp4";
    public static final String extractVideoPath = videoDir + "/extract_video.mp4";
    public static final String extractAudioPath = videoDir + "/extract_audio.aac";
    public static final String mixAudioPath = musicDir + "/mix_audio_file.aac";
    public static final String clipBgMusicPath = musicDir + "/clip_bg_music_file.aac";
    public static final String markedVideoPath = videoDir + "/marked.mp4";
    private static final String finalCombinPath = videoDir + "/final_combin_path.mp4";

    public static String getStorageDir() {
        String rootDir = Environment.getExternalStorageDirectory() + File.separator + appName + File.separator;
        try {
            // createNewFile does not create parent directories, so rootDir is created first. If
            // that fails the IOException is printed and the path is still returned.
            new File(rootDir).mkdirs();
            new File(rootDir, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rootDir;
    }

    /**
     * False for a missing file or one of length 0; composeWithFfmpeg uses it as its success test.
     */
    public static boolean isFileNonEmpty(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.length() > 0;
    }
}
