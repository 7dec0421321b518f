package com.za.shortvideo.editor.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MiscUtil {

    /**
     * A file name from the current time, e.g. "IMG_20240101_120000_123".
     */
    public static String createFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * Saves the bitmap as JPEG to dir/name; returns the file path, or null when it fails.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
