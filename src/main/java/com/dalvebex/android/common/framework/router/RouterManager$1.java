package com.dalvebex.android.common.framework.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.dalvebex.android.common.BaseApplication;
import com.talreren.base.util.ToastUtils;

/**
 * The context must be set before the callback fires, or the toast has no context.
 */
public final class RouterManager$1 extends NavCallback {
    public Context context;

    @Override
    public void onLost(Postcard postcard) {
        // super.b runs first so the base callback behaviour is kept.
        super.onLost(postcard);
        // The not-found toast appears only in debug mode.
        if (BaseApplication.getInstance().isDebugMode())
            ToastUtils.showToast(this.context, postcard.getPath() + " is not found!!!");
    }

    @Override
    public void onArrival(Postcard postcard) {

    }
}
