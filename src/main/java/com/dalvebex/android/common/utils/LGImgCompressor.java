package com.dalvebex.android.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前的图片压缩：按最大宽高采样，再降低 JPEG 质量直到不超过最大体积，写到缓存目录。
 */
public class LGImgCompressor {

    private static volatile LGImgCompressor instance;

    public static LGImgCompressor getInstance() {
        if (instance == null) {
            synchronized (LGImgCompressor.class) {
                if (instance == null) {
                    instance = new LGImgCompressor();
                }
            }
        }
        return instance;
    }

    /**
     * @return 压缩后的文件路径；失败时返回 null
     */
    public String compress(String path, int maxWidth, int maxHeight, int maxSizeKB) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxSizeKB && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File dir = new File(BaseApplication.getAppContext().getCacheDir(), "compress");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, "img_" + System.currentTimeMillis() + "_" + new File(path).getName().hashCode() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(target)) {
            out.writeTo(fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return target.getAbsolutePath();
    }

    /**
     * @param keepOriginalOnFailure 压缩失败时返回原路径
     */
    public String compress(String path, int maxWidth, int maxHeight, int maxSizeKB, boolean keepOriginalOnFailure) {
        String result = compress(path, maxWidth, maxHeight, maxSizeKB);
        if (TextUtils.isEmpty(result) && keepOriginalOnFailure) {
            return path;
        }
        return result;
    }
}
