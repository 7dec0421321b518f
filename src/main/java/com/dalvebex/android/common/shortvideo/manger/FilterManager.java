package com.dalvebex.android.common.shortvideo.manger;

import com.talreren.network.ZANetwork;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.shortvideo.api.FilterStickerBeautyService;
import com.dalvebex.android.common.shortvideo.entity.FilterItem;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 滤镜列表：从服务器取(moment/listFilter.do)并缓存，列表第一项是"无滤镜"（空名）
 */
public final class FilterManager {

    /**
     * The last list the server gave, or null before the first answer.
     */
    public static ArrayList<FilterItem> filters;

    /**
     * 重新从服务器取滤镜列表
     */
    public static void refreshFilters() {
        loadFilters(null);
    }

    /**
     * 交出滤镜列表：有缓存直接给，否则先从服务器取
     */
    public static void getFilterList(Callback<ArrayList<FilterItem>> callback) {
        if (filters != null) {
            callback.onNext(withNoFilter(filters));
        } else {
            loadFilters(callback);
        }
    }

    public static void loadFilters(final Callback<ArrayList<FilterItem>> callback) {
        ZANetwork.getRequestManager((LifecycleProvider) null)
                .request(ZANetwork.createService(FilterStickerBeautyService.class).getFilterList())
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.ListData<FilterItem>>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<ZAResponse.ListData<FilterItem>> response) {
                        if (response.data != null && response.data.list != null) {
                            filters = response.data.list;
                        }
                        if (callback != null) {
                            callback.onNext(withNoFilter(filters));
                        }
                    }
                });
    }

    public static ArrayList<FilterItem> withNoFilter(ArrayList<FilterItem> list) {
        ArrayList<FilterItem> result = new ArrayList<>();
        FilterItem none = new FilterItem();
        none.styleName = "原图";
        result.add(none);
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }
}
