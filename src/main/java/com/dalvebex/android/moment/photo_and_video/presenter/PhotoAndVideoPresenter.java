/*
 * Offers two independent bitmap helpers. One rescales a bitmap so its width matches the screen
 * width while keeping the aspect ratio. The other writes a bitmap as a quality-100 JPEG into the
 * app's image directory and returns the new file path. The constructor keeps no state.
 */
package com.dalvebex.android.moment.photo_and_video.presenter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.moment.photo_and_video.PhotoAndVideoActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.FilePathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoAndVideoPresenter {

    public PhotoAndVideoPresenter(PhotoAndVideoActivity activity) {
    }

    /**
     * 将bitmap转换成和宽屏等比例的bitmap。
     */
    public Bitmap scaleToScreenWidth(Bitmap bitmap) {
        //计算原图的高度和宽度。
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();

        // 计算屏幕宽度和原图宽度的比值
        float scalePercent = (float) DensityUtils.getScreenWidth(BaseApplication.getAppContext()) / originWidth;

        Matrix m = new Matrix();
        m.preScale(scalePercent, scalePercent);
        Bitmap withMatrixBitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, m, false);
        //截取区域的宽高
        int clipWidth = withMatrixBitmap.getWidth();
        int clipHeight = withMatrixBitmap.getHeight();

        // The crop region starts at the top-left corner and spans the whole scaled bitmap.
        int x = 0;
        int y = 0;

        // 判断截取区域是否在图片范围内
        if (clipWidth <= withMatrixBitmap.getWidth() && y + clipHeight <= withMatrixBitmap.getHeight()) {
            withMatrixBitmap = Bitmap.createBitmap(withMatrixBitmap, x, y, clipWidth, clipHeight);
        }
        return withMatrixBitmap;
    }

    /**
     * 将bitmap转换成文件。
     */
    public String saveBitmapToFile(Bitmap bitmap) {
        String imagePath = FilePathUtils.getImageDirPath(BaseApplication.getAppContext());
        File dirFile = new File(imagePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // The timestamp name is appended directly, so the directory path is expected to end with a
        // separator.
        imagePath = imagePath + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePath);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            // A null return signals that the output file could not be opened.
            imagePath = null;
        } finally {
            try {
                if (os != null) {
                    os.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Close sits in its own try, so it still runs when flush throws.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imagePath;
    }
}
