// Stand-in for me.yintaibing:universaldrawable (not served): a Clipper adds to clipPath the area
// that the drawable leaves out (for example the inner circle of an avatar ring).
package me.yintaibing.universaldrawable.util;

import android.graphics.Path;
import android.graphics.RectF;

public abstract class Clipper {
    public abstract void buildClipPath(Path clipPath, RectF bounds, Attributes attrs);
}
