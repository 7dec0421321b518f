// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the readable result the SDK hands to listeners on failure.
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultMessages {

    public static String getResultMessage(int innerCode, String innerDesc, String resultJson) {
        try {
            return new JSONObject().put("innerCode", innerCode).put("innerDesc", innerDesc)
                    .put("result", resultJson).toString();
        } catch (JSONException e) {
            return String.valueOf(resultJson);
        }
    }

    public static String getResultMessage(int innerCode, String innerDesc, String resultJson, Context context) {
        return getResultMessage(innerCode, innerDesc, resultJson);
    }

    public static String getResultMessage(int innerCode, String innerDesc, String resultJson, String operator) {
        return getResultMessage(innerCode, innerDesc, resultJson);
    }
}
