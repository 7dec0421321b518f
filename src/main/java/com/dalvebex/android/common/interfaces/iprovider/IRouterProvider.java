/*
 * Fluent route builder: withPath, withParam, withRequestCode and build each return a provider for
 * chaining, and navigate reports success as a boolean.
 */
package com.dalvebex.android.common.interfaces.iprovider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IRouterProvider extends IProvider {
    IRouterProvider withPath(String path);

    IRouterProvider withParam(String paramFrom);

    IRouterProvider withRequestCode(int requestCode);

    IRouterProvider build();

    boolean navigate(Context context);
}
