/*
 * Sends the main screen's requests through a MainService built at construction and routes each
 * reply. App switches and business config are stored in their global managers, a token lookup goes
 * back to the MainView, and the push id, scene and location calls ignore their replies. Most
 * requests pass the view's lifecycle provider to the request manager, while reportLocation and
 * loadTokenInfo call getRequestManager() without it. loadBusinessConfig also sends the push client
 * id as a second request of its own.
 */
package com.dalvebex.android.network.main.presenter;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.AppSwitchesEntity;
import com.dalvebex.android.common.entity.BusinessConfigEntity;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.manager.BusinessConfigManager;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.entity.TokenEntity;
import com.dalvebex.android.network.main.service.MainService;
import com.dalvebex.android.network.main.view.MainView;
import com.talreren.network.ZANetwork;
import com.talreren.push.ZAPush;

public class MainPresenter {

    public MainView view;

    /**
     * Created once in the constructor and shared by every request method, so the view must be set
     * before any of them is called.
     */
    public MainService service;

    public MainPresenter(MainView view) {
        this.view = view;
        service = ZANetwork.createService(MainService.class);
    }

    public void loadSwitches() {
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(service.getSwitches()).callback(new ZANetworkCallback<ZAResponse<AppSwitchesEntity>>() {
            @Override
            public void onSuccess(@NonNull ZAResponse<AppSwitchesEntity> response) {
                // A reply with null data skips the update, leaving whatever switches
                // SwitchesManager already holds.
                if (response.data != null) {
                    SwitchesManager.getInstance().setAppSwitches(response.data.switches);
                }
            }
        });
    }

    public void loadBusinessConfig() {
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(service.getBusinessConfig()).callback(new ZANetworkCallback<ZAResponse<BusinessConfigEntity>>() {
            @Override
            public void onSuccess(@NonNull ZAResponse<BusinessConfigEntity> response) {
                // Null data leaves the stored business config as it was.
                if (response.data != null) {
                    BusinessConfigManager.instance.setConfig(response.data);
                }
            }
        });

        // 上报推送id
        String cid = ZAPush.getPushManager().getClientId(BaseApplication.getAppContext());
        // The client id is read when this method runs and sent as the cid field, and the request
        // does not depend on the config reply above.
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(service.reportConfig(cid)).callback(new ZANetworkCallback<ZAResponse<Void>>() {
            @Override
            public void onSuccess(@NonNull ZAResponse<Void> response) {

            }
        });
    }

    /**
     * 切换场景
     */
    public void switchScene(int scene) {
        // The scene number is posted as the toScene field, and success does nothing.
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(service.sceneSwitch(scene)).callback(new ZANetworkCallback<ZAResponse<Void>>() {
            @Override
            public void onSuccess(@NonNull ZAResponse<Void> response) {

            }
        });
    }

    public void reportLocation(double longitude, double latitude, String province, String city, String district) {
        // The coordinates and place names go out as separate form fields, and the reply is
        // discarded.
        ZANetwork.getRequestManager().request(service.reportLocation(longitude, latitude, province, city, district)).callback(
                new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                    }
                });
    }

    /**
     * 查询token
     */
    public void loadTokenInfo(final String token) {
        ZANetwork.getRequestManager().request(service.queryTokenInfo(token)).callback(new ZANetworkCallback<ZAResponse<TokenEntity>>() {
            @Override
            public void onSuccess(@NonNull ZAResponse<TokenEntity> response) {
                // With null data neither view callback runs, so the view hears nothing for that
                // lookup.
                if (response.data != null) {
                    // Writing the queried token into the entity lets the view get it back with the
                    // returned data.
                    response.data.token = token;
                    view.onTokenLoaded(response.data);
                }
            }

            @Override
            public void showErrorMessage(String code, String msg) {
                // Errors from the server go to the view along with the token. Errors sent to
                // onError are not passed on.
                view.onTokenError(token, code, msg);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
