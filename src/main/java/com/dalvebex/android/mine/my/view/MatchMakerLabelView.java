package com.dalvebex.android.mine.my.view;

import com.dalvebex.android.mine.my.entity.UserLabelsEntity;
import com.talreren.base.frame.view.ILoadingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 评价标签
 */
public interface MatchMakerLabelView extends ILoadingView {

    /**
     * 展示设置成功结果
     */
    void showLabelsSaved();

    /**
     * 展示已选标签
     *
     * @param userLabels 我的已选标签对象
     */
    void showUserLabels(@NotNull UserLabelsEntity userLabels);

    /**
     * 保存标签失败
     *
     * @param errorMessage 错误信息
     */
    void showLabelsError(@Nullable String errorMessage);

    /**
     * 获取标签接口 错误页面
     */
    void showLabelsEmpty();
}
