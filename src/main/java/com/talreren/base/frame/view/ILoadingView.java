package com.talreren.base.frame.view;

/**
 * 可以显示加载中状态的页面
 */
public interface ILoadingView extends BaseView {

    void showLoading();

    void hideLoading();
}
