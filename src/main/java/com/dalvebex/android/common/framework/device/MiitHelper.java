/*
 * Requests the OAID through MdidSdkHelper, registering itself as the identifier listener, and
 * forwards the id to an AppIdsUpdater when the SDK reports support.
 */
package com.dalvebex.android.common.framework.device;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.talreren.log.LogUtils;

/**
 * 获取OAID Helper类
 */
public class MiitHelper implements IIdentifierListener {

    public AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With no supplier or no support, the listener is never called.
        if (_supplier == null) {
            return;
        }
        if (!isSupport) {
            return;
        }

        String oaid = _supplier.getOAID();

        if (_listener != null) {
            _listener.onOaidUpdated(oaid);
        }
    }

    public interface AppIdsUpdater {
        void onOaidUpdated(@NonNull String oaid);
    }

    public final int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    public void initIdentifier(Context context) {
        // The SDK return code is only logged, and exceptions are printed and swallowed, so callers
        // get no result either way.
        int result = 0;
        try {
            result = initSdk(context);
            LogUtils.debug(this.getClass().getSimpleName(), "返回值为: " + result);
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }
}
