// Stand-in for SVGAPlayer-Android's SVGADynamicEntity (the SVGA renderer is not served): keeps the
// images and texts that replace the animation's slots, by slot key.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {

    public final Map<String, Bitmap> dynamicImage = new HashMap<>();
    public final Map<String, Object> dynamicText = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        dynamicText.put(forKey, layoutText);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicText.put(forKey, text);
    }
}
