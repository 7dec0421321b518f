package io.zego.wrapper.manager.room;

/**
 * 用户直播状态
 */
public final class ZegoUserLiveStatus {
}
