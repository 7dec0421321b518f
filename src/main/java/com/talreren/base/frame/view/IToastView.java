package com.talreren.base.frame.view;

import com.talreren.base.util.ToastUtils;

/**
 * 可以弹出提示的页面
 */
public interface IToastView extends BaseView {

    default void showToast(String msg) {
        ToastUtils.showToast(getContext(), msg);
    }
}
