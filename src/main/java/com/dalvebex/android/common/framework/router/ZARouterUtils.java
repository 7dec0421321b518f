/*
 * Builds a router URI string from a path, adding each top-level JSON key as a query parameter and
 * adding "source" from the int argument only when the JSON lacks that key.
 */
package com.dalvebex.android.common.framework.router;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ZARouterUtils {
    /**
     * An empty extraJson gives the bare URI with no source parameter. getString turns numbers and
     * booleans into text. A parse failure keeps parameters already added but adds no source.
     */
    public static String buildUrl(String extraJson, String rooter, int source) {
        String url = "app://router.example" + rooter;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject jsonObject = new JSONObject(extraJson);
                Iterator<String> iterator = jsonObject.keys();
                boolean hasSource = false;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    if (value != null && key != null) {
                        builder.appendQueryParameter(key, value);
                    }
                    if (TextUtils.equals(key, "source")) {
                        hasSource = true;
                    }
                }
                if (!hasSource){
                    builder.appendQueryParameter("source", source + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
