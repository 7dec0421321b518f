/*
 * Groups the MVP contracts of the splash flow. One view navigates to login or home, and another
 * ends a config-loading state or shows an error. The model and presenter contracts are empty
 * markers.
 */
package com.dalvebex.android.splash.contract;

import com.talreren.base.frame.view.BaseView;

public interface ISplashContract {

  interface IModel {

  }

  interface IView extends BaseView {
    /**
     * 跳转到登录页
     */
    void navigateToLogin();

    /**
     * 跳转到主页
     */
    void navigateToHome();
  }

  interface AppConfigView extends BaseView {
    /**
     * 获取配置结束时回调
     * */
    void hideLoading();

    /**
     *  获取配置失败时的提示
     *  */
    void showError(String msg);
  }

  interface IPresenter {

  }
}
