/*
 * Contract for a paged list model: it loads a page by keyword or by id and delivers the result
 * through a network callback, binds or appends the returned entity, and exposes the accumulated
 * items, the page index, the cursor and whether the list is empty.
 */
package com.dalvebex.android.common.widget.recycler_view.base;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.widget.recycler_view.SwipeListEntity;

import java.util.List;

public interface ISwipeBaseModel<E> {

    /**
     * 执行网络请求，加载数据
     * @param keyword 条件
     */
    void loadListByKeyword(String keyword, int pageIndex, ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> callback);

    /**
     * Takes the same callback type as the keyword variant, keyed by a numeric id instead.
     */
    void loadListById(long id, int pageIndex, ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> callback);

    void clearData();

    List<E> getDataList();

    void bindEntity(SwipeListEntity<E> entity);

    void appendEntity(SwipeListEntity<E> alike);

    boolean isEmpty();

    int getPageIndex();

    String getCursor();

}
