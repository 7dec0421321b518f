/*
 * Static helpers with no shared state: lenient conversion of loosely typed values to numbers,
 * booleans and string lists, spacing and checking of phone numbers, and Android context and
 * process checks. Failed or unrecognised input usually yields 0, false, null or the input
 * unchanged instead of an exception. getBoolean delegates to getBooleanOrDefault. The process and
 * phone checks read BaseApplication.getAppContext(), so that context must already be available.
 */
package com.dalvebex.android.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.talreren.base.util.RomUtils;
import com.talreren.base.util.StringUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.log.LogUtils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ZAUtils {

    /**
     * Only a real Boolean counts, so the string "true" gives false.
     */
    public static boolean getBoolean(Object obj) {
        return getBooleanOrDefault(obj, false);
    }

    /**
     * Null, blank or malformed input yields 0, so a caller cannot tell a failure from a real zero.
     */
    public static float parseFloatSafe(String str) {
        float f = 0;
        try {
            f = Float.parseFloat(str);
        } catch (Exception e) {
        }
        return f;
    }

    /**
     * Out-of-range values also fail, so "3000000000" gives 0.
     */
    public static int parseIntSafe(String str) {
        int f = 0;
        try {
            f = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return f;
    }

    /**
     * Same zero fallback as parseIntSafe, over the long range.
     */
    public static long parseLongSafe(String str) {
        long f = 0;
        try {
            f = Long.parseLong(str);
        } catch (Exception e) {
        }
        return f;
    }

    public static boolean getBooleanOrDefault(Object obj, boolean def) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return def;
    }

    /**
     * A List is returned by unchecked cast without checking its elements; a JSONArray is copied
     * element by element with optString; any other type, null included, gives null.
     */
    @SuppressWarnings("unchecked")
    public static List<String> toStringList(Object object) {
        try {
            if (object instanceof List) {
                return (List<String>) object;
            } else if (object instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) object;
                int len = jsonArray.length();
                List<String> result = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    result.add(jsonArray.optString(i));
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Removes spaces and regroups the digits as 3-4-4, dropping characters past the eleventh:
     * "13812345678" becomes "138 1234 5678" and "12345" becomes "123 45"; null or empty input
     * comes back unchanged.
     */
    public static String formatPhoneNumber(String phone) {
        if (phone != null && phone.length() != 0) {
            String newPhone = "";
            // 手机号
            String phoneString = phone.replace(" ", "");
            int length = phoneString.length();
            if (length <= 3) {
                newPhone = phoneString.substring(0, length);
            } else if (length <= 7) {
                newPhone = phoneString.substring(0, 3) + " " + phoneString.substring(3, length);
            } else if (length <= 11) {
                newPhone = phoneString.substring(0, 3) + " " + phoneString.substring(3, 7) + " " + phoneString.substring(7, length);
            } else {
                newPhone = phoneString.substring(0, 3) + " " + phoneString.substring(3, 7) + " " + phoneString.substring(7, 11);
            }
            // When the regrouped text equals the input, the original reference is returned.
            return newPhone.equals(phone) ? phone : newPhone;
        }
        return phone;
    }

    /**
     * Only Float, Double, Integer and String are converted; Long, other Number types, null and
     * unparsable strings all give 0.
     */
    public static float toFloat(Object object) {
        if (object instanceof Float) {
            return (Float) object;
        } else if (object instanceof Double) {
            Double d = (Double) object;
            return d.floatValue();
        } else if (object instanceof Integer) {
            return Float.parseFloat(object.toString());
        } else if (object instanceof String) {
            try {
                return Float.parseFloat((String) object);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Returns false only when a process with foreground importance has the same name as this
     * application's process; a null process list counts as background.
     */
    public static boolean isAppInBackground() {
        // return 值解释:true:应用处于后台 false:应用处于前台
        // 通过activityManager获取正在运行的app
        ActivityManager activityManager = (ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // 找到与当前应用进程名匹配且处于前台的进程
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        appProcess.processName.equals(BaseApplication.getAppContext().getApplicationInfo().processName)) {
                    // 当前应用进程处于前台
                    LogUtils.debug("isAppToBackground", "EntryActivity isRunningForeGround");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * format is a DecimalFormat pattern, e.g. (3.14159f, "0.00") gives "3.14"; an invalid pattern
     * throws IllegalArgumentException.
     */
    public static String formatDecimal(float decimal, String format) {
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(decimal);
    }

  /**
   * Rejects only empty numbers or those starting with "0", and shows a toast as a side effect;
   * length and digits are not checked.
   */
  public static boolean checkPhoneNumber(String phone) {
    if (StringUtils.isEmpty(phone) || phone.startsWith("0")) {
      ToastUtils
          .showToast(BaseApplication.getAppContext(), R.string.please_input_correct_phone);
      return false;
    }
    return true;
  }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found; a chain ending in any
     * other context type gives null.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Any non-null non-Activity context counts as alive; an Activity must have a window and be
     * neither finishing nor destroyed.
     */
    public static boolean isContextAlive(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).getWindow() == null) &&
                !(context instanceof Activity && ((Activity) context).isFinishing()) &&
                !(context instanceof Activity && ((Activity) context).isDestroyed());
    }

    /**
     * EMUI 上通过反射将 HwChangeButtonWindowCtrl 的 mInstanceMap 字段重新赋值为新的 HashMap
     */
    public static void fixHuaweiButtonWindowLeak() {
        if (RomUtils.getRom().getType() == RomUtils.RomType.EMUI) {
            HashMap temp = null;
            HashMap replace = null;
            try {
                Class clazz = Class.forName("android.app.HwChangeButtonWindowCtrl");
                Field cileld = clazz.getDeclaredField("mInstanceMap");//获取该字段
                cileld.setAccessible(true);//开放使用
                temp = (HashMap) cileld.get(cileld.getType().newInstance());
                replace = (HashMap) cileld.getType().newInstance();
                cileld.set(temp, replace);//对字段重新赋值
            } catch (Exception e) {
                // A reflection failure is reported through DataSystem instead of being thrown, so
                // the caller continues either way.
                DataSystem.createBuilder("app").setLevel(6).formatAndUpload(e.toString());
            }
        }
    }

}
