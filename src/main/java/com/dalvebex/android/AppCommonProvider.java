/*
 * Adapts the common-provider contract for the app. Push data is logged and passed to the
 * ZAPushHandler singleton, a config refresh starts a fresh app-config fetch, and init does
 * nothing.
 */
package com.dalvebex.android;

import android.content.Context;

import com.dalvebex.android.splash.presenter.AppConfigPresenter;
import com.dalvebex.android.common.interfaces.iprovider.ICommonProvider;
import com.dalvebex.android.push.ZAPushHandler;
import com.talreren.log.LogUtils;

public class AppCommonProvider implements ICommonProvider {

    @Override
    public void handlePush(Context context, String data) {
        LogUtils.debug("handlePush ------------- data =" + data);
        ZAPushHandler.getInstance().handlePush(context, data);
    }

    @Override
    public void refreshConfig() {
        // A presenter with a null view is built only to start the fetch, and nothing here keeps a
        // reference to it.
        new AppConfigPresenter(null).fetchAppConfig();
    }

    @Override
    public void init(Context context) {
    }
}
