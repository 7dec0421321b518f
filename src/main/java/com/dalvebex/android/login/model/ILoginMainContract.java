package com.dalvebex.android.login.model;

/**
 * 登录主页面MVP契约
 */

public interface ILoginMainContract {

    /**
     * 主页面P
     */
    interface IPresenter {

    }
}
