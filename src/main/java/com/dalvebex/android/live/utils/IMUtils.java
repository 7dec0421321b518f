/*
 * Lenient converters for the loosely typed values in IM message extension maps, plus helpers that
 * read and write a user's decoration list as JSON. The numeric and boolean converters check the
 * runtime type and fall back to 0, 1 or a default rather than throwing. parseDecorations takes
 * JSON from an explicit String argument or, failing that, from a "#decorates=" suffix in the text
 * that extractDecorationJson decodes. toDecorationJson writes the list back out.
 */
package com.dalvebex.android.live.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalvebex.android.common.decoration.UserDecoration;
import com.talreren.im.utils.JsonUtils;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public class IMUtils {

    /**
     * Integers pass through unchanged, so 5 returns 5; any other value except the String "0",
     * including null and "false", returns 1.
     */
    public static int toBinaryInt(Object obj) {
        int result = 0;
        if (obj instanceof Integer) {
            result = (Integer) obj;
        } else {
            // 除 "0" 以外都表示 true
            if (!"0".equals(obj)) {
                result = 1;
            }
        }
        return result;
    }

    public static boolean toBoolean(Object obj) {
        return toBooleanWithDefault(obj, false);
    }

    /**
     * Only a real Boolean counts; the String "true" returns defaultValue.
     */
    public static boolean toBooleanWithDefault(Object obj, boolean defaultValue) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        } else {
            return defaultValue;
        }
    }

    /**
     * A Long or Double argument is neither Integer nor String and returns 0, as does text such as
     * "1.5".
     */
    public static int toInt(Object obj) {
        int result = 0;
        try {
            if (obj instanceof Integer) {
                result = (Integer) obj;
            } else if (obj instanceof String) {
                result = Integer.parseInt((String) obj);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Long and Integer values convert exactly; any other type, such as Double, and unparsable text
     * return 0.
     */
    public static long toLong(Object obj) {
        long result = 0L;
        try {
            if (obj instanceof Long) {
                result = (Long) obj;
            } else if (obj instanceof Integer) {
                result = Long.parseLong(obj.toString());
            } else if (obj instanceof String) {
                result = Long.parseLong((String) obj);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Float, Double, Integer and numeric text are converted; every other type, and text that does
     * not parse, gives 0.
     */
    public static float toFloat(Object obj) {
        if (obj instanceof Float) {
            return (Float) obj;
        } else if (obj instanceof Double) {
            return ((Double) obj).floatValue();
        } else if (obj instanceof Integer) {
            return Float.parseFloat(obj.toString());
        } else if (obj instanceof String) {
            try {
                return Float.parseFloat((String) obj);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public static Map<String, Object> toMap(Object obj) {
        Map<String, Object> result = null;
        try {
            if (obj instanceof Map<?, ?>) {
                result = (Map<String, Object>) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both null and the four-letter text "null" come back as an empty string.
     */
    public static String toNonNullString(Object obj) {
        String result = "";
        if (obj == null) {
            result = "";
        } else {
            result = String.valueOf(obj);
        }
        return "null".equals(result) ? "" : result;
    }

    /**
     * A List is returned as it is and a String[] is wrapped into a List; any other type returns
     * null.
     */
    public static List<String> toStringList(Object obj) {
        List<String> result = null;
        try {
            if (obj instanceof List<?>) {
                result = (List<String>) obj;
            } else if (obj instanceof String[]) {
                result = CollectionsKt.listOf((String[]) obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析昵称后面的装饰资源
     * 同时通过参数传入和自定义字段解析的兼容方式
     */
    public static List<UserDecoration> parseDecorations(Object decorates, String text) {
        try {
            String jsonDecorates = null;
            // A String argument wins even when it is empty: "" skips the text lookup, and the
            // method then returns null.
            if (decorates instanceof String) {
                // 通过直接参数传递装饰信息
                jsonDecorates = (String) decorates;
            }
            if (jsonDecorates == null) {
                // 否则从文本中解析装饰信息
                jsonDecorates = extractDecorationJson(text);
            }
            if (!TextUtils.isEmpty(jsonDecorates)) {
                List<UserDecoration> userDecorations = JsonUtils.fromJson(jsonDecorates, new TypeToken<List<UserDecoration>>() {
                }.getType());
                return userDecorations;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析IM自定义消息的扩展信息
     */
    public static String extractDecorationJson(String text) {
        String jsonDecorates = null;
        if (!TextUtils.isEmpty(text)) {
            String splitTag = "#decorates=";
            // split takes a regex, but the tag has no special characters. If the tag appears
            // twice, only the part between the two tags is used: "a#decorates=X#decorates=Y"
            // yields X.
            String[] split = text.split(splitTag);
            if (split.length > 1) {
                // 特征串之后是URL编码过的装饰json字符串
                String encodeJsonDecorates = split[1];
                try {
                    // A malformed escape makes decode throw and leaves the result null.
                    jsonDecorates = URLDecoder.decode(encodeJsonDecorates, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonDecorates;
    }

    /**
     * 把装饰资源对象转成json字符串
     */
    public static String toDecorationJson(List<UserDecoration> decorationList) {
        if (decorationList != null && !decorationList.isEmpty()) {
            try {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.disableHtmlEscaping().create();
                return gson.toJson(decorationList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null input, an empty list and a serialization failure all yield the text "[]".
        return "[]";
    }
}
