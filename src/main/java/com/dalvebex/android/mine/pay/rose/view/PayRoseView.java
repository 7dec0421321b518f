/*
 * Screen callback that receives loaded rose products, alongside the loading states inherited from
 * ILoadingView.
 */
package com.dalvebex.android.mine.pay.rose.view;

import com.dalvebex.android.mine.pay.rose.entity.RoseProductEntity;
import com.talreren.base.frame.view.ILoadingView;

public interface PayRoseView extends ILoadingView {
    void showRoseProducts(RoseProductEntity productEntity);
}
