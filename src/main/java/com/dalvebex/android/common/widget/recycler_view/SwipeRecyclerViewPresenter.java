/*
 * Drives paged loading for a swipe list: refresh and loadMore ask the model for a page, either by
 * page number or by the model's cursor, with a new callback object for each request. On success
 * the callback updates pageIndex and hasNext, passes the page to the model, has the view redraw,
 * then reports to the view's swipe listener. On failure it shows the error state and reports the
 * error instead. hasNext is set before the view is updated because hideLoadingView reads hasMore.
 */
package com.dalvebex.android.common.widget.recycler_view;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.widget.recycler_view.base.ISwipeBaseModel;
import com.dalvebex.android.common.widget.recycler_view.base.ISwipeBasePresenter;
import com.dalvebex.android.common.widget.recycler_view.base.ISwipeBaseView;
import com.talreren.base.util.CollectionUtils;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

public class SwipeRecyclerViewPresenter<E extends BaseEntity> implements ISwipeBasePresenter<E> {

    public ISwipeBaseModel<E> model;
    public ISwipeBaseView view;

    // 分页方式
    public GetDataType dataType;

    public int pageIndex = 1;
    public boolean hasNext = true;
    public int pageSize = 20;
    /**
     * showErrors gates the base class's handling of refresh exceptions and showFailureMessages
     * gates its display of refresh failure messages; load-more failures always use both.
     */
    public boolean showErrors = false;
    public boolean showFailureMessages = true;

    public SwipeRecyclerViewPresenter(ISwipeBaseView view, ISwipeBaseModel<E> model) {
        this.view = view;
        this.model = model;
        this.dataType = GetDataType.PAGE_INDEX;
    }

    public void refresh() {
        if (model == null) {
            return;
        }

        ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> callback = createRefreshCallback();
        // A refresh restarts at page 1, and a successful refresh advances pageIndex to 2, so the
        // next loadMore asks for page 2.
        if (dataType == GetDataType.PAGE_INDEX) {
            pageIndex = 1;
            model.loadListById(pageIndex, pageSize, callback);
        } else {
            // Clearing first lets the request start from the model's reset cursor;
            // ASwipeRecyclerViewModel sets it to null.
            model.clearData();
            model.loadListByKeyword(model.getCursor(), pageSize, callback);
        }
    }

    public void loadMore() {
        if (model == null) {
            return;
        }

        ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> callback = createLoadMoreCallback();
        if (dataType == GetDataType.PAGE_INDEX) {
            // pageIndex changes only on success, so a failed request asks for the same page again.
            model.loadListById(pageIndex, pageSize, callback);
        } else {
            model.loadListByKeyword(model.getCursor(), pageSize, callback);
        }
    }

    public boolean hasMore() {
        return hasNext;
    }

    public List<E> getItems() {
        return model.getDataList();
    }

    public final void notifyState(boolean isSuccess, boolean isRefresh, boolean isEmpty, boolean isError) {
        notifySwipeListener(isSuccess, isRefresh, isEmpty, isError, "");
    }

    public void onRefreshData(SwipeListEntity<E> entity) {
        // Replaces the model's list with the first page before the view redraws.
        model.appendEntity(entity);
        view.hideLoadingView();
    }

    public void onLoadMoreData(SwipeListEntity<E> entity) {
        model.bindEntity(entity);
        view.hideLoadingView();
    }

    public void notifySwipeListener(boolean isSuccess, boolean isRefresh, boolean isEmpty, boolean isError, String errorMsg) {
        ISwipeBaseView.OnSwipeListener swipeListener = view.getSwipeListener();
        if (swipeListener != null) {
            if (isSuccess) {
                swipeListener.onSwipeResult(isRefresh, isEmpty);
            } else {
                swipeListener.onSwipeError(isRefresh, isError, errorMsg);
            }
        }
    }

    public ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> createLoadMoreCallback() {
        return new LoadMoreCallback();
    }

    public ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> createRefreshCallback() {
        return new RefreshCallback();
    }

    public int getTotalCount() {
        return model.getPageIndex();
    }

    // 加载更多
    public class LoadMoreCallback extends ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> {

        @Override
        public void onSuccess(ZAResponse<SwipeListEntity<E>> response) {
            // An empty or missing page ends paging and leaves pageIndex as it is; otherwise the
            // index advances and the server's hasNext decides whether more remains.
            if (response.data == null || CollectionUtils.isEmpty(response.data.list)) {
                hasNext = false;
            } else {
                pageIndex++;
                hasNext = response.data.hasNext;
            }

            onLoadMoreData(response.data);
            notifyState(true, false, model.isEmpty(), false);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            view.hideLoadingView();
            notifyState(false, false, model.isEmpty(), false);
        }

        @Override
        public void showErrorMessage(String text, String code) {
            super.showErrorMessage(text, code);
            view.hideLoadingView();
            // isError is true here to mark a server message, while onError reports false.
            notifySwipeListener(false, false, model.isEmpty(), true, text);
        }
    }

    // 下拉刷新
    public class RefreshCallback extends ZANetworkCallback<ZAResponse<SwipeListEntity<E>>> {

        @Override
        public void onSuccess(ZAResponse<SwipeListEntity<E>> response) {
            if (response.data == null || CollectionUtils.isEmpty(response.data.list)) {
                hasNext = false;
            } else {
                pageIndex++;
                hasNext = response.data.hasNext;
            }
            // A null page still reaches appendEntity, which then clears the list.
            onRefreshData(response.data);
            notifyState(true, true, model.isEmpty(), false);
        }

        @Override
        public void onError(Throwable e) {
            if (showErrors) {
                super.onError(e);
            }

            view.showErrorView();
            notifyState(false, true, model.isEmpty(), false);
        }

        @Override
        public void showErrorMessage(String text, String code) {
            if (showFailureMessages) {
                super.showErrorMessage(text, code);
            }
            view.showErrorView();
            notifySwipeListener(false, true, model.isEmpty(), true, text);
        }

    }

    /**
     * PAGE_INDEX pages by pageIndex; any other value, including LAST_ID, pages by the model's
     * cursor.
     */
    public enum GetDataType {
        PAGE_INDEX,
        LAST_ID,
    }
}
