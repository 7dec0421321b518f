package com.talreren.base.config;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talreren.base.config.entity.TitleBarConfig;

import org.junit.Test;

public class ConfigManagerTest {

    @Test
    public void oneSharedInstanceHoldsTheDefaultsThatScreensRead() {
        ConfigManager manager = ConfigManager.getInstance();
        assertSame(manager, ConfigManager.getInstance());
        // nothing is configured until the app assigns it
        assertNull(manager.getDefaultLayoutListener());
        assertNull(manager.getImmersionBarListener());

        TitleBarConfig titleBar = new TitleBarConfig();
        manager.titleBarConfig = titleBar;
        assertSame(titleBar, ConfigManager.getInstance().getTitleBarConfig());
        // the title bar is visible unless configured otherwise
        assertTrue(titleBar.visible);
        manager.titleBarConfig = null;
    }
}
