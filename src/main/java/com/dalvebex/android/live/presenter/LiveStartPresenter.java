/*
 * Starts a live room and reports the outcome to a LiveStartView. startLive resolves the room title
 * and sends it with the mode's type, clothes id and source through a LiveStartService made by
 * ZANetwork. The request is bound to the view's lifecycle provider. The callback routes success to
 * showStartLive and both server errors and thrown errors to showStartError.
 */
package com.dalvebex.android.live.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.LiveStartEntity;
import com.dalvebex.android.live.entity.StartLiveRoomMode;
import com.dalvebex.android.live.service.LiveStartService;
import com.dalvebex.android.live.view.LiveStartView;
import com.talreren.network.ZANetwork;

import io.reactivex.Observable;

public class LiveStartPresenter {

    public LiveStartService liveStartService;
    public LiveStartView view;

    public LiveStartPresenter(LiveStartView view) {
        liveStartService = ZANetwork.createService(LiveStartService.class);
        this.view = view;
    }

    public void startLive(String roomTitle, final StartLiveRoomMode roomMode, int roomClothesId, String from) {
        // A null or empty roomTitle falls back to roomMode.getDefaultTitle(), so roomMode must not
        // be null. The resolved value is both sent to the server and later handed to
        // showStartLive, so the view shows the title that was actually requested.
        final String title = TextUtils.isEmpty(roomTitle) ? roomMode.getDefaultTitle() : roomTitle;
        Observable<ZAResponse<LiveStartEntity>> observable =
                liveStartService.liveStart(title, roomMode.getType(), roomClothesId, from);
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(observable)   // 设置请求数据
                .callback(new ZANetworkCallback<ZAResponse<LiveStartEntity>>() {  // 设置网络请求回调
                    @Override
                    public void onSuccess(@NonNull ZAResponse<LiveStartEntity> response) {
                        view.showStartLive(title, response.data, roomMode);
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String message) {
                        // The base handler runs first, then the server's error code goes to the
                        // view.
                        super.showErrorMessage(errorCode, message);
                        view.showStartError(errorCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A thrown error has no server code, so the view gets an empty string as
                        // its code.
                        view.showStartError("");
                    }
                });
    }
}
