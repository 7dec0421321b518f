package com.dalvebex.android.live.one_to_one_chat_video.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.talreren.network.ZANetwork;

/**
 * Session calls of a running 1-to-1 call. The screens take onCancelled as "the call is on" (it
 * starts the call timer) and onChecked as "the call is over before it began" (the caller's screen
 * leaves), so a confirmed session reports onCancelled and a cancelled one onChecked.
 */
public class LiveP2pVideoPresenter {

    public LiveP2pVideoView view;
    public LiveP2pVideoService service;

    public LiveP2pVideoPresenter(LiveP2pVideoView view) {
        this.view = view;
        service = ZANetwork.createService(LiveP2pVideoService.class);
    }

    // 接听方确认会话，开始计时
    public void check(long sessionId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(service.check(sessionId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(ZAResponse<ZAResponse.Data> response) {
                        view.onCancelled();
                    }
                });
    }

    // 呼叫方收到接听后确认会话
    public void confirmAnswer(long sessionId) {
        check(sessionId);
    }

    // 取消呼叫
    public void cancel(long sessionId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(service.cancel(sessionId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(ZAResponse<ZAResponse.Data> response) {
                        view.onChecked();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onChecked();
                    }
                });
    }

    // 挂断
    public void hangUp(long sessionId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(service.hangUp(sessionId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(ZAResponse<ZAResponse.Data> response) {
                        view.onHungUp();
                    }

                    @Override
                    public void showErrorMessage(String code, String message) {
                        super.showErrorMessage(code, message);
                        view.onHungUp();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onHungUp();
                    }
                });
    }
}
