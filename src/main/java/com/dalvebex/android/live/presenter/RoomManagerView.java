package com.dalvebex.android.live.presenter;

import com.dalvebex.android.common.entity.ResultEntity;
import com.dalvebex.android.live.entity.RoomManagerEntity;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 直播间管理员管理回调
 */
public interface RoomManagerView extends BaseView {

    /**
     * 房间管理列表
     */
    void showRoomManagerList(@NotNull ResultEntity<RoomManagerEntity> roomManagerEntities);

    /**
     * 取消某个房间管理
     */
    void showRoomManager(@NotNull RoomManagerEntity roomManagerEntity);

    /**
     * 错误回调
     */
    void showFailure(@Nullable String errorCode, @Nullable String errorMsg);

}
