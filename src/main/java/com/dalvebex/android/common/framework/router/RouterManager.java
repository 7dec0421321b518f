/*
 * Thin static wrappers over ARouter. They build postcards with slide or fade transitions, fetch
 * fragments and providers by casting the result of navigation(), navigate by URI, inject routed
 * fields, and repair the ARouter route cache. The two NavCallback subclasses expose public fields
 * that the caller has to fill in before handing the callback to a navigation call.
 */
package com.dalvebex.android.common.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.PackageUtils;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.talreren.base.util.ToastUtils;

import java.util.HashSet;

public class RouterManager {


    public static Postcard buildSlidePostcard(String path) {
        // Returns the postcard without navigating, so callers can chain extras and then call
        // navigation() themselves.
        return ARouter.getInstance().build(path).withTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public static Postcard buildFadePostcard(String path) {
        return ARouter.getInstance().build(path).withTransition(R.anim.fade_in,R.anim.fade_out);
    }



    public static Fragment getFragment(String path) {
        // A route that is not found yields null, which passes the cast and is returned as null; a
        // route to a non-Fragment target throws ClassCastException.
        return (Fragment) ARouter.getInstance().build(path).navigation();
    }

    public static IProvider getProvider(String route) {
        // The same cast pattern as getFragment, so callers such as ActivitySwitchUtils null-check
        // the result before using it.
        return (IProvider) ARouter.getInstance().build(route).navigation();
    }

    public static void navigateToUri(Uri uri) {
        ARouter.getInstance().build(uri).withTransition(R.anim.slide_right_in, R.anim.slide_left_out).navigation();
    }

    public static void navigateToUriWithContext(Context context, Uri uri) {
        // Same transition as navigateToUri, but starts the navigation from the given context.
        ARouter.getInstance().build(uri).withTransition(R.anim.slide_right_in, R.anim.slide_left_out).navigation(context);

    }

    public static void injectTarget(Object o) {
        ARouter.getInstance().inject(o);
    }

    public static void clearStaleCache(Context context) {
        try {
            // Runs only when PackageUtils reports that the app version has not changed since the
            // last stored run.
            if (!PackageUtils.isNewVersion(context)) {
                SharedPreferences sp = context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE);
                // The set is copied because a set returned by SharedPreferences.getStringSet must
                // not be modified.
                HashSet<String> routerMap = new HashSet<>(sp.getStringSet("ROUTER_MAP", new HashSet<>()));
                // An empty cached route map resets the stored version so the routes get rebuilt
                if (routerMap.isEmpty()) {
                    sp.edit()
                        .putString("LAST_VERSION_NAME", null)
                        .putInt("LAST_VERSION_CODE", -1)
                        .apply();
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so a cache problem never stops the caller.
            e.printStackTrace();
        }

    }

    public static final class NotFoundToastCallback extends NavCallback {
        /**
         * Must be assigned before navigation; onLost passes it to the toast.
         */
        public Context context;

        @Override
        public void onLost(Postcard postcard) {
            // super.onLost runs first so the base callback behaviour is kept.
            super.onLost(postcard);
            // The toast appears only in debug mode; in a release build, a lost route shows nothing
            // beyond what the base callback does.
            if (BaseApplication.getInstance().isDebugMode())
                ToastUtils.showToast(this.context, postcard.getPath() + " is not found!!!");
        }

        @Override
        public void onArrival(Postcard postcard) {

        }
    }

    /**
     * activity must be set before onArrival fires, or finishing throws NullPointerException.
     */
    public static final class FinishOnArrivalCallback extends NavCallback {
        public Activity activity;

        @Override
        public void onArrival(Postcard postcard) {
            this.activity.finish();
        }
    }

}
