/*
 * Retrofit endpoint that posts to the plugin list path with no fields and emits the wrapped
 * PluginListEntity reply as an RxJava Observable.
 */
package com.dalvebex.android.plugin;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.plugin.entity.PluginListEntity;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.POST;

public interface PluginService {
    /**
     * 拉取插件列表
     */
    @NotNull
    @POST("system/pluginList.do")
    Observable<ZAResponse<PluginListEntity>> getPluginList();

}
