// Stand-in for me.yintaibing:universaldrawable (not served): the settings of one UniversalDrawable,
// handed to a Clipper when it builds its path.
package me.yintaibing.universaldrawable.util;

import android.graphics.Bitmap;

public class Attributes {
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_CAPSULE = 2;
    public static final int SHAPE_CIRCLE = 3;

    public static final int FILL_SOLID = 1;
    public static final int FILL_GRADIENT = 2;
    public static final int FILL_BITMAP = 4;

    public static final int ORIENTATION_LEFT_RIGHT = 0;
    public static final int ORIENTATION_TOP_BOTTOM = 1;
    public static final int ORIENTATION_TL_BR = 2;

    public int shape = SHAPE_RECT;
    public int fillMode = FILL_SOLID;
    public int solidColor;
    public int gradientStartColor;
    public int gradientEndColor;
    public int gradientOrientation = ORIENTATION_LEFT_RIGHT;
    public int strokeColor;
    public float strokeWidth;
    /** Corner radii of SHAPE_RECT in px: top-left, top-right, bottom-right, bottom-left. */
    public final float[] radii = new float[4];
    public Bitmap bitmap;
}
