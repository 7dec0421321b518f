package com.dalvebex.android.mine.my.view;

import com.dalvebex.android.mine.auth.entity.LoverAuthEntity;
import com.dalvebex.android.mine.my.entity.MineEntity;
import com.dalvebex.android.mine.my.entity.PhotoItem;
import com.talreren.base.frame.view.ILoadingView;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 个人中心
 */
public interface MineView extends ILoadingView {

    /**
     * 展示交友约定数据
     */
    void showLoverAuth(@Nullable LoverAuthEntity authEntity);

    /**
     * 展示个人信息
     */
    void showMineInfo(@Nullable MineEntity mineEntity);

    /**
     * 展示相册
     */
    void showPhotos(@Nullable List<PhotoItem> list);

    /**
     * 展示异常页面
     */
    void showEmptyState();
}
