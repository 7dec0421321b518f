/*
 * Process-wide holder for page defaults: a single instance carries a listener that builds fail and
 * empty views, a listener that sets up the ImmersionBar, and a title bar config. The fields are
 * public and have no setters, so callers assign them directly. BaseActivity reads the two
 * listeners when it builds a page, and a null listener means it uses its own default behaviour.
 */
package com.talreren.base.config;

import android.content.Context;

import com.gyf.immersionbar.ImmersionBar;
import com.talreren.base.config.entity.TitleBarConfig;
import com.talreren.base.frame.widget.BaseEmptyLayout;
import com.talreren.base.frame.widget.BaseFailLayout;

/**
 * Description : 页面的默认配置管理
 *
 */
public class ConfigManager {

    public OnDefaultLayoutListener defaultLayoutListener;
    public OnImmersionBarConfigListener immersionBarListener;
    public TitleBarConfig titleBarConfig;

    public static class SingleTon {
        /**
         * The instance is created when SingleTon is first loaded, which happens on the first
         * getInstance call.
         */
        public static ConfigManager INSTANCE = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return SingleTon.INSTANCE;
    }

    public OnDefaultLayoutListener getDefaultLayoutListener() {
        return defaultLayoutListener;
    }

    public OnImmersionBarConfigListener getImmersionBarListener() {
        return immersionBarListener;
    }

    public TitleBarConfig getTitleBarConfig() {
        return titleBarConfig;
    }

    private ConfigManager() {

    }

    /**
     * Either method may return null, and BaseActivity then uses DefaultFailLayout or
     * DefaultEmptyLayout instead.
     */
    public interface OnDefaultLayoutListener {
        BaseFailLayout createFailLayout(Context context);

        BaseEmptyLayout createEmptyLayout(Context context);
    }

    /**
     * When set, this takes over the whole bar setup: BaseActivity passes it an ImmersionBar and
     * the keyboard flag and does not call init itself.
     */
    public interface OnImmersionBarConfigListener {
        void onConfigImmersionBar(ImmersionBar immersionBar, boolean isKeyboardEnable);
    }
}
