/*
 * Contract for a list screen that toggles its loading and error layouts and supplies a listener
 * for refresh and load-more outcomes.
 */
package com.dalvebex.android.common.widget.recycler_view.base;

public interface ISwipeBaseView {

    /**
     * Supplies the callback that receives success or error results for a refresh or a load-more.
     */
    OnSwipeListener getSwipeListener();

    /**
     * 显示加载布局
     */
    void showLoadingView();

    /**
     * 隐藏加载布局
     */
    void hideLoadingView();

    void showErrorView();

    /**
     * 带有加载更多功能的Swipe可能用到的回调
     */
    interface OnSwipeListener {

        /**
         * 当加载成功时回调
         *
         * @param isFetchNewData true:刷新List数据，false：加载更多
         */
        void onSwipeResult(boolean isFetchNewData, boolean hasMore);

        /**
         * 当加载出错时回调
         *
         * @param isFetchNewData     true:刷新List数据，false：加载更多
         */
        void onSwipeError(boolean isFetchNewData, boolean requestPageToFirst, String msg);
    }

}
