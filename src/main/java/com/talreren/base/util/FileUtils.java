package com.talreren.base.util;

import android.content.Context;

import com.talreren.base.encrypt.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * 路径最后一段
     */
    public static String getFileName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 文件名中最后一个点起的后缀（含点），如 ".jpg"；没有时为 ""
     */
    public static String getFileSuffix(String path) {
        String name = getFileName(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static long getFileSize(File file) {
        return file == null ? 0L : file.length();
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean renameFile(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * 文件内容的 32 位小写 MD5，读取失败为 null
     */
    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return MD5Util.md5(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把 zip 解压到 destDir，保留其中的目录结构
     */
    public static boolean unzip(String zipPath, String destDir) {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        StreamUtils.copy(zis, out);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 把 assets 中的文件复制到 dir 下同名文件；文件已存在且不覆盖时直接返回它。失败为 null
     */
    public static File copyAssetFile(Context context, String assetName, String dir, boolean overwrite) {
        File target = new File(dir, assetName);
        if (target.exists() && !overwrite) {
            return target;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            StreamUtils.copy(in, out);
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
