/*
 * View contract that receives the loaded noble product entity for display.
 */
package com.dalvebex.android.mine.pay.noble;

import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.NotNull;

public interface NobleProductListView extends BaseView {
    void showNobleProducts(@NotNull NobleProductEntity nobleProductEntity);
}
