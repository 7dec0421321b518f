package com.dalvebex.android.common.web.h5.js_bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.dalvebex.android.common.framework.white_list.WhiteListManager;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * H5调用原生的桥：页面打开 zajsbridge://<桥名>:<回调id>/<方法名>?<JSON参数>，
 * 调用注册的桥类里同名的 static 方法(WebView, JSONObject, Callback, 宿主)，返回该方法的返回值。
 * 只有白名单域名(WhiteListManager)上的页面能调用，其他页面的调用不执行，返回 null。
 */
public class ZAJsBridge {

    /**
     * Bridge name to its exposed methods by name.
     */
    public static final Map<String, Map<String, Method>> exposedMethods = new HashMap<>();

    public static void register(String name, Class<? extends IBridge> clazz) {
        if (exposedMethods.containsKey(name)) {
            return;
        }
        Map<String, Method> methods = new HashMap<>();
        for (Method method : clazz.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers())
                    && types.length == 4 && types[0] == WebView.class && types[1] == JSONObject.class
                    && types[2] == Callback.class) {
                methods.put(method.getName(), method);
            }
        }
        exposedMethods.put(name, methods);
    }

    public static Object callJava(WebView webView, String url, Object host) {
        if (TextUtils.isEmpty(url) || !WhiteListManager.isTrustedUrl(webView.getUrl())) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Map<String, Method> methods = exposedMethods.get(uri.getHost());
        String path = uri.getPath();
        Method method = methods == null || path == null ? null : methods.get(path.replace("/", ""));
        if (method == null) {
            return null;
        }
        try {
            String query = uri.getQuery();
            JSONObject params = TextUtils.isEmpty(query) ? new JSONObject() : new JSONObject(query);
            Callback callback = new Callback(webView, String.valueOf(uri.getPort()));
            // The host goes in only where the method's last parameter accepts it.
            Object hostArg = method.getParameterTypes()[3].isInstance(host) ? host : null;
            return method.invoke(null, webView, params, callback, hostArg);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
