package com.dalvebex.android.live.presenter;

import com.dalvebex.android.live.entity.ConsultationList;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.NotNull;

/**
 * 视频私聊列表view
 *
 */
public interface LiveConsultationListView extends BaseView {
    /**
     * 显示私聊列表
     *
     * @param consultationList 私聊列表
     */
    void showConsultationList(@NotNull ConsultationList consultationList);

    /**
     * 隐藏loading弹框
     */
    void hideConsultationLoading();
}
