/*
 * Presenter holding the gift-file view that GiftFileCallback reports into; its constructor creates
 * a LiveResourceService.
 */
package com.dalvebex.android.live.presenter;

import com.dalvebex.android.live.service.LiveResourceService;
import com.dalvebex.android.live.view.LiveGiftFileView;
import com.talreren.network.ZANetwork;

public class LiveResourcePresenter {
    public LiveGiftFileView giftFileView;

    public LiveResourcePresenter() {
        LiveResourceService service = ZANetwork.createService(LiveResourceService.class);
    }
}
