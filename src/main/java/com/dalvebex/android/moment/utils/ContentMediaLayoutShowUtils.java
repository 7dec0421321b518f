/*
 * Works out the on-screen size for a media item from its pixel width and height, using dp limits
 * converted to pixels through the given context. An exact square always gets one fixed side. Other
 * shapes keep their aspect ratio where they can while being pushed into a width range of 60 to 240
 * dp and a height range of 75 to 180 dp. The result is a two-element array of width then height,
 * or null for bad input.
 */
package com.dalvebex.android.moment.utils;

import android.content.Context;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;
import com.talreren.log.LogUtils;

public class ContentMediaLayoutShowUtils {
    public static final String TAG = "ContentMediaLayoutShowUtils";

    /**
     * 计算媒体内容的显示尺寸：正方形使用固定边长，其余按宽高比限制在最大/最小宽高之间
     */
    public static int[] getShowSize(Context context, int width, int height) {
        // Callers must handle a null result for a missing context or a zero or negative dimension.
        if (context == null || width <= 0 || height <= 0)
            return null;
        int resultWidth;
        int resultHeight;
        // Only exact equality counts as square; for example, 100 x 101 takes the ratio branch.
        if (width == height) {
            resultWidth = DensityUtil.dp2px(context, 171.0F);
            resultHeight = resultWidth;
        } else {
            int maxWidth = DensityUtil.dp2px(context, 240.0F);
            int minWidth = DensityUtil.dp2px(context, 60.0F);
            int maxHeight = DensityUtil.dp2px(context, 180.0F);
            int minHeight = DensityUtil.dp2px(context, 75.0F);
            // Width over height, e.g. 300 x 600 gives 0.5; the clamped side is divided or
            // multiplied by it to keep the shape.
            double scale = width / (double) height;

            // Width is checked before height. At density 1, a 30 x 40 image has scale 0.75, so it
            // becomes 60 wide and 80 high, which is inside 75..180.
            if (width < minWidth) {
                resultWidth = minWidth;
                resultHeight = (int) (minWidth / scale);
                if (resultHeight > maxHeight) {
                    resultHeight = maxHeight;
                } else if (resultHeight < minHeight) {
                    resultHeight = minHeight;
                }
            } else if (width > maxWidth) {
                resultWidth = maxWidth;
                resultHeight = (int) (maxWidth / scale);
                if (resultHeight > maxHeight) {
                    resultHeight = maxHeight;
                    resultWidth = (int) (maxHeight * scale);
                    if (resultWidth < minWidth) {
                        resultWidth = minWidth;
                    }
                } else if (resultHeight < minHeight) {
                    resultHeight = minHeight;
                }
            } else if (height < minHeight) {
                resultHeight = minHeight;
                resultWidth = (int) (minHeight * scale);
                if (resultWidth > maxWidth) {
                    resultWidth = maxWidth;
                }
            } else if (height > maxHeight) {
                resultHeight = maxHeight;
                resultWidth = (int) (maxHeight * scale);
                if (resultWidth < minWidth)
                    resultWidth = minWidth;
            } else {
                resultWidth = width;
                resultHeight = height;
            }
        }

        // The log recomputes each dp limit so the thresholds in use appear next to the input and
        // result.
        LogUtils.info(TAG, "getShowSize(width:" + width + ", height:" + height + ")" + "\n" +
                "max width:" + DensityUtil.dp2px(context, 240.0F) + " height:" + DensityUtil.dp2px(context, 180.0F) + "\n" +
                "min width:" + DensityUtil.dp2px(context, 60.0F) + " height:" + DensityUtil.dp2px(context, 75.0F) + "\n" +
                "square :" + DensityUtil.dp2px(context, 171.0F) + "\n" +
                "result width:" + resultWidth + " height:" + resultHeight);
        return new int[]{resultWidth, resultHeight};
    }
}
