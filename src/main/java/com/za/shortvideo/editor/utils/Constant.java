package com.za.shortvideo.editor.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where photos taken while recording are saved.
 */
public class Constant {
    public static final String PHOTO_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + File.separator + "Camera" + File.separator;
    public static final String IMAGE_SAVE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            + File.separator;
}
