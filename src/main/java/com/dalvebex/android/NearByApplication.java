/*
 * Application subclass whose main-process start-up, after the base class, applies a ROM patch,
 * initialises ZAAndroidKit with a ZAKitConfig and installs the plugin crash handler.
 */
package com.dalvebex.android;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.rom.LoadedApkHuaWei;
import com.talreren.base.util.RomUtils;
import com.talreren.lib.kit.ZAAndroidKit;

public class NearByApplication extends BaseApplication {

    @Override
    public void onMainProcessInit() {
        super.onMainProcessInit();
        initRomPatch();
        ZAAndroidKit.init(this, new ZAKitConfig(this));
        // The constructor registers the instance as default handler, so no reference is kept.
        new PluginCrashHelper();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public final void initRomPatch() {
        if (RomUtils.getRom().getType() == RomUtils.RomType.EMUI) {
            //华为 EMUI 系统单独处理
            LoadedApkHuaWei.hook(this);
        }
    }
}
