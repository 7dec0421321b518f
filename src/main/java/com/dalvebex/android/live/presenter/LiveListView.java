package com.dalvebex.android.live.presenter;

import com.dalvebex.android.live.entity.RoomList;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 直播list view
 *
 */
public interface LiveListView extends BaseView {
    /**
     * 显示直播房间列表
     */
    void showRoomList(@NotNull RoomList roomList);

    /**
     * 显示直播房间列表时返回错误信息
     *
     * @param errorMsg error信息
     */
    void showRoomListError(@Nullable String errorMsg);
}
