/*
 * Defines the do-not-disturb contract: the presenter updates one config switch by type and on/off
 * state, and the loading-capable view learns an int on success or a failure code.
 */
package com.dalvebex.android.mine.setting.contract;

import com.talreren.base.frame.view.ILoadingView;

import org.jetbrains.annotations.NotNull;

public interface IDisturbContract {

    interface IPresenter {

        void updateConfig(int configType, boolean open);
    }

    /**
     * 开启关闭免打扰
     */
    interface IDisturbView extends ILoadingView {

        void onDisturbUpdated(int front);

        void onDisturbUpdateFailed(@NotNull String ErrorCode);
    }
}
