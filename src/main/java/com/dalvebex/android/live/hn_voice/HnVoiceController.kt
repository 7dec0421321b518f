/*
 * Drives a voice-only seat layout: it turns remote users into seat units, each holding a user info
 * view and a hidden loading view, and keeps them in step with engine callbacks. The inner event
 * handler receives network quality, audio route, remote video state and volume callbacks, and
 * posts each layout change to the UI thread through handler or liveLayout.post. renderRemoteUi
 * either refreshes a unit already in the layout or gets a seat from renderAll and builds a unit
 * with createUnit. Seated users are unmuted and users left without a seat are muted. setLiveLayout
 * must run first, since it attaches the layout and sets up the engine and volume callbacks.
 */
package com.dalvebex.android.live.hn_voice

import android.content.Context
import android.util.SparseIntArray
import android.util.Log
import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.live_views.HnBaseController
import com.dalvebex.android.live.live_views.entity.Seat
import com.dalvebex.android.live.live_views.entity.Unit
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.live.base.engine.AGEventHandler
import com.talreren.live.base.entity.LiveCommonEntity

/**
 * 厚你版的语音相亲controller
 */
class HnVoiceController(context: Context) : HnBaseController<HnVoiceLayout>(context) {
    /**
     * Holds the last quality reported for each remote uid, so a repeated identical value skips the
     * UI post; a missing key reads as 0, so a first report of 0 is skipped too.
     */
    private val volumeLevels = SparseIntArray(2)
    override fun createEventHandler(): AGEventHandler {
        return HnVoiceEventHandler()
    }

    private inner class HnVoiceEventHandler : HnBaseController<HnVoiceLayout>.HnBaseEventHandler() {


        /**
         * Only uids already in seats are handled; the check uses a throwaway Seat carrying just
         * the uid, so the match depends on how Seat defines equality. Any video state change
         * resets that seat to quality 1, which is below the layout threshold of 5 and so hides its
         * loading view.
         */
        override fun onRemoteVideoStateChanged(uid: Int, state: Int) {
            val seat = Seat()
            seat.uid = uid.toLong()
            if (seats.contains(seat)) {
                videoViewListener?.onNetworkQuality(uid)
                handler.post {
                    liveLayout?.updateNetworkQuality(uid.toLong(), 1)
                }
            }
        }

        override fun onAudioRouteChanged(uid: Int, routing: Int) {
            super.onAudioRouteChanged(uid, routing)
            // Any non-zero routing gives the uid quality 6, which setNetworkQuality labels as
            // disconnected; since 6 is at or above the threshold of 5, the seat's loading view is
            // shown.
            if (routing != 0) {
                handler.post {
                    liveLayout?.updateNetworkQuality(uid.toLong(), 6)
                }
            }
        }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Short, delay: Short) {
            // Reports for uid 0 or for the logged-in user's own id are dropped, so only remote
            // seats get quality labels and loading toggles.
            if (uid == 0 || uid == AccountManager.getInstance().getUserId().toInt()) {
                // 本地用户不处理
            } else {
                // For example, reports of 2, 2 and 5 for one uid post only twice, once for 2 and
                // once for 5, and the 5 also shows that seat's loading view.
                if (volumeLevels[uid] == txQuality) {
                    return
                }
                volumeLevels.put(uid, txQuality)
                handler.post {
                    liveLayout?.updateNetworkQuality(uid.toLong(), txQuality)
                }
            }


        }


        /**
         * 音量回调。
         *
         * @param speakers 各个发言用户的 ID 和音量
         * @param totalVolume 混音后的总音量
         */
        override fun onAudioVolumeIndication(speakers: Array<LiveCommonEntity.RoomAudioVolumeInfo>, totalVolume: Int) {
            for (speaker in speakers) {
                // uid 0 stands for the local speaker, whose unit is looked up under
                // params.roomParams.createTime, the same value setLiveLayout gives the engine as
                // its uid.
                val unit = if (speaker.uid == 0) {
                    liveLayout?.findUnit(params.roomParams.createTime)
                } else {
                    liveLayout?.findUnit(speaker.uid.toLong())
                }
                // Only speakers louder than 5 cause a change, and each one posts
                // setSpreadEnabled(false), which shows the spread view and calls spread(false);
                // quieter speakers leave the view as it is.
                if (unit != null && speaker.volume > 5) {
                    if (unit.idView is HnVoiceMirUserInfoView) {
                        liveLayout?.post {
                            (unit.idView as? HnVoiceMirUserInfoView)?.setSpreadEnabled(false)
                        }
                    }

                }
            }

        }
    }

    /**
     * Synchronized on the controller, so the find-then-create steps below run for one uid at a
     * time.
     */
    @Synchronized
    override fun renderRemoteUi(uid: Int) {
        val sId = uid.toLong()
        val unit: Unit<*>? = liveLayout?.findUnit(sId)
        // A unit already exists: it is unmuted, listeners are notified, and its quality is reset
        // to 1 so its loading view is hidden, then the method returns.
        if (unit != null) {
            muteRemoteAudio(sId, false)
            // When the uid equals params.roomParams.endTime, the seat-change notice and the log
            // are skipped, but the user state callback still fires.
            if (uid.toLong() != params.roomParams.endTime) {
                videoViewListener?.onSeatChanged(unit)
                DataSystem.createBuilder("live")
                    .setLevel(Log.DEBUG)
                    .log("doRenderRemoteUi in layout $uid")
            }
            videoViewListener?.onUserStateChanged(uid.toString(), unit.index)
            liveLayout?.updateNetworkQuality(sId, 1)
            return
        }
        // No unit exists yet, so renderAll returns a seat for this uid or null; on null the uid's
        // audio is muted.
        val seat = renderAll(null, uid, false)
        if (seat != null) {
            val listener = videoViewListener?.infoClickedListener
            // Listeners get the seat list before createUnit adds the unit to the layout, and
            // createUnit also unmutes the uid.
            listener?.onSeatsUpdate(seats)
            createUnit(seat)
            if (uid.toLong() != params.roomParams.endTime) {
                videoViewListener?.onSeatChanged(seat)
                DataSystem.createBuilder("live")
                    .setLevel(Log.DEBUG)
                    .log("updateVideoLay in seats $uid")
            }
            videoViewListener?.onUserStateChanged(uid.toString(), seat.index)
        } else {
            muteRemoteAudio(sId, true)
        }
    }

    /**
     * 创建加载中的view
     */
    fun createLoadingView(seat: Seat?): HnVoiceLoadingView {
        return HnVoiceLoadingView(context)
    }


    override fun onBroadcastChanged(broadcast: Boolean) {
        DataSystem.createBuilder("live")
            .setLevel(Log.INFO)
            .log("$TAG3-init")
        // Forwards broadcast as autoJoinChannel with broadcaster false; the override below forces
        // false again for any caller.
        applyBroadcastState(false, broadcast)
    }

    // A voice room joins its channel without video, the anchor's too (HnBaseActivity.joinLiveChannel asks video for her),
    // so a guest's seat renders on his first audio frame (onFirstRemoteAudioFrame) and her app tells that he joined.
    override fun applyBroadcastState(broadcaster: Boolean, autoJoinChannel: Boolean) = super.applyBroadcastState(false, autoJoinChannel)

    override fun setLiveLayout(frameLayout: HnVoiceLayout) {
        liveLayout = frameLayout
        liveLayout.setLiveInfoListener(videoViewListener.infoClickedListener)

        // Sets the engine uid from params.roomParams.createTime, which is also the key used to
        // find the local unit for uid 0 volume reports.
        workerThread.getEngineConfig().uid = params.roomParams.createTime.toInt()
        workerThread.engine.enableWebSdkInteroperability(true)

        if (isOneToOne) {
            enableAudio()
        }

        if (params.roomParams.roomType == 1) {
            pendingStreamIds.add(params.roomParams.createTime.toInt())
        }

        // 开启音量回调，间隔 500 毫秒
        workerThread.engine.enableAudioVolumeIndication(500, 3)
    }

    /**
     * Builds the unit for a remote seat from the seat's uid, usid, position, index and size. It
     * attaches a user info view and a loading view that stays hidden until updateNetworkQuality
     * reports quality 5 or more.
     */
    override fun createUnit(seat: Seat): Unit<*>? {
        return Unit<HnVoiceMirUserInfoView>()
            .setUid(seat.uid)
            .setUsid(seat.usid)
            .setPosition(seat.x, seat.y)
            .setIndex(seat.index)
            .setSize(seat.width, seat.height)
            .setIdView(createUserInfoView(seat))
            .setLoadingView(createLoadingView(seat).apply {
                gone()
            })
            .apply {
                // apply returns the unit itself, so the add and then the unmute both run before
                // the unit is returned; with a null liveLayout the unit is still returned but
                // never added.
                liveLayout?.addUnit(this, seats)
            }.also {
                muteRemoteAudio(seat.uid, false)
            }
    }

    /**
     * Sets up the seat's info view with click handling; a user unknown to MirUserManager gets an
     * unbound view. Gender 0 selects the male output gift from config, and any other value selects
     * the female one.
     */
    private fun createUserInfoView(seat: Seat): HnVoiceMirUserInfoView {
        val user = MirUserManager.findUser(seat.uid)
        return HnVoiceMirUserInfoView(context).apply {
            setOnInfoClickListener(videoViewListener?.infoClickedListener)
            if (user != null) {
                bindUser(
                    user,
                    params.roomParams.endTime,
                    if (user.gender == 0) LiveConfigManager.getConfigOrDefault().maleOutputGift
                    else LiveConfigManager.getConfigOrDefault().femaleOutputGift
                )
            }

        }
    }

    /**
     * Renders the local user's seat; unlike createUnit it adds no loading view and changes no
     * audio muting, and it does nothing when liveLayout is null.
     */
    override fun renderSeat(mySeat: Seat) {
        liveLayout?.let {
            val unit = Unit<HnVoiceMirUserInfoView>()
                .setUid(mySeat.uid)
                .setUsid(mySeat.usid)
                .setPosition(mySeat.x, mySeat.y)
                .setIndex(mySeat.index).setSize(mySeat.width, mySeat.height)
                .setIdView(createUserInfoView(mySeat))

            it.addUnit(
                unit,
                seats
            )
            DataSystem.createBuilder("live")
                .setLevel(Log.DEBUG)
                .log("doRenderLocalUI:$mySeat")
        }
    }

    override fun setRoleState(broadcast: Boolean) {
        // 没有角色身份
    }

    companion object {
        /**
         * Used only in the onBroadcastChanged log.
         */
        private val TAG3 = HnVoiceController::class.java.simpleName
    }

}
