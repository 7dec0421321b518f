/*
 * Places the match room's video streams into HnVideoLayout, giving each user a Unit that bundles a
 * renderer SurfaceView, a user info view and a loading view at a seat's position and size.
 * setLiveLayout must run first: it sizes the canvas, sets the engine uid and, for role 1, builds
 * and renders the local seat through renderSeat. Remote users arrive through renderRemoteUi, which
 * reuses a unit already in the layout or creates one through renderAll and createUnit. The
 * engine's remote video is bound only when a unit's count reaches exactly 1, and uids that arrive
 * before a layout exists are parked in pendingStreamIds.
 */
package com.dalvebex.android.live.hn_room

import android.content.Context
import android.view.SurfaceView
import android.view.View
import android.util.Log
import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.live_views.AgoraLiveLayStyle
import com.dalvebex.android.live.live_views.BaseLiveLayout
import com.dalvebex.android.live.live_views.HnBaseController
import com.dalvebex.android.live.live_views.LiveLoadingView
import com.dalvebex.android.live.live_views.entity.Seat
import com.dalvebex.android.live.live_views.entity.Unit
import com.dalvebex.android.live.live_views.widget.LiveMirUserInfoView
import com.dalvebex.android.live.live_views.widget.MirUserInfoView
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.base.util.DensityUtils

class HnVideoController(context: Context) : HnBaseController<HnVideoLayout>(context) {

    override fun renderSeat(mySeat: Seat) {
        if (liveLayout != null) {
            localSurfaceView = createSurfaceView(
                mySeat.index, false
            )
            // Both flags place the local preview surface on top of the window, so it stays visible
            // over the remote video surfaces.
            localSurfaceView.setZOrderOnTop(true)
            localSurfaceView.setZOrderMediaOverlay(true)
            setPreview(true)
            val loadingView = createLoadingLay(mySeat)
            // The local preview needs no loading indicator, so it is hidden from the start.
            loadingView.visibility = View.GONE
            val unit = Unit<LiveMirUserInfoView>()
                .setUid(mySeat.uid)
                .setUsid(mySeat.usid)
                .setPosition(mySeat.x, mySeat.y)
                .setSize(mySeat.width, mySeat.height)
                .setIndex(mySeat.index)
                .setSurfaceView(localSurfaceView)
                .setIdView(createUserInfoView(mySeat))
                .setLoadingView(loadingView)

            (liveLayout as HnVideoLayout).addUnit(unit, seats)
            DataSystem.createBuilder("live").setLevel(Log.DEBUG).log("doRenderLocalUI:$mySeat")
        }
    }

    /**
     * The seat argument is not used, and each call returns a fresh view.
     */
    private fun createLoadingLay(seat: Seat): LiveLoadingView {
        return LiveLoadingView(context)
    }

    /**
     * A true single stops the engine's pre-processing, and false starts it.
     */
    override fun setRoleState(single: Boolean) {
        if (single) {
            workerThread.engine.StopPreProcess()
        } else {
            workerThread.engine.StartPreProcess()
        }
    }

    /**
     * Synchronized with onBroadcastChanged on this controller, so stream arrivals and broadcast
     * changes do not interleave.
     */
    @Synchronized
    override fun renderRemoteUi(uid: Int) {
        // Without a layout the uid is only queued in pendingStreamIds, and nothing is rendered.
        if (liveLayout == null) {
            val sb = StringBuilder()
            sb.append(TAG).append("-doRenderRemoteUi save uid：").append(uid)
            DataSystem.createBuilder("live").setLevel(Log.DEBUG).log(sb.toString())
            pendingStreamIds.add(uid)
            return
        }
        val layout: HnBaseLayout = liveLayout as HnVideoLayout
        val id = uid.toLong()
        var unit = layout.findUnit(id)

        var seat: Seat? = null

        // A unit that already has a surface is reused: its audio is unmuted, its video shown, its
        // loading view hidden and its count raised.
        if (unit?.surfaceView != null) {
            muteRemoteAudio(id, false)
            val sv = unit.surfaceView
            sv.visibility = View.VISIBLE
            val loadingView = unit.loadingView
            loadingView.visibility = View.GONE
            unit.count++
            seat = unit
        } else {
            if (videoViewListener != null) {
                // renderAll looks up a seat for the uid. Without one the user gets no unit, and
                // only its audio is muted.
                seat = renderAll(null, uid, false)
                if (seat != null) {
                    @Suppress("UNCHECKED_CAST")
                    unit = createUnit(seat) as Unit<MirUserInfoView>?
                    if (unit != null) {
                        val sv = unit.surfaceView
                        sv.visibility = View.VISIBLE
                        // Seat listeners receive the updated seat list once the new unit exists.
                        videoViewListener.infoClickedListener.onSeatsUpdate(seats)
                        unit.count++
                    }
                } else {
                    muteRemoteAudio(id, true)
                }
            } else {
                // Without a listener the found unit, if any, is kept as is, and its count is not
                // raised.
                seat = unit
            }
        }

        // Binding runs only when the count is exactly 1. A uid rendered for the first time goes
        // from 0 to 1 and is bound, while a repeat call takes it to 2 and leaves the existing
        // binding alone.
        if (seat != null && unit != null && unit.count == 1) {
            if (videoViewListener != null) {
                videoViewListener.onUserStateChanged(uid.toString(), seat.index)

                val sb = StringBuilder()
                sb.append(TAG).append("-doRenderRemoteUi in layout-").append(uid)
                DataSystem.createBuilder("live").setLevel(Log.DEBUG).log(sb.toString())

                // The uid equal to createTime is not reported as a seat change.
                if (id != params.roomParams.createTime) {
                    videoViewListener.onSeatChanged(seat)
                }
            }

            try {
                // The stream type is set only for uids other than the engine's own. Engine
                // exceptions are printed and not rethrown.
                if (workerThread.engineConfig.uid != uid) {
                    workerThread.engine.setRemoteVideoStreamType(uid, 0)
                }
                workerThread.engine.setupRemoteVideo(unit.surfaceView, 1, uid)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The canvas height follows the room scale: a screen width of 1080 and a scale of 0.75 give a
     * height of 1440.
     */
    override fun setLiveLayout(liveLayout: HnVideoLayout) {
        this.liveLayout = liveLayout
        liveLayout.setLiveInfoListener(videoViewListener.infoClickedListener)
        val screenWidth = DensityUtils.getScreenWidth(context)
        val ratio = params.roomParams.scale
        val canvasHeight = (screenWidth / ratio).toInt()
        val style = AgoraLiveLayStyle.Builder().setCanvasSize(screenWidth, canvasHeight).build()
        liveLayout.setLiveLayStyle(style)

        // The seat for createTime takes slot index 0, with the seat geometry configured for
        // LiveType.HN_MATCH.
        val seat = Seat()
        seat.uid = params.roomParams.createTime
        seat.x = LiveConfigManager.getSeatX(LiveType.HN_MATCH)
        seat.y = LiveConfigManager.getSeatY(LiveType.HN_MATCH)
        seat.width = LiveConfigManager.getSeatWidth(LiveType.HN_MATCH)
        seat.height = LiveConfigManager.getSeatHeight(LiveType.HN_MATCH)
        seat.usid = params.roomParams.title
        seat.index = 0
        // The engine uid is createTime converted to Int, the value renderRemoteUi compares against
        // before setting a stream type.
        workerThread.engineConfig.uid = params.roomParams.createTime.toInt()
        workerThread.engine.enableWebSdkInteroperability(true)
        workerThread.engine.isFUCapture(LiveConfigManager.isLiveSwitchOn())
        // Only role 1 gets a local seat and preview, and other roles receive remote units only.
        if (params.roomParams.role == 1) {
            seats.add(seat)
            renderSeat(seat)
        }
    }

    /**
     * Returns null when the engine gives no remote surface. The surface starts invisible until
     * renderRemoteUi shows it, and the unit joins the layout only when that layout is a
     * BaseLiveLayout. The uid's audio is unmuted.
     */
    override fun createUnit(seat: Seat): Unit<*>? {
        val view = createSurfaceView(seat.index, true)
        if (view != null) {
            view.visibility = View.INVISIBLE
            val unit: Unit<LiveMirUserInfoView> = Unit<LiveMirUserInfoView>().setUid(seat.uid)
                .setUsid(seat.usid)
                .setPosition(seat.x, seat.y)
                .setIndex(seat.index)
                .setSize(seat.width, seat.height)
                .setSurfaceView(view)
                .setIdView(createUserInfoView(seat))
                .setLoadingView(createLoadingLay(seat))
            if (liveLayout is BaseLiveLayout) {
                (liveLayout as BaseLiveLayout).addUnit(unit, seats)
            }
            muteRemoteAudio(seat.uid, false)
            return unit
        }
        return null
    }

    private fun createUserInfoView(seat: Seat): LiveMirUserInfoView {
        val view: LiveMirUserInfoView = LiveMirUserInfoView(context)
        view.setOnInfoClickListener(videoViewListener?.infoClickedListener)
        // Users absent from MirUserManager get an unbound view. For a bound user, gender 0 selects
        // maleOutputGift and any other value selects femaleOutputGift.
        val user = MirUserManager.findUser(seat.uid)
        if (user != null) {
            val liveConfig = LiveConfigManager.getConfigOrDefault()
            view.bindUser(
                user, params.roomParams.createTime,
                if (user.gender == 0) liveConfig.maleOutputGift else liveConfig.femaleOutputGift
            )
        }
        // The seat whose uid equals createTime uses the small layout.
        if (seat.uid == params.roomParams.createTime) {
            view.adjustSmallLayout()
        }
        return view
    }

    /**
     * index is not used: isRemote alone picks a remote or a local renderer.
     */
    private fun createSurfaceView(index: Int, isRemote: Boolean): SurfaceView? {
        return if (isRemote) {
            val remoteRendererView = workerThread.engine.createRemoteRendererView(context)
            remoteRendererView
        } else {
            workerThread.engine.createLocalRendererView(context)
        }
    }

    /**
     * Reapplies the engine uid, the web interoperability flag and the capture flag, as
     * setLiveLayout does, before applyBroadcastState switches the mode.
     */
    @Synchronized
    override fun onBroadcastChanged(isBroadcastMode: Boolean) {
        DataSystem.createBuilder("live").setLevel(Log.INFO).log("$TAG-init")

        workerThread.engineConfig.uid = params.roomParams.createTime.toInt()
        workerThread.engine.enableWebSdkInteroperability(true)
        workerThread.engine.isFUCapture(LiveConfigManager.isLiveSwitchOn())
        applyBroadcastState(true, isBroadcastMode)
    }

    companion object {
        private val TAG: String = HnVideoController::class.java.simpleName
    }
}
