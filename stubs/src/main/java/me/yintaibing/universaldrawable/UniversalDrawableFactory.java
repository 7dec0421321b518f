// Stand-in for me.yintaibing:universaldrawable (not served): createStateless() starts a UniversalDrawable
// that the caller configures and applies; create() starts a Builder with the same setters.
package me.yintaibing.universaldrawable;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

public class UniversalDrawableFactory {

    public static UniversalDrawable createStateless() {
        return new UniversalDrawable();
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        final UniversalDrawable drawable = new UniversalDrawable();

        /** Shape: 1 rectangle, 2 capsule, 3 circle. */
        public Builder shape(int shape) {
            drawable.shape(shape);
            return this;
        }

        /** Fill: 1 solid colour, 2 gradient, 4 bitmap. */
        public Builder fillMode(int fillMode) {
            drawable.fillMode(fillMode);
            return this;
        }

        public Builder colorFill(int solidColor) {
            drawable.fillMode(1).colorFill(solidColor);
            return this;
        }

        public Builder colorFill(Context context, int solidColorRes) {
            return colorFill(ContextCompat.getColor(context, solidColorRes));
        }

        public Builder colorGradient(int startColor, int endColor) {
            drawable.colorGradient(startColor, endColor);
            return this;
        }

        public Builder colorGradient(Context context, int startColorRes, int endColorRes) {
            drawable.fillMode(2).colorGradient(context, startColorRes, endColorRes);
            return this;
        }

        /** Gradient direction: 0 left to right, 1 top to bottom, 2 top-left to bottom-right. */
        public Builder linearGradientOrientation(int orientation) {
            drawable.linearGradientOrientation(orientation);
            return this;
        }

        public Builder colorStroke(int strokeColor) {
            drawable.colorStroke(strokeColor);
            return this;
        }

        public Builder strokeWidth(int strokeWidthPx) {
            drawable.strokeWidth(strokeWidthPx);
            return this;
        }

        public Builder strokeWidth(Context context, float strokeWidthDp) {
            drawable.strokeWidth(context, strokeWidthDp);
            return this;
        }

        /** Sets the drawable as the view's background. */
        public void asBackground(View view) {
            drawable.asBackground(view);
        }
    }
}
