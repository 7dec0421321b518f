/*
 * Receives RTC engine callbacks from the Agora SDK and relays each one to every AGEventHandler in
 * a shared listener list, converting SDK statistics and volume arrays into LiveCommonEntity
 * objects first. Listeners join and leave through the add and remove methods. The list stays null
 * until the first add, so each relaying callback does nothing before that. Because the list is a
 * CopyOnWriteArrayList, a handler may be added or removed while a callback is looping. The running
 * loop keeps the snapshot taken when it started, and the change shows from the next callback on.
 */
package io.agora.impl;

import com.talreren.live.base.engine.AGEventHandler;
import com.talreren.live.base.entity.LiveCommonEntity;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

public class LiveMessageEventHandler extends IRtcEngineEventHandler {
    /**
     * Public and created lazily, so it may be null; null means no add has happened yet. Removing
     * the last handler leaves an empty list rather than null, and callbacks then loop over
     * nothing.
     */
    public CopyOnWriteArrayList<AGEventHandler> agEventHandlers;

    /**
     * Builds a new entity on each call; callers invoke it inside the handler loop, so each handler
     * gets its own object. A null input yields an entity left at default field values, and only
     * sent bitrate and sent frame rate are copied.
     */
    private LiveCommonEntity.LocalVideoStats transformLocalVideoStats(LocalVideoStats agoraLocalVideoStats) {
        LiveCommonEntity.LocalVideoStats localVideoStats = new LiveCommonEntity.LocalVideoStats();
        if (agoraLocalVideoStats != null) {
            localVideoStats.bitrate = agoraLocalVideoStats.sentBitrate;
            localVideoStats.frameRate = agoraLocalVideoStats.sentFrameRate;
        }
        return localVideoStats;
    }

    /**
     * Same pattern as the local version: a new entity per call, defaults on null input, and only
     * uid, width, height and the received bitrate and frame rate are copied across.
     */
    private LiveCommonEntity.RemoteVideoStats transformRemoteVideoStats(RemoteVideoStats agoraRemoteVideoStats) {
        LiveCommonEntity.RemoteVideoStats remoteVideoStats = new LiveCommonEntity.RemoteVideoStats();
        if (agoraRemoteVideoStats != null) {
            remoteVideoStats.uid = agoraRemoteVideoStats.uid;
            remoteVideoStats.width = agoraRemoteVideoStats.width;
            remoteVideoStats.height = agoraRemoteVideoStats.height;
            int delay = agoraRemoteVideoStats.delay;
            remoteVideoStats.bitrate = agoraRemoteVideoStats.receivedBitrate;
            remoteVideoStats.frameRate = agoraRemoteVideoStats.receivedFrameRate;
            int rxStreamType = agoraRemoteVideoStats.rxStreamType;
        }
        return remoteVideoStats;
    }

    /**
     * Returns a new RtcStats entity on every call, whether or not the input is null.
     */
    private LiveCommonEntity.RtcStats transformRtcStats(RtcStats agoraRtcStats) {
        LiveCommonEntity.RtcStats rtcStats = new LiveCommonEntity.RtcStats();
        if (agoraRtcStats != null) {
            int totalDuration = agoraRtcStats.totalDuration;
            int txBytes = agoraRtcStats.txBytes;
            int rxBytes = agoraRtcStats.rxBytes;
            int txKBitRate = agoraRtcStats.txKBitRate;
            int rxKBitRate = agoraRtcStats.rxKBitRate;
            int txAudioKBitRate = agoraRtcStats.txAudioKBitRate;
            int rxAudioKBitRate = agoraRtcStats.rxAudioKBitRate;
            int txVideoKBitRate = agoraRtcStats.txVideoKBitRate;
            int rxVideoKBitRate = agoraRtcStats.rxVideoKBitRate;
            int users = agoraRtcStats.users;
            int lastmileDelay = agoraRtcStats.lastmileDelay;
            double cpuTotalUsage = agoraRtcStats.cpuTotalUsage;
            double cpuAppUsage = agoraRtcStats.cpuAppUsage;
        }
        return rtcStats;
    }

    /**
     * The list is created even when the argument is null, so a null add still turns later
     * callbacks from early returns into loops over an empty list. Duplicates are not filtered: a
     * handler added twice receives every event twice.
     */
    public void addEngineEventHandlerView(AGEventHandler engineEventHandler) {
        if (null == agEventHandlers) {
            agEventHandlers = new CopyOnWriteArrayList<>();
        }
        if (null != engineEventHandler) {
            agEventHandlers.add(engineEventHandler);
        }
    }

    /**
     * Removes a single occurrence, so a handler added twice stays registered once. Before any add
     * this does nothing. A null argument matches nothing, since add never stores null.
     */
    public void removeEngineEventHandlerView(AGEventHandler engineEventHandler) {
        if (null != agEventHandlers) {
            agEventHandlers.remove(engineEventHandler);
        }
    }

    /**
     * 监听音频质量的回调
     *
     * @param uid        用户 ID
     * @param timeout    超时时间
     * @param rxQuality  用户接收音频质量
     * @param txQuality  用户发送音频质量
     */
    @Override
    public void onAudioQuality(int uid, int timeout, short rxQuality, short txQuality) {
        // This early return appears in each relaying callback: with no list yet, the event is
        // dropped.
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onNetworkQuality(uid, timeout, rxQuality, txQuality);
        }
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] agoraAudioVolumeInfos, int totalVolume) {
        if (agEventHandlers == null) {
            return;
        }
        // A null or empty array is dropped entirely, so handlers get no call, and totalVolume is
        // not delivered either.
        if (null != agoraAudioVolumeInfos && agoraAudioVolumeInfos.length != 0) {
            // The converted array is built once, before the handler loop. For example, two
            // speakers in the SDK array give a two-element RoomAudioVolumeInfo array at the same
            // indexes, each holding that speaker's uid and volume.
            LiveCommonEntity.RoomAudioVolumeInfo[] roomAudioVolumeInfos = new LiveCommonEntity.RoomAudioVolumeInfo[agoraAudioVolumeInfos.length];
            // 遍历填充数据
            for (int i = 0; i < agoraAudioVolumeInfos.length; i++) {
                LiveCommonEntity.RoomAudioVolumeInfo roomAudioVolumeInfo = new LiveCommonEntity.RoomAudioVolumeInfo();
                roomAudioVolumeInfo.uid = agoraAudioVolumeInfos[i].uid;
                roomAudioVolumeInfo.volume = agoraAudioVolumeInfos[i].volume;
                roomAudioVolumeInfos[i] = roomAudioVolumeInfo;
            }
            // Every handler receives the same array instance, so changes one handler makes to it
            // are seen by the handlers after it.
            for (AGEventHandler handler : agEventHandlers) {
                handler.onAudioVolumeIndication(roomAudioVolumeInfos, totalVolume);
            }
        }
    }

    @Override
    public void onCameraReady() {
        // Only the base class runs here; registered handlers are not notified.
        super.onCameraReady();
    }

    /**
     * 切换用户角色
     *
     * @param oldRole 旧的角色
     * @param newRole 新的角色
     */
    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        if (null != agEventHandlers) {
            for (AGEventHandler handler : agEventHandlers) {
                handler.onClientRoleChanged(oldRole, newRole);
            }
        }
    }

    /**
     * 与服务器的连接中断
     */
    @Override
    public void onConnectionInterrupted() {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onConnectionLost();
        }

    }

    /**
     * 与服务器的连接丢失
     */
    @Override
    public void onConnectionLost() {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onLeaveChannel();
        }
    }

    /**
     * 返回错误码
     *
     * @param err 错误码
     */
    @Override
    public void onError(int err) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onError(err);
        }
    }

    /**
     * 回调 SDK 接收到第一帧本地音频
     *
     * @param elapsed 从 joinChannel 到此回调触发的时间（毫秒）
     */
    @Override
    public void onFirstLocalAudioFrame(int elapsed) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onUserJoined(elapsed);
        }
    }

    /**
     * 监听本地视频流：自己的第一帧视频的回调
     *
     * @param elapsed 从本地用户加入频道开始到此回调方法触发的总时延（ms）。
     * @param height  表示视频高度
     * @param width   表示视频宽度
     */
    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onLocalVideoStateChanged(width, height, elapsed);
        }
    }

    /**
     * 收到远端第一帧音频的回调
     *
     * @param elapsed 从本地用户加入频道到触发此回调的延时（ms）。
     * @param uid     远端用户 ID。
     */
    @Override
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onFirstRemoteAudioFrame(uid, elapsed);
        }
    }

    /**
     * 首次解码远端视频回调
     *
     * @param elapsed 从本地用户加入频道到此回调方法触发时总用时（ms）。
     * @param uid     远端用户 Id
     * @param height  视频高度
     * @param width   视频宽度
     */
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            // Each handler gets both calls, in this order, before the next handler gets either.
            handler.onVideoSizeChanged(uid, width, height, elapsed);
            handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    /**
     * 首次显示远端视频
     *
     * @param elapsed 从本地用户加入频道到此回调方法触发时总用时（ms）。
     * @param uid     远端用户 Id
     * @param height  视频高度
     * @param width   视频宽度
     */
    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onRemoteAudioStateChanged(uid, width, height, elapsed);
        }
    }

    /**
     * 表示已成功加入频道的回调
     *
     * @param channel 频道名
     * @param uid     用户 ID
     * @param elapsed 用户加入频道所消耗的时间
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onRtmpStreamingStateChanged(channel, uid, elapsed);
        }
    }

    /**
     * 退出频道回调
     *
     * @param stats 通话的统计信息
     */
    @Override
    public void onLeaveChannel(RtcStats stats) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            // The stats are converted again for each handler, so no two handlers share an entity.
            handler.onRtcStats(transformRtcStats(stats));
        }
    }

    /**
     * 视频流质量统计信息
     *
     * @param stats 本地视频流统计信息
     */
    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            // A new converted entity per handler; a null stats argument still produces a call,
            // with default values.
            handler.onLocalVideoStats(transformLocalVideoStats(stats));
        }
    }

    /**
     * 网络质量发生改变回调函数
     *
     * @param uid       用户 ID
     * @param txQuality 发送质量
     * @param rxQuality 接收质量
     */
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onAudioMixingStateChanged(uid, txQuality, rxQuality);
        }
    }

    /**
     * 断网后重新加入频道成功的回调
     *
     * @param channel 频道名
     * @param uid     用户 ID
     * @param elapsed 从加入频道到成功重连的间隔，单位毫秒。
     */
    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onStreamPublished(channel, uid, elapsed);
        }
    }

    /**
     * 接收远端视频流统计信息回调
     *
     * @param agoraRemoteVideoStats 远端视频流统计信息
     */
    @Override
    public void onRemoteVideoStats(RemoteVideoStats agoraRemoteVideoStats) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            // Converted per handler, like the local stats, with defaults when the SDK passes null.
            handler.onRemoteVideoStats(transformRemoteVideoStats(agoraRemoteVideoStats));
        }
    }

    /**
     * 报告当前的通话统计信息
     *
     * @param stats 通话统计信息。
     */
    @Override
    public void onRtcStats(RtcStats stats) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            // Converted separately for each handler, as in onLeaveChannel.
            handler.onRtcStatsUpdated(transformRtcStats(stats));
        }
    }

    /**
     * 远端用户加入频道的回调
     *
     * @param elapsed 从本地用户加入频道到触发此回调的延时（ms）。
     * @param uid     用户 ID。
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onRemoteVideoStateChanged(uid, elapsed);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onUserMuteAudio(uid, muted);
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onUserMuteVideo(uid, muted);
        }
    }

    /**
     * 远端用户离开当前频道回调（用户离线回调）。
     *
     * @param elapsed 从本地用户加入频道到触发此回调的延时（ms）。
     * @param uid     掉线或退出频道用户的用户 ID。
     */
    @Override
    public void onUserOffline(int uid, int elapsed) {
        if (agEventHandlers == null) {
            return;
        }
        for (AGEventHandler handler : agEventHandlers) {
            handler.onAudioRouteChanged(uid, elapsed);
        }
    }
}
