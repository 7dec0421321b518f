/*
 * Screen callback that receives loaded VIP products, declared non-null, alongside the loading
 * states from ILoadingView.
 */
package com.dalvebex.android.mine.pay.vip.view;

import com.dalvebex.android.mine.pay.vip.entity.VipProductEntity;
import com.talreren.base.frame.view.ILoadingView;

import org.jetbrains.annotations.NotNull;

public interface PayVipView extends ILoadingView {
    void showVipProducts(@NotNull VipProductEntity vipProductEntity);
}
