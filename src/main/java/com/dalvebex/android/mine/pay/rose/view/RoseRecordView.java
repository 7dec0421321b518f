/*
 * Screen callback that receives one page of rose records as a ZAResponse list, alongside the
 * loading states from ILoadingView.
 */
package com.dalvebex.android.mine.pay.rose.view;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.mine.pay.entity.RecordItem;
import com.talreren.base.frame.view.ILoadingView;

public interface RoseRecordView extends  ILoadingView {
    void showRecordList(ZAResponse.ListData<RecordItem> recordItemList);
}
