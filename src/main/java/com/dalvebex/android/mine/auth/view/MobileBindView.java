/*
 * Contract for a screen that shows the initial mobile-auth data and is told when binding has
 * succeeded.
 */
package com.dalvebex.android.mine.auth.view;

import com.dalvebex.android.common.view.BindView;
import com.dalvebex.android.mine.auth.entity.InitMobileAuthData;

public interface MobileBindView extends BindView {
    /**
     * 展示手机认证初始化数据
     * @param initMobileAuthData
     */
    void showMobileAuthInit(InitMobileAuthData initMobileAuthData);

    /**
     * 绑定成功
     */
    void showBindDone();

}
