package com.za.shortvideo.editor.music;

import android.os.Handler;
import android.os.Looper;

public class MusicUtils {
    static {
        new Handler(Looper.getMainLooper());
    }
}
