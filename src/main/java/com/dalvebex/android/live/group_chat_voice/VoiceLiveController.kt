/*
 * Drives a voice live room: it installs an engine event handler whose callbacks move UI work onto
 * the layout's thread and forward results to videoViewListener, and it keeps the shared seats list
 * that drives which user units the layout shows. Seat lists arrive through updateMicLayout and
 * replace seats in findOrRenderSeat. Any uid that asks to be rendered before a matching seat
 * exists is queued in pendingStreamIds and drained on the next full seat list. setLiveLayout must
 * run before rendering, since several paths use liveLayout without a null check. onLiveReady
 * registers the handler, and onStart detaches it and leaves the channel.
 */
package com.dalvebex.android.live.group_chat_voice

import android.content.Context
import android.view.View
import android.text.TextUtils
import android.util.Log
import com.dalvebex.android.common.framework.loggo.Log2File
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.entity.MicLayoutEntity
import com.dalvebex.android.live.live_views.BroadcastLiveController
import com.dalvebex.android.live.live_views.entity.Seat
import com.dalvebex.android.live.live_views.entity.Unit
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.base.util.ZAArray
import com.talreren.live.base.engine.AGEventHandler
import com.talreren.live.base.entity.LiveCommonEntity
import io.agora.impl.LiveEngineImpl
import io.agora.rtc.live.LiveTranscoding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @description 房间逻辑控制类
 */
class VoiceLiveController(context: Context) : BroadcastLiveController<VoiceLiveLayout>(context) {
    /**
     * Time of the last applied mic layout; updateMicLayout drops any update whose time is older,
     * while a time of -1 bypasses the check.
     */
    private var lastSeatsTimestamp: Long = 0
    /**
     * Set in onJoinChannelSuccess; refreshTranscodingIfJoined does nothing until it is true.
     */
    private var isJoined: Boolean = false

    companion object {
        val TAG: String = VoiceLiveController::class.java.simpleName
    }

    /**
     * Stops leaveChannel from running twice; onRtcStats and engine error 18 clear it.
     */
    private var isLeaving: Boolean = false
    /**
     * Built lazily by updateTranscoding and dropped in leaveChannel, so the next update builds a
     * new one and adds the publish URL again.
     */
    private var transcoding: LiveTranscoding? = null
    /**
     * 待渲染视频流的uid列表
     */
    private val pendingStreamIds = ZAArray<Long>() //待渲染视频流的uid列表

    /**
     * Leaves the channel named in the engine config, not roomParams.channelName.
     */
    override fun onStart() {
        // The handler is detached and cleared before the channel is left.
        removeEngineEventHandler()
        leaveChannel(workerThread.engineConfig.channel)
    }

    override fun onLiveReady() {
        // Callbacks that touch views first move to the UI thread through liveLayout.post or a Main
        // coroutine.
        eventHandler = object : AGEventHandler() {
            // Starts at 0, so a first report with txQuality 0 is not forwarded.
            private var lastNetworkQuality = 0

            override fun onRoleChanged(oldRole: Int, newRole: Int) {
                // Only a change from role 2 to role 1 posts UI work; every change is logged.
                if (oldRole == 2 && newRole == 1)
                    liveLayout?.post {
                        if (isOneToOne) {
                            videoViewListener?.onCameraSwitched()
                        } else {
                            if (applyAudioMuteState()) {
                                videoViewListener?.onDestroy()
                            } else {
                            }
                        }
                    }
                Log2File.create("/module_live").setLevel(Log.INFO).write("onRoleChanged-oldRole:$oldRole, newRole:$newRole")
            }

            override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
                // renderRemoteUi updates an existing unit or falls back to updateVideoLayout,
                // which may queue the uid as pending.
                GlobalScope.launch(Dispatchers.Main) {
                    renderRemoteUi(uid.toLong())
                }
                Log2File.create("/module_live").setLevel(Log.INFO).write("onFirstRemoteAudioFrame-uid:$uid")
            }

            override fun onRemoteVideoStateChanged(uid: Int, state: Int) {
                val enableSeat = Seat().apply {
                    this.uid = uid.toLong()
                }
                // The probe Seat carries only the uid, so the match depends on how Seat defines
                // equality.
                if (seats.contains(enableSeat)) {
                    videoViewListener?.onNetworkQuality(uid)
                }
            }

            override fun onAudioRouteChanged(uid: Int, route: Int) {
                val usid = uid.toLong()
                // A uid equal to roomParams.endTime goes to onStart; any other uid only looks up
                // its unit.
                if (usid == params.roomParams.endTime) {
                    videoViewListener?.onStart()
                } else {
                    val findUnit = liveLayout?.findUnit(usid)
                    if (findUnit == null) {

                    }
                }
            }

            override fun onAudioVolumeIndication(speakers: Array<out LiveCommonEntity.RoomAudioVolumeInfo>, totalVolume: Int) {
                for (speaker in speakers) {
                    // uid为0时是本地用户
                    val findUnit: Unit<*>? = if (speaker.uid == 0) {
                        liveLayout?.findUnit(params.roomParams.createTime)
                    } else {
                        liveLayout?.findUnit(speaker.uid.toLong())
                    }
                    if (findUnit != null) {
                        // Only speakers louder than 5 start the spread animation: a volume of 3 is
                        // ignored, 40 animates.
                        if (speaker.volume > 5) {
                            liveLayout?.post {
                                val idView = findUnit.idView as? VoiceMirUserInfoView
                                idView?.startSpread(false)
                            }
                        }
                    }
                }
            }

            override fun onLeaveChannel() {
                videoViewListener?.onRelease()
            }

            override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
                // Forwards only when txQuality changes: reports of 1, 1 and 3 give two calls.
                if (lastNetworkQuality != txQuality) {
                    liveLayout?.post {
                        videoViewListener?.onVideoSize(uid, txQuality, rxQuality)
                    }
                    lastNetworkQuality = txQuality
                }
            }

            override fun onUserJoined(uid: Int) {
            }

            override fun onStreamPublished(channel: String, uid: Int, elapsed: Int) {
                videoViewListener?.onUserTimeUpdate(channel, uid.toLong())
            }

            override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                Log2File.create("live").setLevel(Log.INFO).write("onJoinChannelSuccess-channel:$channel, uid:$uid")
                workerThread?.adjustAudioMixingVolume(100)
                liveLayout?.post {
                    if (isOneToOne) {
                        videoViewListener?.onStop()
                        muteLocalAudio(false)
                    }
                    videoViewListener?.onRetry()
                }
                // Must be set before the refresh below, or refreshTranscodingIfJoined returns at
                // once.
                isJoined = true
                refreshTranscodingIfJoined(seats)
            }

            override fun onUserMuteAudio(uid: Int, muted: Boolean) {
                liveLayout?.post {
                    postRenderLayout(uid.toLong(), muted)
                }
            }

            override fun onRtcStats(stats: LiveCommonEntity.RtcStats?) {
                // Clearing the flag lets a later leaveChannel proceed again.
                isLeaving = false
                videoViewListener?.onRtcStats(stats)
                Log2File.create("live").setLevel(Log.INFO).write("onLeaveChannel")
            }

            override fun onError(e: Int) {
                Log2File.create("live").setLevel(Log.INFO).write("$TAG-onError: $e")
                // Maps engine error codes to listener message ids; codes not listed are only
                // logged. For 1018 and 1003 the message id depends on isOneToOne.
                when (e) {
                    10 -> {
                        videoViewListener?.onMessage(10, "网络异常，请重试")
                    }
                    17 -> {
                        videoViewListener?.onMessage(25, "进入房间失败！")
                    }
                    18 -> {
                        isLeaving = false
                    }
                    1015, 1008, 1009, 1010 -> {
                        // All four codes report the same status, 1015.
                        videoViewListener?.onStatusChanged(1015)
                    }
                    1018 -> {
                        if (isOneToOne) {
                            videoViewListener?.onMessage(8, "无法打开麦克风 !")
                        } else {
                            videoViewListener?.onMessage(6, "无法打开麦克风 !")
                        }
                    }
                    1003 -> {
                        if (isOneToOne) {
                            videoViewListener?.onMessage(7, "无法打开摄像头 !")
                        } else {
                            videoViewListener?.onMessage(5, "无法打开摄像头 !")
                        }
                    }
                    1001, 1002 -> {
                        videoViewListener?.onMessage(3, "网络异常，请重试")
                    }
                }
            }

        }
        // Registers the handler built above; removeEngineEventHandler undoes this.
        workerThread.engine.addEngineEventHandlerView(eventHandler)
    }

    /**
     * Seat geometry is stored as fractions of the output frame. With a 720-wide frame, seat.x 0.5
     * gives x 360. A seat.width of 0.001 gives 0.72, which truncates to 0 and is raised to 1. The
     * transcoding object is created only once, and only when channelName is non-empty and an RTMP
     * profile exists. Its user list is rebuilt from seats on every call.
     */
    private fun updateTranscoding() {
        var isNewTranscoding = false
        val rtmpProfile = params.roomParams.agoraRtmpProfile
        if (!TextUtils.isEmpty(params.roomParams.channelName) && rtmpProfile != null) {
            if (transcoding == null) {
                transcoding = LiveTranscoding().apply {
                    width = rtmpProfile.width
                    height = rtmpProfile.height
                    videoFramerate = rtmpProfile.fps
                    videoBitrate = rtmpProfile.bitrate
                }
                isNewTranscoding = true
            }
        }

        if (!TextUtils.isEmpty(params.roomParams.channelName) && transcoding != null) {
            val users = ArrayList<LiveTranscoding.TranscodingUser>()
            // Another thread could null transcoding after the check above, so the value is re-read
            // into a local.
            val liveTranscoding: LiveTranscoding = transcoding?:return
            for (seat in seats) {
                val transcodingUser = LiveTranscoding.TranscodingUser()
                transcodingUser.uid = seat.uid.toInt()
                transcodingUser.x = (seat.x * liveTranscoding.width).toInt()
                transcodingUser.y = (seat.y * liveTranscoding.height).toInt()
                transcodingUser.zOrder = seat.z
                transcodingUser.width = (seat.width * liveTranscoding.width).toInt()
                transcodingUser.height = (seat.height * liveTranscoding.height).toInt()
                // Raises zero sizes from truncation to 1 pixel.
                if (transcodingUser.width == 0)
                    transcodingUser.width = 1
                if (transcodingUser.height == 0)
                    transcodingUser.height = 1
                users.add(transcodingUser)
            }
            liveTranscoding.setUsers(users)
            workerThread.engine.setLiveTranscoding(liveTranscoding)
            // 新建转码后开始推流
            if (isNewTranscoding) {
                workerThread.engine.addPublishStreamUrl(params.roomParams.channelName)
            }
        }
    }

    /**
     * 如果重新初始化了用户列表，需要添加进来
     */
    private fun restoreSeatsFromWorker() {
        // Re-applies the current seats to transcoding.
        refreshTranscodingIfJoined(seats)
    }

    fun removeEngineEventHandler() {
        workerThread.engine.removeEngineEventHandlerView(eventHandler)
        // Nulling the field means a later registration needs onLiveReady to build a new handler.
        eventHandler = null
    }

    /**
     * 渲染pending视频流：自己的uid渲染本地，其他uid渲染远程
     */
    private fun renderPendingStreams() {
        Log2File.create("live").setLevel(Log.DEBUG).write("renderPendingStreams:$pendingStreamIds")
        // Each coroutine captures its own uid, so clearing the list below does not lose queued
        // ids. The seat check runs when the coroutine executes, against seats as they are then.
        for (pendingStreamId in pendingStreamIds) {
            GlobalScope.launch(Dispatchers.Main) {
                val seat = seats.find { it.uid == pendingStreamId }
                if (seat != null) {
                    // createTime is the local uid, so it is drawn as the local unit and every
                    // other uid as a remote one.
                    if (pendingStreamId != params.roomParams.createTime) {
                        renderRemoteUi(pendingStreamId)
                    } else {
                        val findSeat = findSeat(pendingStreamId)
                        renderLocalUi(findSeat)
                    }
                }
            }
        }
        pendingStreamIds.clear()
    }

    override fun onBroadcastChanged(broadcast: Boolean) {
        applyBroadcastState(false, broadcast)
    }

    /**
     * 打开音频
     */
    fun enableLocalAudio() {
        workerThread.engine.enableAudio()
    }

    /**
     * 更新麦位
     */
    fun updateVideoLayout(uid: Long) {
        // findOrRenderSeat returns the existing seat for this uid. If there is none, it queues the
        // uid and returns null, and the unit is drawn later when a full seat list arrives.
        val enableSeat = findOrRenderSeat(null, uid, false)
        if (enableSeat != null) {
            videoViewListener?.infoClickedListener?.onSeatsUpdate(seats)
            liveLayout.addUnit(Unit<View>()
                    .setUid(enableSeat.uid)
                    .setUsid(enableSeat.usid)
                    .setPosition(enableSeat.x, enableSeat.y)
                    .setSize(enableSeat.width, enableSeat.height)
                    .setIdView(createUserInfoView(enableSeat)), seats
            )
            // The endTime uid gets a unit but no onSeatChanged call.
            if (uid != params.roomParams.endTime) {
                videoViewListener?.onSeatChanged(enableSeat)
                Log2File.create("live").setLevel(Log.DEBUG).write("updateVideoLay in seats $uid")
            }
            videoViewListener?.onUserStateChanged(uid.toString(), enableSeat.index)
        }
    }

    private fun renderBeforehand(beforehand: Boolean) {
        // Adds units only for seats that have no unit in userSeat yet; the check runs before each
        // Main coroutine is launched.
        if (beforehand && liveLayout != null) {
            for (seat in seats) {
                val unit = liveLayout.userSeat.find { it.uid == seat.uid }
                if (unit == null) {
                    GlobalScope.launch(Dispatchers.Main) {
                        val setIdView = Unit<View>().setUid(seat.uid).setUsid(seat.usid)
                            .setPosition(seat.x, seat.y).setSize(seat.width, seat.height)
                        liveLayout.addUnit(setIdView.setIdView(createUserInfoView(seat)),seats)
                    }
                }
            }
        }
    }

    /**
     * 重新渲染Unit
     */
    private fun renderRemoteUi(uid: Long) {
        // When a unit already exists, the remote audio is unmuted and listeners are notified.
        // Otherwise the uid goes through updateVideoLayout.
        val enableSeat = liveLayout?.findUnit(uid) ?: run {
            updateVideoLayout(uid)
            return
        }
        workerThread.engine.muteRemoteAudioStream(uid.toInt(), false)
        if (uid != params.roomParams.endTime) {
            videoViewListener?.onSeatChanged(enableSeat)
            Log2File.create("live").setLevel(Log.DEBUG).write("doRenderRemoteUi in layout $uid")
        }
        videoViewListener?.onUserStateChanged(uid.toString(), enableSeat.index)
    }

    /**
     * Binds the layout, then the engine: the local uid becomes createTime.toInt(). For room type 1
     * the local uid is queued, so its unit appears with the first full seat list.
     */
    override fun setLiveLayout(layout: VoiceLiveLayout?) {
        liveLayout = layout
        liveLayout.setLiveInfoListener(videoViewListener.infoClickedListener)
        onBroadcastChanged(params.roomParams.autoPublish)
        workerThread.engineConfig.uid = params.roomParams.createTime.toInt()
        workerThread.engine.enableWebSdkInteroperability(params.roomParams.autoPublish)
        if (isOneToOne) {
            enableLocalAudio()
        }
        if (params.roomParams.roomType == 1) {
            pendingStreamIds.add(params.roomParams.createTime)
        }
        workerThread.engine.enableAudioVolumeIndication(500, 3)
    }

    private fun renderLocalUi(enableSeat: Seat) {
        // The unit takes its position and size from the seat's fractional layout values.
        liveLayout.addUnit(Unit<View>()
                .setUid(enableSeat.uid)
                .setUsid(enableSeat.usid)
                .setPosition(enableSeat.x, enableSeat.y)
                .setSize(enableSeat.width, enableSeat.height)
                .setIdView(createUserInfoView(enableSeat)), seats)
        Log2File.create("live").setLevel(Log.DEBUG).write("doRenderLocalUI:$enableSeat")
    }

    /**
     * Acts only in one-to-one mode, with a non-empty seat list, after joining, and when the engine
     * is a LiveEngineImpl.
     */
    @Synchronized
    private fun refreshTranscodingIfJoined(array: ZAArray<Seat>) {
        if (isOneToOne) {
            if (array.isEmpty() || !isJoined)
                return
            if (workerThread.engine is LiveEngineImpl)
                updateTranscoding()
            else
                return
        }
    }

    override fun updateMicLayout(micLayout: MicLayoutEntity?, time: Long, needUpdateUI: Boolean, forceRender: Boolean) {
        // If the last time was 100, a time of 90 is dropped. A time of 120 is applied and stored.
        // A time of -1 is applied and leaves 100 stored.
        if (lastSeatsTimestamp > time && time != -1L) {
            return
        }
        // A null layout returns before the timestamp is stored.
        if (micLayout == null)
            return
        val appliedTimestamp = if (time != -1L) {
            time
        } else {
            lastSeatsTimestamp
        }
        lastSeatsTimestamp = appliedTimestamp
        if (needUpdateUI) {
            liveLayout.syncSeats(micLayout.micSeats)
        }
        // Passing -1 selects the full replace path of findOrRenderSeat.
        findOrRenderSeat(micLayout.micSeats, -1, forceRender)
        Log2File.create("live").setLevel(Log.DEBUG).write("upDateSeats ${micLayout.micSeats},time:${micLayout.systemTimestamp},last time: $time")
    }

    fun updateUserInfo(info: LiveUser?, timestamp: Long, gift: Gift?) {
        // Only the user info reaches the layout; the timestamp and gift are not used.
        liveLayout?.updateUser(info)
    }

    private fun leaveChannel(channelName: String) {
        // A repeat call is ignored until isLeaving is cleared by onRtcStats or error 18.
        if (isLeaving)
            return
        isLeaving = true
        workerThread.leaveChannel(channelName)
        // Dropping transcoding makes the next updateTranscoding create a new one and publish
        // again.
        if (!TextUtils.isEmpty(params.roomParams.channelName)) {
            workerThread.engine.removePublishStreamUrl(params.roomParams.channelName)
            transcoding = null
        }
    }

    fun changeRole(role: Int, tips: String?, micLayout: MicLayoutEntity?) {
        // A request for the current role returns before any message or UI change.
        val lastRole = workerThread.engineConfig.clientRole
        if (lastRole == role)
            return
        Log2File.create("live").setLevel(Log.DEBUG).write("changeRole:$role")
        if (workerThread.engineConfig.clientRole == 2) {
            // 变成主播, 渲染视图
            sendMessage(1, tips)
            // Queued rather than drawn now; renderPendingStreams draws the local unit when the
            // next full seat list arrives.
            pendingStreamIds.add(params.roomParams.createTime)
            enableLocalAudio()
        } else {
            // 变成观众，销毁视图界面，更新麦位
            sendMessage(2, tips)
            // The local unit is keyed by createTime, the same uid given to the engine.
            liveLayout.removeUnit(params.roomParams.createTime)
            enableLocalAudio()
        }
    }

    override fun adjustVolume(volume: Float) {
        // The volume value goes straight to setLiveLayStyle.
        liveLayout.setLiveLayStyle(volume)
    }


    fun postRenderLayout(uid: Long, muted: Boolean) {
        // The mute state change is posted to the layout's thread before it is applied.
        liveLayout?.post { liveLayout?.setUserAudioMuted(uid, muted) }
    }

    /**
     * This method has two modes. With a uid, it returns the matching seat, or it queues the uid
     * and returns null. With -1, it replaces seats with the given list, and an empty list is used
     * for null. It then draws the pending uids, adds missing units if forceRender is set, and
     * refreshes transcoding. This order lets the queued uids find their seats in the new list.
     */
    @Synchronized
    private fun findOrRenderSeat(list: ZAArray<Seat>?, time: Long, forceRender: Boolean): Seat? {
        if (time != -1L) {
            val findUid = seats.find { it.uid == time }
            if (findUid != null) {
                Log2File.create("live").setLevel(Log.DEBUG).write("renderAll find uid $time")
                return findUid
            } else {
                Log2File.create("live").setLevel(Log.DEBUG).write("renderAll save uid $time")
                pendingStreamIds.add(time)
            }
        } else {
            Log2File.create("live").setLevel(Log.DEBUG).write("renderAll force $list")
            seats.clear()
            seats.addAll(list ?: ZAArray())
            renderPendingStreams()
            renderBeforehand(forceRender)
            refreshTranscodingIfJoined(seats)
            return null
        }
        return null
    }

    private fun createUserInfoView(enableSeat: Seat): VoiceMirUserInfoView {
        // The mic flag comes from the current user's id, not the seat's uid, so every view built
        // here gets the same value.
        val findUser = MirUserManager.findUser(enableSeat.uid)
        val miniMirUserInfoView = VoiceMirUserInfoView(context)
        miniMirUserInfoView.setMicEnabled(LiveConfigManager.isCurrentUser(MirUserManager.getCurrentUser().userId))
        miniMirUserInfoView.onInfoClickedListener = videoViewListener?.infoClickedListener
        // When MirUserManager has no user for the seat, the view is returned unbound.
        if (findUser != null) {
            miniMirUserInfoView.bindUser(findUser)
        }
        return miniMirUserInfoView
    }

    override fun bindUser(user: LiveUser?, fansAvatars: List<String>) {

    }

    override fun getLiveType(): Int {
        // The value 1 is returned unconditionally.
        return 1
    }
}
