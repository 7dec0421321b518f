/*
 * Receives the integer result code of an attempt to enter a room.
 */
package com.dalvebex.android.live.utils;

public interface LiveRoomCallback {

    /**
     * 进入房间结果回调
     */
    void onRoomResult(int entryRoomCode);
}
