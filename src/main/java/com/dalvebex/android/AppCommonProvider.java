package com.dalvebex.android;

import android.content.Context;

import com.dalvebex.android.common.framework.router.RouterFilter;
import com.dalvebex.android.common.interfaces.iprovider.ICommonProvider;
import com.dalvebex.android.push.ZAPushHandler;
import com.talreren.log.LogUtils;

public class AppCommonProvider implements ICommonProvider {

    @Override
    public void handlePush(Context context, String data) {
        LogUtils.log("handlePush ------------- data =" + data);
        ZAPushHandler.getInstance().handlePush(context, data);
    }

    @Override
    public boolean filterRoute(int routeId) {
        return RouterFilter.filterRoute(routeId);
    }

    @Override
    public void init(Context context) {
    }
}
