/*
 * Network callback that forwards a successful gift-file response to the presenter's giftFileView.
 */
package com.dalvebex.android.live.presenter;

import com.dalvebex.android.common.entity.ResultEntity;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.LiveGiftFile;

/**
 * 下载 gif 文件完成的回调
 *
 */
public class GiftFileCallback extends ZANetworkCallback<ZAResponse<ResultEntity<LiveGiftFile>>> {
    /**
     * Must be assigned before a response arrives, because onSuccess dereferences it without a
     * check.
     */
    public LiveResourcePresenter presenter;

    @Override
    public void onSuccess(ZAResponse<ResultEntity<LiveGiftFile>> response) {
        // Hands over response.data, the ResultEntity wrapper, not the LiveGiftFile inside it.
        presenter.giftFileView.showGiftFile(response.data);
    }
}
