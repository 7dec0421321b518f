/*
 * Loading-capable view contract that receives rose products to display or a load failure.
 */
package com.dalvebex.android.mine.pay.rose.view;

import com.dalvebex.android.mine.pay.rose.entity.RosesTabProductEntity;
import com.talreren.base.frame.view.ILoadingView;

public interface PayRoseTabView extends ILoadingView {

    void showProducts(RosesTabProductEntity data);

    void showLoadFailed();
}
