/*
 * Wraps the application Resources, read once when the class loads, and adds per-id caches. Colors
 * and strings are held strongly in HashMaps, and drawables through weak references. This class
 * never clears the string or color caches, so each id keeps the first value it resolved.
 * getFormattedString and getDimension skip caching.
 */
package com.dalvebex.android.common.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.StringRes;

import com.dalvebex.android.common.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ResourceUtil {
    /**
     * Runs at class load, so BaseApplication must already have a context the first time any member
     * here is touched.
     */
    public static Resources resources = BaseApplication.getAppContext().getResources();
    public static Map<Integer, Integer> colorCache = new HashMap<>();
    public static Map<Integer, String> stringCache = new HashMap<>();
    public static Map<Integer, WeakReference<Object>> drawableCache = new HashMap<>();

    static {
        new HashMap<>();
    }

    public static Resources getResources() {
        return resources;
    }

    public static float getDimension(int id) {
        return resources.getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        Drawable drawable = null;
        // A zero or negative id returns null without touching resources or the cache.
        if (id > 0) {
            Object cachedObject = getCachedObject(drawableCache, id);
            if (cachedObject != null) {
                Drawable.ConstantState state = ((Drawable) cachedObject).getConstantState();
                // If the cached drawable has no constant state, a fresh drawable is loaded and is
                // not cached.
                drawable = state != null ? state.newDrawable(resources).mutate() : resources.getDrawable(id);
            } else {
                // Later callers get their own mutated copy built from the cached instance's
                // constant state, so bounds or alpha set by one user do not affect the others.
                drawable = resources.getDrawable(id);
                // A weak reference lets the drawable be collected once no caller holds it. The
                // first caller receives the very instance that is cached.
                putCachedObject(drawableCache, id, drawable);
            }
        }
        return drawable;
    }

    public static String getString(@StringRes int id) {
        String cached = stringCache.get(id);
        if (cached != null) {
            return cached;
        }
        String string = resources.getString(id);
        stringCache.put(id, string);
        return string;
    }

    public static int getColor(int id) {
        Integer color = colorCache.get(id);
        // A missing id shows up as null, so a color is resolved from resources once and then
        // reused.
        if (color == null) {
            color = resources.getColor(id);
            colorCache.put(id, color);
        }
        return color;
    }

    public static String getFormattedString(@StringRes int id, Object... formatArgs) {
        return resources.getString(id, formatArgs);
    }

    /**
     * Returns null both for a missing entry and for a referent that has been collected. Collected
     * entries are removed so dead references do not stay in the map.
     */
    public static Object getCachedObject(Map<Integer, WeakReference<Object>> cache, int resId) {
        boolean isCacheObjectGCed = false;
        Object targetObject = null;
        WeakReference<Object> weakRefObj = cache.get(resId);
        if (weakRefObj != null) {
            targetObject = weakRefObj.get();
            isCacheObjectGCed = targetObject == null;
        }
        if (isCacheObjectGCed) {
            cache.remove(resId);
        }
        return targetObject;
    }

    public static void putCachedObject(Map<Integer, WeakReference<Object>> cache, int resId, Object targetObject) {
        cache.put(resId, new WeakReference<>(targetObject));
    }
}
