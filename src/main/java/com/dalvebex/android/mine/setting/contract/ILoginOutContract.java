/*
 * Defines the logout contract: the presenter side declares no methods, while the view is told of
 * success, of a failure message, and when to hide loading.
 */
package com.dalvebex.android.mine.setting.contract;

import com.talreren.base.frame.view.BaseView;

public interface ILoginOutContract {

    interface IPresenter {

    }

    interface IView extends BaseView {


        /**
         * 取消loading
         */
        void dismissLoading();

        /**
         * 登出成功
         */
        void onLoginOutSucceeded();

        /**
         * 登出失败
         */
        void onLoginOutFailed(String failedMessage);
    }
}
