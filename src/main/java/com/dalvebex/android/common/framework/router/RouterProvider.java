/*
 * Adapts ZARouter to the chained IRouterProvider interface. build() stores ZARouter.getInstance()
 * in the public field, and withPath, withParam and withRequestCode forward to it as the HTML URL,
 * extra JSON and type. navigate() then routes from the given context. Until build() has been
 * called, the field is null, so every setter and navigate() does nothing.
 */
package com.dalvebex.android.common.framework.router;

import android.content.Context;

import com.dalvebex.android.common.interfaces.iprovider.IRouterProvider;

public class RouterProvider implements IRouterProvider {

    public ZARouter router;

    @Override
    public void init(Context context) {

    }

    @Override
    public IRouterProvider withRequestCode(int requestCode) {
        if (router != null)
            router.setType(requestCode);
        return this;
    }

    @Override
    public IRouterProvider build() {
        router = ZARouter.getInstance();
        return this;
    }

    @Override
    public boolean navigate(Context context) {
        if (router != null)
            router.route(context);
        // Returns false every time, whether or not routing ran.
        return false;
    }

    @Override
    public IRouterProvider withPath(String path) {
        if (router != null)
            router.setHtmlUrl(path);
        return this;
    }

    @Override
    public IRouterProvider withParam(String param) {
        if (router != null)
            router.setExtraJson(param);
        return this;
    }
}
