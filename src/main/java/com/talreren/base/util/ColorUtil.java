package com.talreren.base.util;

import android.graphics.Color;

public class ColorUtil {

    /**
     * 解析 "#RRGGBB" / "#AARRGGBB" 等颜色文本，无法解析（如 null、"null"）时为透明 0
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
