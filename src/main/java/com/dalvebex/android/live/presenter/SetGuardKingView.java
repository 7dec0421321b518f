/*
 * Callbacks for setting a guard king and for showing the guard king list.
 */
package com.dalvebex.android.live.presenter;

import com.dalvebex.android.live.entity.SetGuardKingList;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.NotNull;

/**
 * 设置守护王接口回调
 */
public interface SetGuardKingView extends BaseView {

    void showSuccess();

    /**
     * Carries no error code or message, unlike the list result.
     */
    void onSetFailed();

    /**
     * 守护王列表
     */
    void showGuardKingList(@NotNull SetGuardKingList setGuardKingList);

}
