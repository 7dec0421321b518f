/*
 * A TextureView that center-crops video. adjustAspectRatio builds a matrix that undoes the stretch
 * of the frame to the view, centers the frame, and then scales it uniformly by the larger of the
 * two axis ratios. The frame then fills the view and the overflow is cut off.
 */
package com.dalvebex.android.mine.shortvideo;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

import com.talreren.log.LogUtils;

/**
 * 控制视频view比例
 */
public class ResizeTextureView extends TextureView {
    public static final String TAG = ResizeTextureView.class.getSimpleName();

    public ResizeTextureView(Context context) {
        super(context);
    }

    /**
     * 通过矩阵变换来适配视频的宽高比
     *
     * @param viewWidth   渲染view的宽
     * @param viewHeight  渲染view的高
     * @param videoWidth  视频宽
     * @param videoHeight 视频高
     */
    public void adjustAspectRatio(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        LogUtils.debug(TAG, "adjustAspectRatio  viewWidth =" + viewWidth + ",viewHeight =" + viewHeight
                + ",videoWidth =" + videoWidth + ",videoHeight =" + videoHeight);

        // Any zero size returns early and leaves the transform unchanged, since the float ratios
        // below would otherwise be infinite or NaN. Callers reach this whenever the video size is
        // not yet known.
        if (viewWidth == 0 || viewHeight == 0 || videoWidth == 0 || videoHeight == 0) {
            return;
        }

        /**
         * 计算view和视频每边的缩放比例
         */
        float scaleX = (float) viewWidth / (float) videoWidth;
        float scaleY = (float) viewHeight / (float) videoHeight;

        /**
         * 使用矩阵对视频进行缩放
         */
        Matrix matrix = new Matrix();
        // Example: for a 1080x1920 view and a 1280x720 video, preScale maps the stretched frame
        // back to 1280x720 and the translate of (-100, 600) centers it. Because scaleY 2.67 beats
        // scaleX 0.84, the frame is then scaled by 2.67 about (540, 960) to 3413x1920. That fills
        // the height and crops the width.
        matrix.preTranslate((viewWidth - videoWidth) / 2, (viewHeight - videoHeight) / 2);      // matrix为平移到中心处
        matrix.preScale((float) videoWidth / viewWidth, (float) videoHeight / viewHeight);      // 恢复视频原始宽高
        if (scaleX >= scaleY) {
            matrix.postScale(scaleX, scaleX, viewWidth / 2, viewHeight / 2);    // 按照较大的比例缩放以铺满view
        } else {
            matrix.postScale(scaleY, scaleY, viewWidth / 2, viewHeight / 2);
        }

        setTransform(matrix);
        postInvalidate();
    }

    public void setScreenScale(int screenScale) {
        requestLayout();
    }
}
