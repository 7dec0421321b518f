package com.talreren.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.OutputStream;

public class CropUtil {

    /**
     * Outcome of a crop step: success, and the bitmap or uri it produced.
     */
    public static class ResultEntity {
        public boolean success;
        public Object data;

        public ResultEntity(boolean success, Object data) {
            this.success = success;
            this.data = data;
        }
    }

    /**
     * Writes the bitmap as JPEG of the given quality to the uri.
     */
    public static ResultEntity saveBitmap(Context context, Uri uri, Bitmap bitmap, int quality) {
        if (bitmap == null || uri == null) {
            return new ResultEntity(false, null);
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            boolean written = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return new ResultEntity(written, uri);
        } catch (Exception e) {
            return new ResultEntity(false, e);
        }
    }
}
