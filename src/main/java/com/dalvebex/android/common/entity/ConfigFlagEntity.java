/*
 * Holds one server config flag, a numeric type with an on/off status, plus helpers that search a
 * list of flags for an enabled entry of a given type.
 */
package com.dalvebex.android.common.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.utils.ZAUtils;

import java.util.ArrayList;

/**
 * type starts at -1, which matches neither helper's check, and status 0 means off.
 */
public class ConfigFlagEntity extends ZAResponse.Data {
    /**
     * 配置类型
     */
    public int type = -1;
    /**
     * 开关状态 1 开
     */
    public int status = 0;

    /**
     * Only status 1 counts as enabled; any other value is off.
     */
    public boolean isEnabled() {
        return status == 1;
    }

    /**
     * 是否有类型为2且已开启的配置
     */
    public static boolean hasType2Enabled(ArrayList<ConfigFlagEntity> list) {
        // An empty list gives false; otherwise the first entry with type 2 and status 1 gives
        // true.
        if (ZAUtils.isCollectionEmpty(list)) return false;
        for (ConfigFlagEntity entity : list) {
            if (entity.type == 2 && entity.isEnabled()) return true;
        }
        return false;
    }

    /**
     * 是否有类型为1且已开启的配置
     */
    public static boolean hasType1Enabled(ArrayList<ConfigFlagEntity> list) {
        if (ZAUtils.isCollectionEmpty(list)) return false;
        for (ConfigFlagEntity entity : list) {
            if (entity.type == 1 && entity.isEnabled()) return true;
        }
        return false;
    }
}
