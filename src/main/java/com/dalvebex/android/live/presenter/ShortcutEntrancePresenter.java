/*
 * Loads shortcut entrance data a page at a time and hands it to a ShortcutEntranceView. pageIndex
 * is shared across calls as the paging cursor. An empty condition key resets it to 1, and only a
 * successful response advances it. Requests are bound to the view's lifecycle provider, and every
 * request asks for a page size of 20.
 */
package com.dalvebex.android.live.presenter;

import android.text.TextUtils;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.ShortcutEntranceData;
import com.dalvebex.android.live.service.ShortcutEntranceService;
import com.dalvebex.android.live.view.ShortcutEntranceView;
import com.talreren.network.ZANetwork;

import org.jetbrains.annotations.NotNull;

public class ShortcutEntrancePresenter {

    public ShortcutEntranceView view;

    public ShortcutEntranceService service;

    /**
     * 分页
     */
    public int pageIndex = 1;

    public ShortcutEntrancePresenter(ShortcutEntranceView view) {
        this.view = view;
        service = ZANetwork.createService(ShortcutEntranceService.class);
    }

    /**
     * 获取捷径数据
     * @param selectCategoryId 入口id
     */
    public void loadEntrance(long selectCategoryId, String conditionKey) {
        // An empty key restarts paging, while a non-empty key continues from the current page. For
        // example, two successful loads with key "k" fetch pages 1 and 2, and a later call with an
        // empty key fetches page 1 again.
        if(TextUtils.isEmpty(conditionKey)){
            pageIndex = 1;
        }
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getShortcutEntranceData(selectCategoryId, conditionKey, pageIndex, 20))
                .callback(new ZANetworkCallback<ZAResponse<ShortcutEntranceData>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<ShortcutEntranceData> response) {
                        // The first-page flag is read before the increment, so it is true only for
                        // the page 1 response.
                        view.showShortcutEntrance(response.data,pageIndex == 1);
                        // pageIndex advances only here, so a failed load leaves it unchanged and
                        // the next call asks for the same page again.
                        pageIndex++;
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String message) {
                        view.showShortcutAction(errorCode, message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown error has no code or message, so both are passed as null.
                        view.showShortcutAction(null, null);
                    }
                });
    }
}
