/*
 * Turns a view's size changes into soft-keyboard open and close callbacks. The owning view passes
 * each new and old size to checkSoftInput, which compares the height change against a threshold of
 * 100 dp converted to pixels. It then notifies the registered listener.
 */
package com.dalvebex.android.common.widget.soft_input_listen;

import android.content.Context;

import com.talreren.base.util.DensityUtils;

public class SoftInputListenHelper {
    public int threshold;
    public OnSoftInputListener listener;

    public SoftInputListenHelper(Context context) {
        // The threshold scales with screen density, so it is 100 dp in pixels; at density 3 it is
        // 300 px.
        final float defMax = 100f;
        threshold = DensityUtils.dp2px(context, defMax);
    }

    public void setListener(OnSoftInputListener listener) {
        this.listener = listener;
    }

    public interface OnSoftInputListener {
        /**
         * @param open true: open false: close
         */
        void onSoftInputChanged(boolean open);
    }


    /**
     * The width arguments are ignored, and nothing is reported when no listener is set.
     */
    public void checkSoftInput(int width, int height, int oldWidth, int oldHeight) {
        // A zero old height comes with the first layout, so that change is skipped rather than
        // reported as a keyboard event.
        if (height == 0 || oldHeight == 0) {
            return;
        }
        if (listener != null) {
            // At a 300 px threshold, a drop from 1800 to 1100 px reports open and a rise back
            // reports close, while a 200 px change reports nothing.
            if (height > oldHeight) {
                if ((height - oldHeight) > threshold) {
                    listener.onSoftInputChanged(false);
                }
            } else if (height < oldHeight) {
                if ((oldHeight - height) > threshold) {
                    listener.onSoftInputChanged(true);
                }
            }
        }

    }
}
