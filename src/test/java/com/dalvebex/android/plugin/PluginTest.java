package com.dalvebex.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.plugin.util.PluginUtils;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.MainActivity;
import com.talreren.base.util.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start fetches the plugin list and downloads the plugin it lists; a plugin that is not
 * signed like the app is refused (deleted), so its page does not replace the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PluginTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void theListedPluginIsDownloadedAndRefusedForItsSignature() throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, "plugin-token-1001", "1001");
        Host.follow(Host.launcher(), MainActivity.class);
        // The plugin downloaded (the app notes the version it fetched plugins for) and checked.
        ClickRegisterTest.until(() -> !Host.api.received("plugin/plugin-1.apk").isEmpty()
                && !PreferenceUtil.getValue(RuntimeEnvironment.getApplication(), "plugin_cur_app_version", "").isEmpty()
                && !PluginUtils.getPluginFile("plugin-1.apk").exists());

        assertEquals(1, Host.api.received("system/pluginList.do").size());
        assertEquals(1, Host.api.received("plugin/plugin-1.apk").size());
        assertFalse(PluginUtils.getPluginFile("plugin-1.apk").exists());
    }
}
