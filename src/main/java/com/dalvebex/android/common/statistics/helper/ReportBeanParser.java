/*
 * Converts ReporterBean instances into the upload JSON. Each bean becomes an object whose headers
 * hold iid and biz, and whose body holds the common value followed by the non-empty data1 to
 * data20 values, with trailing separators removed. toJsonArrayString wraps several beans in one
 * JSON array for a single upload.
 */
package com.dalvebex.android.common.statistics.helper;

import android.text.TextUtils;

import com.dalvebex.android.common.statistics.bean.ReporterBean;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析ReportBean到Json
 */

public class ReportBeanParser {

    public static JSONObject toJsonObject(ReporterBean reporterBean) {
        JSONObject jsonObject = new JSONObject();
        StringBuilder body = new StringBuilder(reporterBean.getCommonValue());
        for (int i = 1; i <= 20; i++) {
            // Empty or null dataN values add nothing, so the gaps close up: data1=a, an empty
            // data2 and data3=c give a, then c, with one separator between them.
            body.append(getFieldValue(reporterBean, ReporterBean.DATA_PREFIX + i));
        }
        try {
            //1,headers
            JSONObject headers = buildHeaders(reporterBean);
            jsonObject.put("headers", headers);
            //2,body
            jsonObject.put("body", trimTrailingSeparators(body.toString()));
        } catch (JSONException e) {
            // A failed put leaves a partial object, which is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject buildHeaders(ReporterBean reporterBean) {
        JSONObject headers = new JSONObject();
        try {
            //headers->iid
            headers.put("", reporterBean.getIid());
            //headers->biz
            headers.put("", reporterBean.getBiz());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headers;
    }

    public static String toJsonString(ReporterBean bean) {
        return toJsonObject(bean).toString();
    }

    public static String trimTrailingSeparators(String body) {
        if (!TextUtils.isEmpty(body)) {
            int index = body.lastIndexOf(ReporterBean.SPLIT_CHAR);
            // Strips separator occurrences while the last one starts at the string's final
            // character; one at index 0 is kept.
            while (index > 0 && index == (body.length() - 1)) {
                body = body.substring(0, index);
                index = body.lastIndexOf(ReporterBean.SPLIT_CHAR);
            }
        }
        return body;
    }

    public static String toJsonArrayString(List<ReporterBean> beans) {
        JSONArray jsonArray = new JSONArray();
        // A null list yields an empty array.
        if (beans != null) {
            for (ReporterBean ReporterBean : beans) {
                jsonArray.put(toJsonObject(ReporterBean));
            }
        }
        return jsonArray.toString();
    }

    public static String getFieldValue(ReporterBean bean, String name) {
        try {
            // getDeclaredField searches only the runtime class, so for a subclass of ReporterBean
            // the lookup throws and the value becomes empty; a non-String field fails the cast and
            // ends the same way.
            Field field = bean.getClass().getDeclaredField(name);
            if (field != null) {
                field.setAccessible(true);
                String result = (String) field.get(bean);
                if (!TextUtils.isEmpty(result)) {
                    return result += ReporterBean.SPLIT_CHAR;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
