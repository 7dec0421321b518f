/*
 * Detects device ROM variants and finds the foreground activity by reflecting into framework
 * classes that are not public API. isMiui, isVivo and isColorOs6 each compute their answer once,
 * store it in a static Boolean and return the stored value afterwards. The MIUI and vivo checks
 * read either live system properties through getSystemProperty or the system build.prop file,
 * depending on the SDK level. isSpecialRom combines the MIUI, ColorOS 6 and Qiku 1707 checks.
 * getCurrentActivity walks the activity records kept by the process's ActivityThread.
 */
package com.talreren.za_toast.toast.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.talreren.base.util.RomUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Properties;

public class Util {
    /**
     * Each cache is null until its check has run once, and holds that check's result from then on.
     */
    public static Boolean cachedMiui;
    public static Boolean cachedVivo;
    public static Boolean cachedOppo;

    /**
     * Calls the hidden SystemProperties.get(key, default) through reflection and returns its
     * string. If the class or method cannot be reached, or the call throws, the exception is
     * swallowed and defaultValue is returned.
     */
    public static String getSystemProperty(final String key, String defaultValue) {
        try {
            Class<?> propClass = Class.forName("android.os.SystemProperties");
            return (String) propClass.getMethod("get", String.class, String.class).invoke(propClass, key, defaultValue);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }
        return defaultValue;
    }

    /**
     * True only when the manufacturer is 360 or QIKU and the model, upper-cased, is exactly
     * 1707-A01.
     */
    public static boolean isQiku1707() {
        if (!isQikuManufacturer()) {
            return false;
        }
        String model = Build.MODEL.toUpperCase();
        return "1707-A01".equals(model);
    }

    public static boolean isQikuManufacturer() {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        return "360".equals(manufacturer) || "QIKU".equals(manufacturer);
    }

    /**
     * Any one of three MIUI property keys being present marks the ROM as MIUI.
     */
    public static boolean isMiui() {
        if (cachedMiui != null) {
            return cachedMiui;
        }
        boolean result = false;
        // Above API 25 the properties are read live. An empty string is used as the default, so a
        // missing key counts as absent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            try {
                String codeVal = getSystemProperty("ro.miui.ui.version.code", "");
                String nameVal = getSystemProperty("ro.miui.ui.version.name", "");
                String storageVal = getSystemProperty("ro.miui.internal.storage", "");
                if (!TextUtils.isEmpty(codeVal) || !TextUtils.isEmpty(nameVal) || !TextUtils.isEmpty(storageVal)) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // At API 25 and below, build.prop under the system root directory is parsed instead.
            // An IOException is printed and leaves the result false.
            Properties prop = new Properties();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                prop.load(fis);
                if (prop.getProperty("ro.miui.ui.version.code", null) != null
                        || prop.getProperty("ro.miui.ui.version.name", null) != null
                        || prop.getProperty("ro.miui.internal.storage", null) != null) {
                    result = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The result is cached even when it is false because of a read failure, so later calls
        // never retry.
        cachedMiui = result;
        return result;
    }

    /**
     * True when RomUtils reports an OPPO ROM whose numeric version is at least 6.0. The first call
     * decides the answer for the rest of the process.
     */
    public static boolean isColorOs6() {
        if (cachedOppo == null) {
            RomUtils.Rom rom = RomUtils.getRom();
            if (rom.getType() == RomUtils.RomType.OPPO) {
                String version = rom.getVersion();
                if (!TextUtils.isEmpty(version)) {
                    char[] chars = version.toCharArray();
                    int start = -1;
                    int end = chars.length;
                    // start marks the first digit. end is set at every later character that is
                    // neither a digit nor a dot, so it ends up at the last such character, or at
                    // the string length if there is none. For example, "V6.1" gives start 1 and
                    // end 4, so the text "6.1" is parsed.
                    for (int index = 0; index < chars.length; index++) {
                        char c = chars[index];
                        if (c >= '0' && c <= '9') {
                            if (start < 0) {
                                start = index;
                            }
                        } else if (c != '.' && start >= 0) {
                            end = index;
                        }
                    }
                    if (start >= 0 && end > start) {
                        double versionNum = 0.0;
                        // If the extracted text does not parse, versionNum stays 0.0 and the check
                        // reports false.
                        try {
                            versionNum = Double.parseDouble(new String(chars, start, end - start));
                        } catch (Exception e) {
                        }
                        cachedOppo = versionNum >= 6.0 ? true : false;
                    }
                }
            }
        }
        // Non-OPPO ROMs, empty versions and versions with no digit reach this line with no cached
        // value, and are stored as false.
        if (cachedOppo == null) {
            cachedOppo = false;
        }
        return cachedOppo;
    }

    public static boolean isVivo() {
        if (cachedVivo != null) {
            return cachedVivo;
        }
        boolean result = false;
        // build.prop is consulted only at exactly API 25. On every other SDK level this returns
        // false and caches that result.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            Properties prop = new Properties();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                prop.load(fis);
                if (prop.getProperty("ro.vivo.os.version", null) != null
                        || prop.getProperty("ro.vivo.os.name", null) != null) {
                    result = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        cachedVivo = result;
        return result;
    }

    /**
     * Evaluates in order and stops at the first true. isVivo is not part of this check.
     */
    public static boolean isSpecialRom() {
        return isMiui()
                || isColorOs6()
                || isQiku1707();
    }

    /**
     * Reads the ActivityThread's private mActivities map and returns the activity of the first
     * record whose paused flag is false. Any reflection failure is printed and ends in null, as
     * does a map with no unpaused record.
     */
    public static Activity getCurrentActivity() {
        Class activityThreadClz;
        try {
            activityThreadClz = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClz.getMethod("currentActivityThread").invoke(null);
            Field mActivitiesField = activityThreadClz.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Map activities = (Map) mActivitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClz = activityRecord.getClass();
                Field pausedField = activityRecordClz.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClz.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
