package com.dalvebex.android.live.one_to_one_chat_video.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pAnwserEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pStatusEntity;
import com.talreren.network.ZANetwork;

/**
 * 接听方：接听、拒绝、查询呼叫状态
 */
public class LiveConsultReceivePresenter {

    public LiveConsultReceiveView view;
    public LiveConsultReceiveService service;

    public LiveConsultReceivePresenter(LiveConsultReceiveView view) {
        this.view = view;
        service = ZANetwork.createService(LiveConsultReceiveService.class);
    }

    public void answer(long userId, long sessionId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(service.answer(sessionId))
                .callback(new ZANetworkCallback<ZAResponse<P2pAnwserEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<P2pAnwserEntity> response) {
                        view.onAnswered(sessionId, response.data);
                    }

                    @Override
                    public void showErrorMessage(String code, String message) {
                        super.showErrorMessage(code, message);
                        view.onError(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onError(null);
                    }
                });
    }

    public void refuse(long sessionId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(service.refuse(sessionId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(ZAResponse<ZAResponse.Data> response) {
                        view.onRefused();
                    }

                    @Override
                    public void showErrorMessage(String code, String message) {
                        super.showErrorMessage(code, message);
                        view.onError(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onError(null);
                    }
                });
    }

    public void queryStatus(long sessionId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(service.queryStatus(sessionId))
                .callback(new ZANetworkCallback<ZAResponse<P2pStatusEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<P2pStatusEntity> response) {
                        view.onStatusLoaded(response.data);
                    }
                });
    }
}
