package com.talreren.lib.media.player.utils;

import android.content.Context;

public class DensityUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
