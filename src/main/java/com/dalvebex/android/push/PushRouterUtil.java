/*
 * Opens the screen a push points to. It passes the push's direct type, member id, anchor id,
 * params and URL to the router and marks the push as the source.
 */
package com.dalvebex.android.push;

import android.content.Context;

import com.dalvebex.android.common.entity.PushDataEntity;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.framework.router.ZARouter;
import com.dalvebex.android.common.framework.router.constants.RouterFromType;
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider;
import com.dalvebex.android.common.manager.SwitchesManager;

public class PushRouterUtil {

    public static void routePush(Context context, PushDataEntity entity, String pushMsg) {
        if (entity == null) {
            return;
        }

        ILiveProvider provider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
        if (provider != null) {
            // When the remote switch forbids push navigation during live sessions and the live
            // module reports one running, the click is dropped. If the live provider is not found,
            // this check is skipped entirely.
            if (SwitchesManager.getInstance().isForbidLivePushSwitcher() && provider.isLiveRunning()) {
                return;
            }
        }
        ZARouter.getInstance()
                .setType(entity.directType)
                .withLongValue(entity.memberId)
                .setTargetId(entity.anchorId)
                .setExtraJson(entity.params)
                .setFromType(RouterFromType.PUSH)
                .setHtmlUrl(entity.urlString)
                .route(context);
    }
}
