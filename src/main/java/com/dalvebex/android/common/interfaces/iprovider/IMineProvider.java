/*
 * ARouter service contract for the profile area: requestUserInfo takes non-null cloudParams but
 * accepts a null view and callback, bindUserInfo binds a field and value through a non-null
 * BindView, and isMineTabShown reports tab visibility.
 */
package com.dalvebex.android.common.interfaces.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.view.BindView;
import com.talreren.base.frame.view.BaseView;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMineProvider extends IProvider {

    /**
     * 请求用户信息
     */
    void requestUserInfo(@Nullable BaseView baseView, @NotNull Map<String,String>cloudParams, @Nullable ZANetworkCallback<ZAResponse<ZAResponse.Data>> callback);


    /**
     * 绑定用户信息
     */
    void bindUserInfo(@NotNull String field,@NotNull String value,@NotNull BindView bindView);


    boolean isMineTabShown();
}
