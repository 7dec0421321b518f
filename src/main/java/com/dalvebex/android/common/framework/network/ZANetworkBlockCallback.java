/*
 * Callback whose shouldShowError returns false, so errors show no toasts.
 */
package com.dalvebex.android.common.framework.network;

public abstract class ZANetworkBlockCallback<T extends ZAResponse> extends ZANetworkCallback<T> {

    @Override
    public boolean shouldShowError() {
        return false;
    }

}
