/*
 * Persists login results by passing the returned user id to AccountManager.
 */
package com.dalvebex.android.login.model;

import com.dalvebex.android.common.entity.AppConfigEntity;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.login.contract.ILoginContract;
import com.dalvebex.android.login.entity.LoginEntity;

public class LoginModel implements ILoginContract.IModel {

    /**
     * Null data is ignored, so presenters may pass response.data without checking it first.
     */
    @Override public void saveLoginInfo(LoginEntity response) {
        if (response == null) {
            return;
        }

        saveUserId(response);
    }

    public final void saveUserId(LoginEntity response) {
        if (response != null) {
            // A new AppConfigEntity is built with only userId set before it is handed to
            // setAppConfig.
            AppConfigEntity appConfigEntity = new AppConfigEntity();
            appConfigEntity.userId = response.userId;
            AccountManager.getInstance().setAppConfig(appConfigEntity);
        }
    }


}
