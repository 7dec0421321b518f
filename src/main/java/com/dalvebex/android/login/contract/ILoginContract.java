/*
 * Contract for the login screen: the presenter reports each login outcome through the view's
 * callbacks and persists results through the model.
 */
package com.dalvebex.android.login.contract;

import com.dalvebex.android.login.entity.LoginEntity;
import com.dalvebex.android.login.entity.ProfileSwitchEntity;
import com.talreren.base.frame.view.BaseView;

public interface ILoginContract {
    interface IView extends BaseView {

        /**
         * token验证失败，需要重新登录
         */
        void onInvalidToken();

        /**
         * 登录成功
         */
        void onLoginSuccess();

        /**
         * 账号不存在时，展示资料开关
         */
        void showProfileSwitch(String temporaryToken, ProfileSwitchEntity switches);

        /**
         * 显示用户授权信息
         */
        void showNewUserAuthorization(String stageToken, String temporaryToken, int loginType, ProfileSwitchEntity switches);

        /**
         * LoginPresenter calls this at the end of each request outcome, and also on an invalid
         * phone number before any request is made.
         */
        void hideLoading();

        /**
         * type echoes the from value given to oneKeyLogin.
         */
        void onOneKeyLoginError(int type, String errorCode, String errorMessage);

        void onLoginError(String errorCode, String errorMessage);

        /**
         * Also called with a null code and a null message when the bind request raises an error.
         */
        void onOneKeyMobileBindError(String errorCode, String errorMessage);

        void onWeChatLoginError(String errorCode, String errorMessage);
    }

    interface IPresenter {
    }

    interface IModel {
        void saveLoginInfo(LoginEntity response);
    }
}
