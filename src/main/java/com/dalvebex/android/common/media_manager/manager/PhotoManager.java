/*
 * Keeps a static, duplicate-free list of paths and keys marked as uploaded; getPhotoStatus returns
 * 1 for listed entries and 2 for anything else.
 */
package com.dalvebex.android.common.media_manager.manager;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmStatic;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

/**
 * 记录上传记录到此
 */
public final class PhotoManager {

    public static final ArrayList<String> photoPaths = new ArrayList<>();
    @JvmStatic public static final void addPhoto(@Nullable final String path) {

        if (path != null && !StringsKt.isBlank(path)) {
            if (!photoPaths.contains(path)) photoPaths.add(path);
        }
    }
    @JvmStatic public static final int getPhotoStatus(@Nullable final String path){
        return CollectionsKt.contains(photoPaths, path)?1/* 上传过此文件  */:2/*  非上传过此文件   */;
    }
    /**
     * A new, non-blank key is added only when its path is already listed, so the key inherits the
     * path's mark; e.g. listed path plus unlisted key adds the key.
     */
    @JvmStatic public static final void addPhotoAfter(@Nullable final String key, @Nullable final String path) {
        if (key != null && !StringsKt.isBlank(key)) {
            if (!photoPaths.contains(key)) {/* key值同上传key值无重合   */
                if (CollectionsKt.contains(photoPaths, path)) {/* 以往导入photo列表与本次导入有重合 */
                    photoPaths.add(key);
                }
            }
        }
    }

}
