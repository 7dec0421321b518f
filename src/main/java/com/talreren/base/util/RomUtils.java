/*
 * Identifies the device's ROM family and a version string by probing system properties, and caches
 * the result. getRom checks MIUI, EMUI, Flyme, OPPO and VIVO keys in that order. It takes the
 * first family that has any non-empty key, and otherwise falls back to OTHER with the Android
 * release. Each lookup goes through getSystemProperty, which tries a getprop shell command first,
 * then the system build.prop file, then, below Android 9, the hidden SystemProperties class via
 * reflection.
 */
package com.talreren.base.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

/*
 * android rom的类型和版本获取工具类
 * 请注意，判断出的rom版本号会根据rom的类型不同具有不同的含义！
 */
public class RomUtils {

    /**
     * Filled on the first getRom call and returned as-is afterwards; being public and mutable,
     * replacing it changes what later getRom calls return, and setting it to null makes the next
     * call run detection again.
     */
    public static Rom cachedRom;

    public enum RomType {
        MIUI, FLYME, EMUI, OPPO, VIVO, OTHER
    }

    public static class Rom {
        public RomType type;
        public String version;

        public static void setTypeOf(Rom rom, RomType type) {
            rom.setType(type);
        }

        public static void setVersionOf(Rom rom, String version) {
            rom.setVersion(version);
        }

        public final void setType(RomType type) {
            this.type = type;
        }

        public final void setVersion(String version) {
            this.version = version;
        }

        /**
         * Maps an unset type to OTHER, so callers never see null from this getter.
         */
        public RomType getType() {
            return type == null ? RomType.OTHER : type;

        }

        /**
         * Maps an unset version to the empty string.
         */
        public String getVersion() {
            return version == null ? "" : version;
        }

        @Override
        public String toString() {
            return "type: " + type.toString() + "\n" +
                    "version: " + version;
        }
    }

    /*
     * @return 返回值为单例
     **/
    public static Rom getRom() {
        // Detection may start several shell processes, so it runs only while nothing is cached.
        if (cachedRom != null)
            return cachedRom;
        cachedRom = new Rom();
        // 按照小米、华为、魅族、oppo、vivo的顺序进行检测
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.code"))
                || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
                || !TextUtils.isEmpty(getSystemProperty("ro.miui.internal.storage"))) {
            // MIUI
            Rom.setTypeOf(cachedRom, RomType.MIUI);
            // The version comes only from the version.name key, even when MIUI was recognised by
            // one of the other two keys, so it can be empty.
            Rom.setVersionOf(cachedRom, getSystemProperty("ro.miui.ui.version.name"));
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.hw_emui_api_level"))
                || !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))
                || !TextUtils.isEmpty(getSystemProperty("ro.confg.hw_systemversion"))) {
            // EMUI
            Rom.setTypeOf(cachedRom, RomType.EMUI);
            String buildVersion = getSystemProperty("ro.build.version.emui");
            // Keeps the second underscore-separated piece: a value like EmotionUI_9.1.0 splits
            // into [EmotionUI, 9.1.0] and yields 9.1.0. A value without an underscore, including
            // an empty one, splits into one piece and is used whole.
            String[] splitBulidVersion = buildVersion.split("_");
            if (splitBulidVersion.length > 1) {
                Rom.setVersionOf(cachedRom, splitBulidVersion[1]);
            } else {
                Rom.setVersionOf(cachedRom, buildVersion);
            }
        } else if (!TextUtils.isEmpty(getSystemProperty("persist.sys.use.flyme.icon"))
                || !TextUtils.isEmpty(getSystemProperty("ro.meizu.setupwizard.flyme"))
                || !TextUtils.isEmpty(getSystemProperty("ro.flyme.published"))) {
            // FlyMe
            Rom.setTypeOf(cachedRom, RomType.FLYME);
            // Flyme's version is the build display id, not a system property.
            Rom.setVersionOf(cachedRom, Build.DISPLAY);
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
            // OPPO
            Rom.setTypeOf(cachedRom, RomType.OPPO);
            Rom.setVersionOf(cachedRom, getSystemProperty("ro.build.version.opporom"));
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.name"))) {
            Rom.setTypeOf(cachedRom, RomType.VIVO);
            // Detected by the OS name key but versioned by a separate key, which may be empty.
            Rom.setVersionOf(cachedRom, getSystemProperty("ro.vivo.os.version"));
        } else {
            // 其他情况都拿不到，尝试使用系统版本
            Rom.setTypeOf(cachedRom, RomType.OTHER);
            Rom.setVersionOf(cachedRom, Build.VERSION.RELEASE);
        }
        return cachedRom;
    }

    /**
     * Each fallback runs only when the previous source gave null or empty. On Android 9 and later,
     * a property absent everywhere comes back as the empty string, because the build.prop step
     * returns empty rather than null.
     */
    public static String getSystemProperty(String propName) {
        // 先通过 shell 获取，再读取 build.prop，安卓9以下才使用反射
        String line = getPropertyByShell(propName);
        if (TextUtils.isEmpty(line)) {
            line = getPropertyFromBuildProp(propName);
        }
        if (TextUtils.isEmpty(line) && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            line = getPropertyByReflection(propName);
        }
        return line;
    }

    public static String getPropertyByReflection(String propName) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method getMethod = c.getMethod("get", String.class, String.class);
            // SystemProperties.get is static, so the receiver argument is ignored; the empty
            // string is passed as the default. Any reflective failure also yields the empty
            // string.
            return (String) (getMethod.invoke(c, propName, ""));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPropertyByShell(String propName) {
        // $ adb shell getprop ro.miui.ui.version.name
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Runs getprop as a child process and reads only its first output line; readLine gives
            // null when nothing is printed, which getSystemProperty treats like empty.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    public static String getPropertyFromBuildProp(String propName) {
        Properties prop = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(in);
            // A key missing from the file yields the empty string, not null.
            return prop.getProperty(propName, "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
