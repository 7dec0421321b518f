/*
 * Copies a named asset into the app's private files directory and returns the resulting path, or
 * null if an IOException occurs. The copy is skipped when a file already exists there whose length
 * equals the asset stream's available() count.
 */
package io.zego.wrapper.helper;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {
    /**
     * Copies an asset into the app's files directory unless an equally sized copy exists.
     */
    public static String copyAssetToFiles(Context ctx, String name) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File resFile = new File(ctx.getFilesDir().getAbsolutePath() + File.separator + name);
            is = ctx.getAssets().open(name);
            // Only sizes are compared, so an asset whose content changes but whose size stays the
            // same is not rewritten.
            if (resFile.exists() && resFile.length() == is.available()) {
                // no need to update
            } else {
                // Names with subfolders, such as "models/a.bin", need their parent directories
                // created before the stream can open.
                File dirFile = resFile.getParentFile();
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                fos = new FileOutputStream(resFile);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
            }
            // Returned both after copying and when the copy is skipped.
            return resFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
