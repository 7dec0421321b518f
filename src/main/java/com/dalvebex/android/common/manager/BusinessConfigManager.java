/*
 * Keeps one BusinessConfigEntity in a static field shared by all callers. Class initialization
 * reads the "business_config" preference through BaseApplication.getAppContext() and substitutes a
 * new entity when parsing yields null; setConfig swaps the field and writes its JSON back under
 * the same key.
 */
package com.dalvebex.android.common.manager;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.BusinessConfigEntity;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.im.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessConfigManager {
    public static final BusinessConfigManager instance = new BusinessConfigManager();

    public static BusinessConfigEntity config;

    static {
        String s = PreferenceUtil.getString(BaseApplication.getAppContext(), "business_config", "");
        BusinessConfigEntity entity = (BusinessConfigEntity) JsonUtils.fromJson(s, BusinessConfigEntity.class);
        if (entity == null) {
            entity = new BusinessConfigEntity();
        }
        config = entity;
    }

    /**
     * A null argument is ignored, so the current config and the stored JSON stay unchanged.
     */
    public final void setConfig(@Nullable BusinessConfigEntity config) {
        if (config != null) {
            BusinessConfigManager.config = config;
            PreferenceUtil.saveValue(BaseApplication.getAppContext(), "business_config", JsonUtils.toJson(config));
        }
    }

    @NotNull
    public final String getBusinessName() {
        BusinessConfigEntity config = BusinessConfigManager.config;
        String it;
        // Returns the entity's openPushTipsPic value, or "" when that value is null.
        if (config != null && (it = config.getOpenPushTipsPic()) != null) {
            return it;
        }
        return "";
    }
}
