package com.dalvebex.android.common.shortvideo.manger;

import android.text.TextUtils;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.shortvideo.entity.PasterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 贴纸：内置的贴纸列表，以及每张照片拍摄时用的贴纸id（按文件路径或上传后的服务器key记录，0为无贴纸）
 */
public final class PasterManager {

    /**
     * Process-wide: photo path or server key to the paster id used when it was taken.
     */
    public static final Map<String, Integer> pasterIds = new HashMap<>();

    public static final String[] PASTER_NAMES = {"", "paster_cat.bundle", "paster_rabbit.bundle",
            "paster_glasses.bundle"};

    public static final int[] PASTER_ICONS = {R.drawable.paster_item_non, R.drawable.paster_cat,
            R.drawable.paster_rabbit, R.drawable.paster_glasses};

    public static void putPasterId(String path, int pasterId) {
        if (!TextUtils.isEmpty(path)) {
            pasterIds.put(path, pasterId);
        }
    }

    public static int getPasterId(String path) {
        Integer pasterId = path == null ? null : pasterIds.get(path);
        return pasterId == null ? 0 : pasterId;
    }

    /**
     * 贴纸名对应的贴纸id；空名或不认识的名字为0（无贴纸）
     */
    public static int findPasterId(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        for (int i = 0; i < PASTER_NAMES.length; i++) {
            if (name.equals(PASTER_NAMES[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 内置贴纸列表，第一项是"无贴纸"（空名）
     */
    public static void getPasterList(Callback<ArrayList<PasterItem>> callback) {
        ArrayList<PasterItem> list = new ArrayList<>();
        for (int i = 0; i < PASTER_NAMES.length; i++) {
            PasterItem item = new PasterItem();
            item.pasterId = i;
            item.name = PASTER_NAMES[i];
            item.iconRes = PASTER_ICONS[i];
            list.add(item);
        }
        callback.onNext(list);
    }
}
