/*
 * Drives a live room on an RTC engine reached through workerThread. It keeps the room's seat list
 * in sync with the layout's units and queues stream uids that arrive before their seats are known.
 * For one-to-one rooms it builds a live transcoding that mixes the seats' videos into regions of
 * one canvas. HnBaseEventHandler receives engine callbacks and moves UI work onto the main thread
 * through handler, runOnUiThread or a layout post. The flags released and channelJoined, the
 * transcoding object and pendingStreamIds are shared by these paths. onLiveReady registers the
 * handler, updateMicLayout feeds renderAll, and stopLive and stopRender tear the session down.
 */
package com.dalvebex.android.live.live_views

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.dalvebex.android.common.framework.loggo.Log2File
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.live.entity.LiveAgoraConfig
import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.entity.MicLayoutEntity
import com.dalvebex.android.live.hn_room.HnBaseLayout
import com.dalvebex.android.live.live_views.entity.Seat
import com.dalvebex.android.live.live_views.entity.Unit
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.ZAArray
import com.talreren.live.base.engine.AGEventHandler
import com.talreren.live.base.entity.LiveCommonEntity

import io.agora.impl.LiveEngineImpl
import io.agora.rtc.Constants
import io.agora.rtc.live.LiveTranscoding

/**
 * Subclasses supply the seat views through createUnit, renderSeat and renderRemoteUi, and apply
 * role switches through setRoleState.
 */
abstract class HnBaseController<TLiveLayout : HnBaseLayout>(context: Context) : BroadcastLiveController<TLiveLayout>(context) {

    /**
     * Set true by stopLive so that its teardown runs once. onRtcStats and error 18 reset it to
     * false, which lets the next stopLive run its teardown again.
     */
    private var released: Boolean = false
    /**
     * Created lazily by updateLiveTranscoding and cleared by stopLive, so the next update builds a
     * new one and adds the publish stream URL again.
     */
    private var transcoding: LiveTranscoding? = null
    // 本地是否加入频道
    private var channelJoined: Boolean = false

    /**
     * One reused fallback task: when no first-frame callback arrives, it renders a remote uid 10
     * seconds after the last remote video state change.
     */
    private var renderRemoteUiRunnable: RenderRemoteUiRunnable? = null

    /**
     * Holds the newest updateLockTime that updateMicLayout accepted. Layout messages carrying an
     * older time are dropped.
     */
    private var lastUpdateTime: Long = 0L

    /**
     * Holds uids that renderAll could not match to a seat, plus the uid that changeRole queues.
     * renderPendingStreams drains the list on the next forced render.
     */
    protected val pendingStreamIds = ZAArray<Int>()
    val handler = Handler()


    /**
     * Only one instance exists, and it is removed from the handler before every re-post. Only the
     * uid set last is rendered when it finally runs.
     */
    inner class RenderRemoteUiRunnable : Runnable {
        private var uid: Int = 0

        fun setUid(uid: Int) {
            this.uid = uid
        }

        override fun run() {
            renderRemoteUi(uid)
        }
    }

    /**
     * Seat coordinates are multiplied by the canvas size. On a 720x1280 canvas, a seat at x=0.5,
     * y=0.25 with size 0.5x0.25 becomes x=360, y=320, width 360, height 320. The whole user list
     * is rebuilt from the current seats on every call.
     */
    private fun updateLiveTranscoding() {
        // True only in the call that creates the transcoding, so the publish URL is added once per
        // transcoding lifetime.
        var isCreate = false
        // Creation needs a non-empty channel name, an RTMP profile and no existing transcoding.
        // Without a profile, transcoding stays null and the block below does nothing.
        if (!TextUtils.isEmpty(params.roomParams.channelName) && params.roomParams.agoraRtmpProfile != null && transcoding == null) {
            transcoding = LiveTranscoding().apply {
                val data = params.roomParams.agoraRtmpProfile
                width = data.width
                height = data.height
                videoFramerate = data.fps
                videoBitrate = data.bitrate
                isCreate = true
            }
        }

        if (!TextUtils.isEmpty(params.roomParams.channelName)) {
            transcoding?.apply {
                val transcodingUsers = ArrayList<LiveTranscoding.TranscodingUser>()
                seats.forEach {
                    // 座位坐标是相对画布的比例
                    val transcodingWidth = width
                    val transcodingHeight = height
                    val transcodingUser = LiveTranscoding.TranscodingUser().apply {
                        uid = it.uid.toInt()
                        x = (it.x * transcodingWidth).toInt()
                        y = (it.y * transcodingHeight).toInt()
                        zOrder = it.z
                        width = (it.width * transcodingWidth).toInt()
                        height = (it.height * transcodingHeight).toInt()
                        // A tiny seat can round down to zero pixels, for example 0.001 × 720 =
                        // 0.72, which becomes 0. Zero sizes are raised to 1.
                        if (width == 0) {
                            width = 1
                        }
                        if (height == 0) {
                            height = 1
                        }
                    }
                    transcodingUsers.add(transcodingUser)
                }
                setUsers(transcodingUsers)
                workerThread.engine.setLiveTranscoding(this)
                if (isCreate) {
                    // The channel name is passed as the publish stream URL. stopLive removes it
                    // again.
                    workerThread.engine.addPublishStreamUrl(params.roomParams.channelName)
                }
            }
        }
    }

    /**
     * Called by onLiveReady. Subclasses override it to return an extended handler.
     */
    open fun createEventHandler(): AGEventHandler = HnBaseEventHandler()

    open inner class HnBaseEventHandler : AGEventHandler() {
        // Remembers the last state forwarded by onAudioMixingStateChanged. Because it starts at 0,
        // a first state of 0 is never forwarded.
        private var lastRemoteUid: Int = 0

        // Marks the channel joined and then calls onSeatsUpdated on the callback's thread, which
        // is what first lets transcoding start. Listener work is posted to handler instead.
        override fun onRtmpStreamingStateChanged(channel: String, uid: Int, state: Int) {
            Log2File.create("live").setLevel(Log.INFO).write("$TAG-onJoinChannelSuccess-uid: $uid,channel:$channel")
            workerThread?.adjustAudioMixingVolume(100)
            handler.post {
                // In one-to-one rooms, the listener is stopped and local audio is unmuted.
                if (isOneToOne) {
                    if (listener != null) {
                        Log2File.create("live").setLevel(Log.INFO).write("$TAG-onJoinChannelSuccess-onAnchorPublishSuccess")
                        listener.onStop()
                    }
                    muteLocalAudio(false)
                }

                videoViewListener?.onRetry()
            }
            channelJoined = true

            onSeatsUpdated(seats)
        }

        override fun onLeaveChannel() {
            videoViewListener?.onRelease()
        }

        override fun onLocalVideoStateChanged(localVideoState: Int, error: Int, status: Int) {
            if (!broadcaster) {
                return
            }
            handler.post {
                if (isOneToOne) {
                    listener?.onCameraSwitched()
                } else if (applyAudioMuteState()) {
                    videoViewListener?.onDestroy()
                }
            }
        }

        // Renders the uid on the UI thread right away and cancels the pending 10-second fallback
        // for it.
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            if (!broadcaster) {
                return
            }
            Log2File.create("live").setLevel(Log.INFO).write("${TAG}-onFirstRemoteVideoDecoded-$uid")
            (context as Activity).runOnUiThread { renderRemoteUi(uid) }
            renderRemoteUiRunnable?.also { handler.removeCallbacks(it) }
        }

        override fun onUserOffline(uid: Int) {
            if (broadcaster) {
            }
        }

        // A Seat carrying only the uid is used as a probe for contains. Each state change for a
        // seated uid restarts the 10-second fallback render with that uid.
        override fun onRemoteVideoStateChanged(uid: Int, state: Int) {
            val testSeat = Seat().apply { this.uid = uid.toLong() }
            if (seats.contains(testSeat)) {
                videoViewListener?.onNetworkQuality(uid)
                if (renderRemoteUiRunnable == null) {
                    renderRemoteUiRunnable = RenderRemoteUiRunnable()
                }
                renderRemoteUiRunnable?.also {
                    handler.removeCallbacks(it)
                    it.setUid(uid)
                    handler.postDelayed(it, 10000)
                }
            }
        }

        // Reports are throttled per uid through a timestamp stored in preferences. If the last
        // report was at 1000 ms, a callback at 5500 is skipped (4500 ≤ 5000). A callback at 6500
        // passes and stores 6500.
        override fun onRemoteVideoStats(remoteVideoStats: LiveCommonEntity.RemoteVideoStats?) {
            if (!broadcaster) {
                return
            }
            if (videoViewListener != null && remoteVideoStats != null) {
                val lastDate: Long = PreferenceUtil.getLong(context, "live_bierate_timing|${remoteVideoStats.uid}", 0L)
                if (System.currentTimeMillis() - lastDate > 5000) {
                    PreferenceUtil.saveValue(context, "live_bierate_timing|${remoteVideoStats.uid}", System.currentTimeMillis())
                    videoViewListener?.onUserJoined(remoteVideoStats.uid.toLong(), remoteVideoStats.delay, remoteVideoStats.width, remoteVideoStats.height)
                }
            }
        }

        // Clearing released here means the next stopLive performs leave and cleanup again.
        override fun onRtcStats(stats: LiveCommonEntity.RtcStats?) {
            released = false
            videoViewListener?.onRtcStats(stats)
            Log2File.create("live").setLevel(Log.INFO).write("$TAG-onLeaveChannel")
        }

        override fun onAudioRouteChanged(routing: Int, deviceConnected: Int) {
            if (routing.toLong() == params.roomParams.endTime) {
                videoViewListener?.onStart()
                return
            }
            val unit = liveLayout?.findUnit(routing.toLong())
            if (unit == null) {
            }
        }

        // Posted to the handler, so the layout is touched on the handler's thread.
        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            handler.post {
                liveLayout?.setUserSpeaking(uid.toLong(), muted)
            }
        }

        override fun onStreamPublished(channel: String, error: Int, reason: Int) {
            videoViewListener?.onUserTimeUpdate(channel, error.toLong())
        }

        // Handles non-broadcasters only, and reacts only when the two values go from 2 to 1. The
        // log line is written in every non-returning case.
        override fun onFirstLocalVideoFrame(oldRole: Int, newRole: Int) {
            if (broadcaster) {
                return
            }
            if (oldRole == 2 && newRole == 1) {
                (liveLayout as FrameLayout?)?.post {
                    if (isOneToOne) {
                        videoViewListener?.onCameraSwitched()
                    } else if (applyAudioMuteState()) {
                        videoViewListener?.onDestroy()
                    }
                }
            }
            Log2File.create("/module_live").setLevel(Log.INFO).write("onRoleChanged-oldRole:$oldRole, newRole:$newRole")
        }

        // Mirrors onFirstRemoteVideoDecoded for non-broadcasters: it renders right away and
        // cancels the fallback.
        override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
            if (broadcaster) {
                return
            }
            (context as Activity).runOnUiThread { renderRemoteUi(uid) }
            Log2File.create("/module_live").setLevel(Log.INFO).write("onFirstRemoteAudioFrame-uid:$uid")
            renderRemoteUiRunnable?.also { handler.removeCallbacks(it) }
        }

        // Maps engine error codes to status values for videoViewListener. Codes not listed are
        // only logged. 18 sends no status and just clears released.
        override fun onError(error: Int) {
            Log2File.create("live").setLevel(Log.INFO).write(TAG + "-onError: " + error)
            when (error) {
                10 -> videoViewListener?.onStatusChanged(10)
                1015, 1008, 1009, 1010 -> videoViewListener?.onStatusChanged(1015)
                // The same code yields a different status depending on whether the room is
                // one-to-one.
                1018 -> {
                    if (isOneToOne) {
                        videoViewListener?.onStatusChanged(8)
                    } else {
                        videoViewListener?.onStatusChanged(6)
                    }
                }
                17 -> videoViewListener?.onStatusChanged(25)
                18 -> {
                    released = false
                }
                1001, 1002 -> videoViewListener?.onStatusChanged(3)
                1003 -> {
                    if (isOneToOne) {
                        videoViewListener?.onStatusChanged(7)
                    } else {
                        videoViewListener?.onStatusChanged(5)
                    }
                }
            }
        }

        // Forwards only when state differs from the previous one, and posts on the layout so the
        // listener runs on the UI thread.
        override fun onAudioMixingStateChanged(state: Int, reason: Int, errorCode: Int) {
            if (this.lastRemoteUid != state) {
                (liveLayout as FrameLayout?)?.post { videoViewListener?.onVideoSize(state, reason, errorCode) }
                lastRemoteUid = state
            }
        }

        override fun onLocalVideoStats(localVideoStats: LiveCommonEntity.LocalVideoStats?) {
        }

        // Calls super first, then posts the listener call to the handler.
        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            super.onUserMuteVideo(uid, muted)
            handler.post {
                videoViewListener?.onAudioMuted(uid, muted)
            }
        }

        override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        }

        override fun onRtcStatsUpdated(stats: LiveCommonEntity.RtcStats) {
        }

        override fun onAudioVolumeIndication(speakers: Array<LiveCommonEntity.RoomAudioVolumeInfo>, totalVolume: Int) {
        }
    }

    override fun getLiveType() = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING

    /**
     * Leaves the channel through stopLive first, then releases the layout, preview, event handler
     * and camera render.
     */
    override fun onStart() {
        applyWorkerSettings()
        stopRender()
    }

    /**
     * Must run before engine callbacks can reach this class. stopRender unregisters the handler
     * and nulls it.
     */
    override fun onLiveReady() {
        eventHandler = createEventHandler()
        workerThread.engine.addEngineEventHandlerView(eventHandler)
    }

    /**
     * Passes the engine config's channel to stopLive as the source for leaveChannel.
     */
    fun applyWorkerSettings() {
        stopLive(workerThread.engineConfig.channel)
    }

    /**
     * Stale messages are dropped. With lastUpdateTime 200, lockTime 150 is ignored while 200 or
     * 250 passes. A lockTime of -1 skips the check and leaves lastUpdateTime unchanged.
     */
    override fun updateMicLayout(entity: MicLayoutEntity?, updateLockTime: Long, hasMoved: Boolean, isSize: Boolean) {
        DataSystem.createBuilder("live").setLevel(Log.DEBUG).log("$TAG-upDateSeats: ${entity?.micSeats}")
        entity ?: return

        if (lastUpdateTime > updateLockTime && updateLockTime != -1L) {
            // 拦截过期的消息
            Log2File.create("live").setLevel(Log.DEBUG).write("$TAG-upDateSeats ${entity.micSeats},time:${entity.systemTimestamp}")
            return
        }
        if (updateLockTime != -1L) {
            lastUpdateTime = updateLockTime
        }

        if (hasMoved) {
            liveLayout.syncSeats(entity.micSeats)
        }

        // The engine is reconfigured only when the profile actually changed. The first argument 1
        // matches the value changeRole uses when leaving role 2.
        if (applyAudioMuteState()) {
            if (updateAgoraProfile(entity)) {
                val config = params.agoraConfig
                workerThread.configEngineEx(1, config.width, config.height, config.fps, config.bitrate, params.roomParams.pushUrl)
            }
        }
        // A uid of -1 selects renderAll's full-replace mode.
        renderAll(entity.micSeats, -1, isSize)
    }

    open fun pauseLive() {
        workerThread.muteLocalVideo(true)

        // The engine itself is paused only when the switch is on and applyAudioMuteState holds.
        // Local video is muted in every case.
        if (SwitchesManager.getInstance().isQuYueFaceuBeauty && applyAudioMuteState()) {
            workerThread.engine.pause()
        }
    }

    open fun resumeLive() {
        workerThread.muteLocalVideo(false)

        if (SwitchesManager.getInstance().isQuYueFaceuBeauty && applyAudioMuteState()) {
            workerThread.engine.resume()
        }
    }

    /**
     * Has two modes. With a uid, it returns the matching seat, or queues the uid and returns null.
     * With -1, it replaces all seats. It shares the object's monitor with onSeatsUpdated, which it
     * calls reentrantly.
     */
    @Synchronized
    fun renderAll(micSeats: ZAArray<Seat>?, uid: Int, isSize: Boolean): Seat? {
        if (uid != -1) {
            for (seat in seats) {
                if (seat.uid == uid.toLong()) {
                    Log2File.create("live").setLevel(Log.DEBUG).write("$TAG-renderAll find uid:$uid")
                    return seat
                }
            }
            Log2File.create("live").setLevel(Log.DEBUG).write("$TAG-renderAll save uid$uid")
            pendingStreamIds.add(uid)
        } else {
            Log2File.create("live").setLevel(Log.DEBUG).write("$TAG-renderAll force $micSeats")
            seats.clear()
            // A null micSeats leaves the seat list empty.
            seats.addAll(micSeats ?: ZAArray())
            // Queued uids are checked against the new list before units are created and
            // transcoding is updated.
            renderPendingStreams()
            syncSeats(isSize)
            onSeatsUpdated(seats)
        }
        return null
    }

    @Synchronized
    private fun onSeatsUpdated(seats: ZAArray<Seat>) {
        // Transcoding is pushed only for one-to-one rooms with seats after the channel is joined,
        // and only when the engine is a LiveEngineImpl.
        if (!isOneToOne || seats.isEmpty()) {
            return
        }
        if (!channelJoined) {
            return
        }

        when (workerThread.engine) {
            is LiveEngineImpl -> {
                updateLiveTranscoding()
            }
            else -> {

            }
        }
    }

    /**
     * Each queued uid gets its own UI-thread task that captures the uid and a probe seat, so
     * clearing the list right after posting does not affect those tasks.
     */
    fun renderPendingStreams() {
        if (pendingStreamIds.size > 0) {
            for (pendingStreamId in pendingStreamIds) {
                val seat = Seat()
                seat.uid = pendingStreamId.toLong()
                (context as Activity).runOnUiThread {
                    if (seats.contains(seat)) {
                        // createTime is the uid that changeRole queues and syncSeats skips. It is
                        // rendered as a seat, while other seated uids go to renderRemoteUi and
                        // unseated ones lose their unit.
                        if (pendingStreamId.toLong() == params.roomParams.createTime) {
                            renderSeat(findSeat(pendingStreamId.toLong()))
                        } else {
                            renderRemoteUi(pendingStreamId)
                        }
                    } else {
                        liveLayout?.removeUnit(seat.uid)
                    }
                }
            }
            pendingStreamIds.clear()
        }
    }

    /**
     * After this call no engine callbacks reach the class until onLiveReady registers a new
     * handler.
     */
    open fun stopRender() {
        liveLayout?.release()
        if (applyAudioMuteState()) {
            setPreview(false)
        }
        workerThread.engine.removeEngineEventHandlerView(eventHandler)
        eventHandler = null
        releaseCameraRender()
    }

    fun releaseCameraRender() {
        workerThread.engine.releaseCameraRender()
    }

    fun enableAudio() {
        workerThread.engine.enableAudio()
    }

    /**
     * Does nothing when the role is unchanged. Both branches queue the createTime uid, so the next
     * forced renderAll renders it or removes its unit.
     */
    open fun changeRole(role: Int, broadCasterToken: String, liveLayout: MicLayoutEntity?) {
        if (workerThread.engineConfig.clientRole == role) {
            return
        }
        Log2File.create("live").setLevel(Log.DEBUG).write("$TAG-changeRole:$role")
        if (workerThread.engineConfig.clientRole == 2) {
            // The result is not checked, so the engine is reconfigured with the current config
            // even when the profile did not change.
            updateAgoraProfile(liveLayout)
            val config = params.agoraConfig
            workerThread.configEngineEx(1, config.width, config.height, config.fps, config.bitrate, params.roomParams.pushUrl)
            pendingStreamIds.add(params.roomParams.createTime.toInt())
            setRoleState(false)
        } else {
            releaseCameraRender()
            setPreview(false)
            val config = params.agoraConfig
            workerThread.configEngineEx(2, config.width, config.height, config.fps, config.bitrate, params.roomParams.pushUrl)
            pendingStreamIds.add(params.roomParams.createTime.toInt())
            this.liveLayout?.removeUnit(params.roomParams.createTime)
            setRoleState(true)
        }
    }

    abstract fun setRoleState(role: Boolean)

    abstract fun renderRemoteUi(uid: Int)

    /**
     * When a config exists and the layout brings a different profileId, the new profile replaces
     * it and true is returned.
     */
    protected fun updateAgoraProfile(liveLayout: MicLayoutEntity?): Boolean {
        val agoraConfig: LiveAgoraConfig? = params.agoraConfig
        if (agoraConfig != null) {
            // Returns false when a config already exists and the layout brings no profile or the
            // same profileId. With no current config, the layout's profile is stored and true is
            // returned, unless it is null.
            if (liveLayout?.agoraProfile == null || liveLayout.agoraProfile!!.profileId == params.agoraConfig?.profileId) {
                return false
            }
        }
        params.agoraConfig = liveLayout?.agoraProfile ?: return false
        return true
    }

    /**
     * Idempotent through released: a second call does nothing until onRtcStats or error 18 clears
     * the flag.
     */
    fun stopLive(source: String?) {
        if (!released) {
            released = true
            channelJoined = false
            if (!TextUtils.isEmpty(params.roomParams.channelName)) {
                workerThread.engine.removePublishStreamUrl(params.roomParams.channelName)
                transcoding = null
            }
            workerThread.leaveChannel(source)

            // The runnable is dropped, not just cancelled, so the next remote video state change
            // creates a fresh one.
            renderRemoteUiRunnable?.also {
                handler.removeCallbacks(it)
                renderRemoteUiRunnable = null
            }
        }
    }

    open fun sendGift(user: LiveUser, receiveId: Long, gift: Gift) {
        liveLayout?.sendGift(user, receiveId, gift)
    }

    open fun onUserUpdated(user: LiveUser, type: Int) {
        liveLayout?.updateUserStatus(user, type)
    }

    override fun bindUser(user: LiveUser, fansAvatars: List<String>) {
        liveLayout?.updateUserTags(user, fansAvatars)
    }

    fun setUserSpeaking(uid: Long, muted: Boolean) {
        liveLayout?.setUserSpeaking(uid, muted)
    }

    /**
     * The canvas width is the screen width, and the height is the width divided by volume. 1080 /
     * 0.75 gives 1440. A volume of 0 yields Infinity, which toInt turns into Int.MAX_VALUE.
     */
    override fun adjustVolume(volume: Float) {
        val width = DensityUtils.getScreenWidth(context)
        liveLayout?.applyStyle(AgoraLiveLayStyle.Builder().setCanvasSize(width, (width / volume).toInt()).build())
    }

    /**
     * Called from syncSeats on the UI thread for seats that have no unit in the layout.
     */
    protected abstract fun createUnit(seat: Seat): Unit<*>?

    protected abstract fun renderSeat(seat: Seat)

    /**
     * Runs only when sync is true and both the layout and videoViewListener exist. Missing units
     * are created on the UI thread, skipping the createTime uid.
     */
    fun syncSeats(sync: Boolean) {
        if (sync && liveLayout != null && videoViewListener != null) {
            val userSeat = (liveLayout as HnBaseLayout).getUnits()
            seats.forEach { seat ->
                if (!userSeat.contains(seat)) {
                    (context as Activity).runOnUiThread {
                        if (seat.uid == params.roomParams.createTime) {
                            // 自己的座位不在这里创建
                            return@runOnUiThread
                        }
                        createUnit(seat)
                    }
                }
            }
        }
    }

    /** Shows (enabled) or hides the video view of the user's mic seat. */
    fun setSeatVideoEnabled(uid: Long, enabled: Boolean) {
        // Returns without effect when the found seat is not a Unit. Hiding uses INVISIBLE, so the
        // view keeps its layout space.
        val unit = findSeatById(uid) as? Unit<*> ?: return
        (context as Activity).runOnUiThread {
            unit.surfaceView?.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Delegates to the layout's unit lookup and returns null when there is no layout.
     */
    open fun findSeatById(uid: Long): Seat? {
        return liveLayout?.findUnit(uid)
    }

    companion object {
        private val TAG: String = HnBaseController::class.java.simpleName
    }
}
