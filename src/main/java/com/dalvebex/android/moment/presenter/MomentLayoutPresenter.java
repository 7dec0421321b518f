/*
 * Toggles a praise on a moment and asks the message module to delete messages for a moment.
 * togglePraise first updates the follow view, then sends the request, and on success notifies the
 * view again and files a report. sendMessage is static and reaches the message module through a
 * router lookup.
 */
package com.dalvebex.android.moment.presenter;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.moment.api.PraiseService;
import com.dalvebex.android.moment.widget.MomentLayout;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.network.ZANetwork;

public class MomentLayoutPresenter {
    public MomentLayout.MomentsFollowView followView;

    public MomentLayoutPresenter(MomentLayout.MomentsFollowView followView) {
        this.followView = followView;
    }

    public void togglePraise(final long momentId, final int praiseType, final long onlooker) {
        // The view is told about the new praise type before the request is sent, so it reacts at
        // once rather than after the response.
        followView.onPraiseChanged(praiseType);
        LifecycleProvider lifecycleProvider = null;
        // The context is handed to the request manager only if it implements LifecycleProvider;
        // otherwise null is passed.
        if (followView.getContext() != null && followView.getContext() instanceof LifecycleProvider) {
            lifecycleProvider = (LifecycleProvider) followView.getContext();
        }
        ZANetwork.getRequestManager(lifecycleProvider)
                .request(ZANetwork.createService(PraiseService.class)
                        .toggleMomentPraise(momentId, praiseType, onlooker))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        followView.onFollowChanged();
                        //点赞
                        if (praiseType == 1) {
                            AccessPointReporter.create().setResourceKey("interestingdate")
                                    .setAccessPoint(16)
                                    .setAccessPointDesc("动态点赞按钮点击量")
                                    .setExtString2("" + onlooker)
                                    .report();
                        }
                    }
                });
    }

    public static void sendMessage(boolean isSystemMoment, long momentId) {
        // System moments are skipped. For other moments, the message provider is looked up by
        // route path and, if registered, asked to delete entries for this moment id; the empty
        // callback ignores the result.
        if (!isSystemMoment) {
            IMessageProvider provider = (IMessageProvider) RouterManager.getProvider("/module_message/provider/MessageProvider");
            if (provider != null) {
                provider.deleteMessage(momentId, 2, null, new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                    }
                });
            }
        }
    }
}
