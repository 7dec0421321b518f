/*
 * Runs the audience side of a live room that the viewer can swipe between vertically. mViewModel
 * publishes a list of Room entries to RoomAdapter. A selected pager page goes through selectPage
 * and enterRoom, which make that page the rootView, build a new LiveViewManager on it and attach a
 * video controller, listeners and heartbeats. The server's room reply arrives in showInitInfo,
 * which may hand off to another activity, enter the chat room and lay out the mic seats. IM custom
 * messages and video callbacks move the shared LiveType.linkState between 0, 2 and 3, and
 * AudienceHandler applies the matching footer and apply-button updates. Teardown is guarded twice:
 * finished makes releaseRoom's own work run once per room, and isExiting makes closeRoom run once.
 */
package com.dalvebex.android.live.room

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.dalvebex.android.common.framework.im.ZAIM
import com.dalvebex.android.common.framework.im.entity.heartbeat.IMHeartBeatEntity
import com.dalvebex.android.common.framework.im.manager.IMManager
import com.dalvebex.android.common.framework.loggo.Log2File
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AVPermissionUtils
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.web.h5.H5DialogManager
import com.dalvebex.android.live.AudienceParamEntity
import com.dalvebex.android.live.BaseLiveActivity
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.LiveControllerManager
import com.dalvebex.android.live.LiveViewManager
import com.dalvebex.android.live.R
import com.dalvebex.android.live.dialog.ShortcutEntranceWindow
import com.dalvebex.android.live.entity.LiveAgoraConfig
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity
import com.dalvebex.android.live.entity.LiveInitInfoEntity
import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.entity.MicLayoutEntity
import com.dalvebex.android.live.entity.Room
import com.dalvebex.android.live.footer.callback.LiveCallback
import com.dalvebex.android.live.hn_room.HnAudiencePresenter
import com.dalvebex.android.live.hn_room.HnAudienceView
import com.dalvebex.android.live.hn_room.HnBaseActivity
import com.dalvebex.android.live.hn_room.HnHeader
import com.dalvebex.android.live.hn_room.HnMaskLayout
import com.dalvebex.android.live.hn_room.HnMatchManager
import com.dalvebex.android.live.hn_room.HnVideoController
import com.dalvebex.android.live.hn_room.HnVideoLayout
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialogClickListener
import com.dalvebex.android.live.hn_room.dialog.lighten.LightenManager
import com.dalvebex.android.live.hn_room.sofa.dialog_fragment.AudiencePrivateMatchNoticePopWindow
import com.dalvebex.android.live.live_views.AgoraLiveAdapter
import com.dalvebex.android.live.live_views.HnBaseController
import com.dalvebex.android.live.live_views.entity.LiveParams
import com.dalvebex.android.live.live_views.entity.Seat
import com.dalvebex.android.live.live_views.listener.VideoViewListener
import com.dalvebex.android.live.nim.CustomMessage
import com.dalvebex.android.live.room.adapter.RoomAdapter
import com.dalvebex.android.live.room.widget.RoomViewPager
import com.dalvebex.android.live.utils.DataTransformUtils
import com.dalvebex.android.live.utils.IMUtils
import com.dalvebex.android.live.utils.LiveForegroundService
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.dalvebex.android.live.utils.MirUserManager
import com.dalvebex.android.live.utils.NoDoubleClickListener
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DateUtils
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ZAArray
import com.talreren.im.api.entity.ZAIMMessage
import com.talreren.live.base.entity.LiveCommonEntity
import com.talreren.log.LogUtils
import java.lang.ref.WeakReference

/**
 * The class is open. Subclasses can override getSourceType, canScroll, initRoomParams, enterRoom
 * and other hooks. showInitInfo compares the server room's liveType with getSourceType, so a
 * subclass that returns a different value accepts a different kind of room.
 */
open class RoomActivity : HnBaseActivity(), HnAudienceView {
    init {
        ZAArray<Any>()
    }

    /**
     * Assigned in init. bindListener observes its rooms list, so it must already be set when
     * bindListener runs, or the lateinit read throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: RoomListViewModel
    /**
     * Created in init. findViews attaches it to the pager, and bindListener registers
     * setOnFirstUpdate on it.
     */
    private lateinit var mPagerAdapter: RoomAdapter
    /**
     * Copied from audienceParam in initRoomParams. If either roomName or roomKey is empty,
     * enterRoom skips applyMicLayout, and showInitInfo treats the room as connectFailed and fills
     * both from the server room.
     */
    private var roomName: String? = null
    private var roomKey: String? = null
    /**
     * Holds the value of source after init has remapped it. It is overwritten on every swipe in
     * enterRoom and sent as ext int 2 of both reports.
     */
    private var initSource = 0
    /**
     * Set by showToast(String) and by a smooth-transition seat match in showInitInfo. Cleared by
     * initRoomParams and by showRecordAccept for the current user. It picks the apply text in
     * setWaitingSeatState and triggers the confirm dialog in exitRoom.
     */
    private var applying = false
    /**
     * Set when onUserEntered sees the current user. releaseRoom passes it to clearNewUserConfig.
     */
    private var vipMicOn = false
    /**
     * Cache filled lazily by getLiveParams. releaseRoom nulls it so the next room builds fresh
     * params with its own roomName and roomKey.
     */
    private var liveParams: LiveParams? = null
    /**
     * The page view entered last. selectPage calls resetLiveViews on it before rootView moves to
     * the new page.
     */
    private var currentRoomView: RoomView? = null
    /**
     * The current user's seat, found in showInitInfo during a smooth transition. onRetry consumes
     * it once and then clears it.
     */
    private var pendingSeat: Seat? = null
    /**
     * Reset in setLoadListener on each room entry. releaseRoom reports it together with the
     * release time.
     */
    private var startTime: Long = 0
    var shortcutWindow: ShortcutEntranceWindow? = null
    private var privateMatchPopWindow: AudiencePrivateMatchNoticePopWindow? = null
    /**
     * Index into the adapter's rooms. It is set by the upsertRoom callback and by selectPage. The
     * rooms observer scrolls the pager back to it, and enterRoom reads the room at this index.
     */
    var currentPosition = 0
    /**
     * Set in init for a few source values. requestLiveVideoPermission consumes it, so the
     * automatic accept is attempted at most once.
     */
    private var pendingAutoApply = false
    /**
     * Set true by the video listener's onRetry. It is one of the three conditions
     * requestLiveVideoPermission waits for.
     */
    private var permissionGranted = false
    /**
     * Starts true, so the first foreground onResume resumes the controller even when linkState is
     * not 3. onStop sets it true again when the app goes to the background.
     */
    private var resumedOnce = true
    private var handler: AudienceHandler? = null
    /**
     * Guards closeRoom so notifyExitedRoom and finishRoom run only once. AudienceHandler also
     * drops every message once it is true.
     */
    private var isExiting = false
    /**
     * Set by onMicBubbleClick just before onRtcFailed, which passes it to gotoAudienceEnd and then
     * resets it to 0.
     */
    private var pendingEndReason = 0
    private var roomReceiver: RoomBroadcastReceiver? = null
    /**
     * The context the receiver was registered with. unregisterReceiver uses this, not its own
     * argument.
     */
    private var registeredContext: Context? = null
    /**
     * While BaseLiveActivity.sRoomFlag is set, a click only hides the soft keyboard. Otherwise the
     * apply button asks for audio and video permission before applyMic, and the shortcut button
     * shows the shortcut window with mode 0.
     */
    private val noDoubleClickListener = object : NoDoubleClickListener() {
        override fun onViewClick(v: View) {
            if (BaseLiveActivity.sRoomFlag) {
                SoftInputManager.hideSoftInput(activity)
                return
            }

            when (v.id) {
                R.id.apply_layout -> {
                    AVPermissionUtils.requestAvPermission(activity, object : AVPermissionUtils.LiveVideoPermissionCallback() {
                        override fun onPermissionGranted(context: Context) {
                            getAudiencePresenter().applyMic(anchorId)
                        }
                    }, false)
                }
                R.id.iv_shot_cut -> {
                    shortcutWindow?.updateVisibility(true, 0)
                }
            }
        }
    }

    open fun getSourceType(): Int {
        return 1
    }

    /**
     * Creates the view model, adapter, presenter and handler, then remaps source, registers the
     * receiver and loads room params. The handler and roomReceiver must exist first, because later
     * steps post to the handler and registerReceiver reads roomReceiver with !!.
     */
    override fun init() {
        super.init()
        mViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(RoomListViewModel::class.java)
        mPagerAdapter = RoomAdapter()
        presenter = HnAudiencePresenter(this)
        handler = AudienceHandler(this)
        // LiveType.liveType is shared state. It is set here before initRoomParams, because the
        // heartbeat JSON built there reads it.
        LiveType.liveType = getSourceType()
        // Sources -1000 and 14 only turn on the auto apply. Sources -17 and -16 also flip the
        // sign: -16 becomes source 16 with pendingAutoApply true, and initSource is then 16. Any
        // other source is kept unchanged.
        when (source) {
            -1000, 14 -> pendingAutoApply = true
            -17, -16 -> {
                pendingAutoApply = true
                source = -source
            }
        }
        initSource = source
        roomReceiver = RoomBroadcastReceiver(this)
        registerReceiver(this as Activity)
        initRoomParams()
    }

    /**
     * Called once for the launch room. It adds the room from audienceParam to the view model at
     * position -1, and the callback stores the index the view model reports, which the rooms
     * observer then selects.
     */
    override fun initViewData() {
        if (audienceParam == null) {
            finish()
            return
        }
        mViewModel.upsertRoom(Room().apply {
            anchorId = audienceParam.anchorId
            channel = audienceParam.roomName
            channelKey = audienceParam.roomKey
            liveType = audienceParam.liveType
            chatRoomId = audienceParam.chatRoomId
            sdkType = audienceParam.sdkType
        }, -1) {
            currentPosition = it
        }
        showScrollGuide()
    }

    /**
     * Runs on launch from init and again from enterRoom after each swipe. Resetting finished here
     * is what lets releaseRoom's guarded part run again when the next room is released.
     */
    open fun initRoomParams() {
        if (audienceParam == null) {
            finish()
            return
        }
        LiveConfigManager.liveMode = audienceParam.sdkType
        roomName = audienceParam.roomName
        roomKey = audienceParam.roomKey
        applying = false
        finished = false
        // Heartbeat kind 3 is sent with true here. releaseRoom later sends kind 3 and then kind 1,
        // both with false.
        ZAIM.sendMessage(ZAIMMessage(IMHeartBeatEntity(3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))),
            true)
    }

    /**
     * Used for every hard stop of a room: RTC failure, chat failure, a mic bubble, several custom
     * messages and mismatches in showInitInfo. It pauses the controller, shows the end page and
     * releases the room.
     */
    override fun onRtcFailed() {
        if (!finished) {
            // The controller is paused and detached from the listener only while the room is still
            // live. A call after releaseRoom skips this part.
            if (liveController != null) {
                (liveController as HnBaseController<*>).pauseLive()
                liveController.onStart()
                liveController.setVideoViewListener(null)
            }
        }
        // This must run before releaseRoom below, which sets finished. Otherwise the end page
        // would never be shown. pendingEndReason is reset so a later failure does not reuse a
        // reason stored by onBubbleClicked.
        if (!finished) {
            gotoAudienceEnd(pendingEndReason)
            pendingEndReason = 0
        }
        releaseRoom()
    }

    /**
     * In linkState 2 the link is ended through the presenter before the room is stopped, so the
     * server side of the link is closed as well.
     */
    override fun onChatConnectFailed() {
        if (LiveType.linkState == 2) {
            getAudiencePresenter().endLinkDefault(anchorId, liveUser.userId)
        }
        onRtcFailed()
    }

    /**
     * Used as the pager's default scroll condition. Swiping needs the short-video switch on and
     * linkState 3. In linkState 2, set by startLinkMic, swiping is off.
     */
    open fun canScroll(): Boolean {
        return (SwitchesManager.getInstance().isLiveShortVideoSwitch
                && LiveType.linkState == 3)
    }

    fun createShortcutEntranceWindow(): ShortcutEntranceWindow {
        val window = ShortcutEntranceWindow(this, anchorId)
        window.setCallback(RoomShortcutCallback(this))
        return window
    }

    /**
     * Builds a new window on every room entry, because setLoadListener calls this once per page.
     */
    open fun initShortcutWindow() {
        shortcutWindow = createShortcutEntranceWindow()
        shortcutWindow?.refreshEntrances()
    }

    /**
     * The preference is written before the guide is shown, so the guide appears only until
     * scroll_room_is_guided is stored. bindListener's onTouched hides it on the first touch.
     */
    open fun showScrollGuide() {
        if (!PreferenceUtil.getBoolean(this, "scroll_room_is_guided", false)
            && SwitchesManager.getInstance().isLiveShortVideoSwitch
        ) {
            PreferenceUtil.put(this, "scroll_room_is_guided", true)
            val layoutScrollGuide = findViewById<FrameLayout?>(R.id.layout_scroll_guide)
            layoutScrollGuide?.visibility = View.VISIBLE
            val lottieAnimationView = findViewById<LottieAnimationView?>(R.id.lottie_scroll)
            lottieAnimationView?.playAnimation()
        }
    }

    /**
     * rootView is the page set by selectPage. The nullable cast gives null for a null rootView and
     * throws if it holds another view type.
     */
    fun getRoomView(): RoomView? {
        return rootView as RoomView?
    }

    /**
     * An empty firstMicTip always hides the tip. Otherwise the stored date decides: the first call
     * on a new day stores today's date, shows the tip, hides it 10 seconds later and, if
     * firstMicContent is set, posts it as a system message after 500 ms. A second call on the same
     * day only hides the tip.
     */
    fun showApplyTip() {
        val sourceTitle = LiveConfigManager.getConfigOrDefault().userBizInfo?.firstMicTip
        if (sourceTitle.isNullOrEmpty()) {
            getRoomView()?.showFirstApplyTip("", false)
        } else {
            val todayTime = PreferenceUtil.getString(BaseApplication.getAppContext(), "is_first_apply_tip_per_day", "")
            val dayTime = DateUtils.getCurrentDate()
            if (dayTime != todayTime) {
                PreferenceUtil.put(BaseApplication.getAppContext(), "is_first_apply_tip_per_day", dayTime)
                getRoomView()?.showFirstApplyTip(sourceTitle, true)
                // Posted on the handler, so releaseRoom's removeCallbacksAndMessages drops the
                // hide if the room is released within the 10 seconds.
                handler?.postDelayed({ getRoomView()?.showFirstApplyTip("", false) }, 10000L)
                val content = LiveConfigManager.getConfigOrDefault().userBizInfo?.firstMicContent
                if (content != null) {
                    handler.postDelayed({
                        sendSystemMessage(content)
                    }, 500L)
                }
            } else {
                getRoomView()?.showFirstApplyTip("", false)
            }
        }
    }

    /**
     * Wires the click handlers for one page. The left mask applies only for a user with gender 1,
     * and the right mask only for gender 0. While sRoomFlag is set, either mask just hides the
     * keyboard.
     */
    fun setLoadListener() {
        viewManager.hnBaseLayout?.setOnClickListener(noDoubleClickListener)
        getRoomView()?.setListener(noDoubleClickListener)
        viewManager.hnMaskLayout?.setMaskClickListener(object : HnMaskLayout.OnMaskClickListener {
            override fun onLeftClick() {
                if (BaseLiveActivity.sRoomFlag) {
                    SoftInputManager.hideSoftInput(context as BaseActivity)
                    return
                }
                if (liveUser.gender == 1) {
                    AVPermissionUtils.requestAvPermission(activity,
                        object : AVPermissionUtils.LiveVideoPermissionCallback() {
                            override fun onPermissionGranted(context: Context) {
                                getAudiencePresenter().applyMic(anchorId)
                            }
                        }, false)
                }
            }

            override fun onRightClick() {
                if (BaseLiveActivity.sRoomFlag) {
                    SoftInputManager.hideSoftInput(context as BaseActivity)
                    return
                }
                if (liveUser.gender == 0) {
                    AVPermissionUtils.requestAvPermission(this@RoomActivity,
                        object : AVPermissionUtils.LiveVideoPermissionCallback() {
                            override fun onPermissionGranted(context: Context) {
                                getAudiencePresenter().applyMic(anchorId)
                            }
                        }, false)
                }
            }
        })
        (viewManager.headerLayout as HnHeader).setCallback(RoomHeaderCallback(this))
        viewManager.footerLayout.setAnchorID(anchorId)
        viewManager.footerLayout.setFooterCallback(object : LiveCallback(chatRoomId, getDanmakuLayout(), getGiftManager()) {
            override fun onLiveEvent() {
                showShareDialog()
            }
        })
        // Starting the watch time here makes each swiped room report its own duration in
        // releaseRoom.
        startTime = System.currentTimeMillis()
        initShortcutWindow()
    }

    /**
     * The three conditions are set by different callbacks: hasEnteredChatRoom before
     * onEnterRoomSuccess, and permissionGranted in onRetry. Both callbacks call this method, so
     * the later of the two triggers it. pendingAutoApply is cleared right after the request,
     * whatever the permission result, so there is no second attempt.
     */
    private fun requestLiveVideoPermission() {
        if (hasEnteredChatRoom && pendingAutoApply && permissionGranted) {
            AVPermissionUtils.requestAvPermission(this,
                object : AVPermissionUtils.LiveVideoPermissionCallback() {
                    override fun onPermissionGranted(context: Context) {
                        getAudiencePresenter().acceptMic(anchorId)
                    }
                }, false)
            pendingAutoApply = false
        }
    }

    override fun setWaitingSeatState(index: Int, visible: Int) {
        super.setWaitingSeatState(index, visible)
        // The apply text is updated only when the wait view is shown.
        if (visible == 1) {
            viewManager.hnMaskLayout?.setApplyTextByTarget(index, if (applying) R.string.applyed_xiangqin else R.string.apply_xiangqin)
        }
    }

    /**
     * Passes false, so the shortcut-window branch of exitRoom, which needs a back press, is never
     * taken from here.
     */
    override fun exitLive() {
        exitRoom(false)
    }

    override fun onEnterRoomSuccess() {
        super.onEnterRoomSuccess()
        requestLiveVideoPermission()
    }

    override fun getUserInfoDialogListener(): UserInfoDialogClickListener? {
        return UserInfoDialogClick()
    }

    private fun getAudiencePresenter(): HnAudiencePresenter {
        return presenter as HnAudiencePresenter
    }

    /**
     * super.releaseRoom always runs. The rest is guarded by finished, so a second call only
     * repeats the super part.
     */
    override fun releaseRoom() {
        super.releaseRoom()
        if (finished) return

        liveParams = null
        // The foreground service is started only by startLinkMic, which also sets linkState 2, so
        // it is stopped only in that state.
        if (LiveType.linkState == 2) {
            LiveForegroundService.stop(this)
        }
        LiveType.linkState = 0

        DataSystem.createBuilder("live")
            .setLevel(Log.INFO)
            .log("destroy")

        // Set after super.releaseRoom, so the super part still runs on a repeat call. From here on
        // AudienceHandler drops its messages, and updateNimUserInfo does nothing.
        finished = true
        LiveControllerManager.clearControllers()

        // The controller reference is cleared, so setupVideoController for the next page fetches
        // the shared controller or creates a new one.
        if (liveController != null) {
            (liveController as HnBaseController<*>).onStart()
            liveController = null
        }

        // Queued handler messages are dropped. AudienceHandler also ignores new ones once finished
        // is set, so a swipe lock set earlier is never lifted after release.
        handler?.removeCallbacksAndMessages(null)
        // ext string 1 holds the start and end times in milliseconds, separated by a comma. For
        // example, startTime 1000 and a release at 61000 give "1000,61000". ext int 1 is liveType
        // minus one.
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(47)
            .setAccessPointDesc("直播观看时长")
            .setExtInt1(LiveType.liveType - 1)
            .setExtInt2(initSource)
            .setExtString1("$startTime,${System.currentTimeMillis()}")
            .setExtString2(anchorId.toString())
            .setExtString3(getLiveInfoId().toString())
            .report()

        LogUtils.debug("exit-mInitSource=$initSource")
        // Kind 3 and then kind 1, both with false. This is the reverse order of the pair sent in
        // startLinkMic.
        ZAIM.sendMessage(ZAIMMessage(IMHeartBeatEntity(3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), false)
        ZAIM.sendMessage(ZAIMMessage(IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), false)

        LiveVideoUtils.clearNewUserConfig(0L, vipMicOn)
        H5DialogManager.hide()
    }

    override fun showApplyList(applyList: ArrayList<String>?) {}

    override fun updateApplyCount(applyCount: Int) {}

    /**
     * Clearing the flag makes later showInitInfo calls handle linked users directly instead of
     * through onRetry.
     */
    override fun showWaitingState() {
        if (audienceParam != null) {
            audienceParam.isSmoothTransition = false
        }
    }

    /**
     * For the current user in linkState 2, it switches the controller to role 2, clears applying,
     * moves to linkState 3, resets the apply button and stops the foreground service. For every
     * linkMirId, it then updates the mic tips, queues handler message 7 with the user's id and
     * sid, and removes that user from the mic users.
     */
    override fun showRecordAccept(linkMirId: Long, linkMirSid: String?, progress: Int) {
        super.showRecordAccept(linkMirId, linkMirSid, progress)
        if (LiveConfigManager.isCurrentUser(linkMirId) && LiveType.linkState == 2) {
            if (liveController != null) {
                (liveController as HnBaseController<*>).changeRole(2, "", null)
            }
            applying = false
            LiveType.linkState = 3
            // Message 3 makes AudienceHandler refresh the footer icons and set the apply layout
            // status to 0, unless the room is already finished or exiting.
            handler!!.sendMessage(handler!!.obtainMessage(3))
            ZAIM.sendMessage(ZAIMMessage(IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), false)
            ZAIM.sendMessage(ZAIMMessage(IMHeartBeatEntity(3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), true)
            LiveForegroundService.stop(this)
        }
        updateMicTips(linkMirId, progress, true)
        // Message.obtain(handler) sets the target. The handler reads these keys back with defaults
        // of 0 and "".
        val msg = Message.obtain(handler)
        msg.what = 7
        msg.data.putLong("linkMirId", linkMirId)
        msg.data.putString("linkMirSid", linkMirSid)
        handler!!.sendMessage(msg)
        removeMirUser(linkMirId)
    }

    /**
     * isFirstPage is true only for the first page (setOnFirstUpdate) and false for pages reached by swiping.
     * Only the swipe path releases the previous room and re-runs initRoomParams.
     */
    open fun enterRoom(isFirstPage: Boolean) {
        // The lock makes release, param copy and view rebuild run as one step per call on this
        // activity.
        synchronized(this) {
            LogUtils.debug("")
            if (!isFirstPage) {
                releaseRoom()
                // A swipe marks the source as 23 unless it was 24. The value is reported once
                // through initSource, and source is then forced to 23 at the end of this
                // block.
                if (source != 24) {
                    source = 23
                }
                initSource = source
                AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(6)
                    .setAccessPointDesc("直播间点击人数/次数")
                    .setExtInt1(0)
                    .setExtInt2(initSource)
                    .setExtString2(anchorId.toString())
                    .report()

                LogUtils.debug("enter-mInitSource=$initSource")
                source = 23
            }

            // The position must be a valid index into the adapter's rooms, or the list access
            // throws.
            val room = mPagerAdapter.getRooms()[currentPosition]
            audienceParam.anchorId = room.anchorId
            audienceParam.roomKey = room.channelKey
            // On a swipe (isFirstPage false) the chat room id is zeroed. showInitInfo then sees 0, takes the
            // new room's chatRoomId and enters that chat room.
            audienceParam.chatRoomId = if (isFirstPage) room.chatRoomId else 0L
            audienceParam.roomName = room.channel
            audienceParam.sdkType = room.sdkType
            audienceParam.liveType = room.liveType
            // A new LiveViewManager is built on the rootView that selectPage just switched to, so
            // every layout lookup after this refers to the new page.
            viewManager = LiveViewManager(rootView)
            viewManager.initDanmakuLayout()
            viewManager.initPanelLayout()
            viewManager.initHnLayouts()
            viewManager.hnBaseLayout?.setLiveAdapter(AgoraLiveAdapter(this))
            // Runs after the releaseRoom call above, so finished goes back to false and roomName
            // and roomKey come from the room just copied into audienceParam.
            if (!isFirstPage) {
                initRoomParams()
            }

            if (!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(roomKey)) {
                applyMicLayout(LiveControllerManager.buildMicLayout(anchorId, LiveType.liveType))
            }
            // The apply button is reset 100 ms after the page is built.
            if (handler != null) {
                handler!!.sendMessageDelayed(handler!!.obtainMessage(3), 100L)
            }
            // This activity's own initLiveBroadcast is empty, so the base broadcast setup runs
            // only through this explicit super call, once for each entered page.
            super.initLiveBroadcast()
            // Calls the base version directly, so this class's initViewData, which adds the launch
            // room to the view model, is not repeated on each swipe.
            super.initViewData()

            setLoadListener()
        }
    }

    private fun applyMicLayout(entity: MicLayoutEntity?) {
        setupVideoController(getLiveParams(), entity)
        viewManager.hnBaseLayout?.visibility = View.VISIBLE
    }

    /**
     * Reuses the controller held by LiveControllerManager when there is one, and creates a new one
     * otherwise. Only a new controller gets the params and preview mode. A reused one only gets a
     * new listener and layout, and both paths apply the mic layout.
     */
    private fun setupVideoController(params: LiveParams?, entity: MicLayoutEntity?) {
        if (LiveControllerManager.hnVideoController != null) {
            liveController = LiveControllerManager.hnVideoController!!.get()
        }
        if (liveController == null) {
            liveController = HnVideoController(this)
            liveController.setVideoViewListener(buildVideoViewListener())
            (liveController as HnBaseController<*>).setParams(params)
            (liveController as HnVideoController).setLiveLayout(viewManager.hnBaseLayout as HnVideoLayout)
            liveController.setPreview(true)
            liveController.updateMicLayout(entity, -1L, false, true)
        } else {
            (liveController as HnBaseController<*>).setVideoViewListener(buildVideoViewListener())
            (liveController as HnVideoController).setLiveLayout(viewManager.hnBaseLayout as HnVideoLayout)
            liveController.updateMicLayout(entity, -1L, false, true)
        }
    }

    /**
     * Builds the params once per room and returns the cached object afterwards. The room fields
     * are filled exactly as written here: roomId is roomName, notice is roomKey, createTime is the
     * user id, endTime is anchorId and title is the current user's sid.
     */
    open fun getLiveParams(): LiveParams {
        if (liveParams != null) return liveParams!!
        liveParams = LiveParams.create()
        liveParams?.roomParams?.roomId = roomName
        liveParams?.roomParams?.createTime = liveUser.userId
        // roomType is 1 when audienceParam.role is 2, and 2 for any other role.
        liveParams?.roomParams?.roomType = if (audienceParam.role == 2) 1 else 2
        liveParams?.roomParams?.scale = LiveConfigManager.getSeatAspectRatio(LiveType.liveType)
        liveParams?.roomParams?.notice = roomKey

        val liveAgoraConfig: LiveAgoraConfig
        // Without roomInfo, a fixed config is used: profile 0, bitrate 210, 15 fps and 240 by 368.
        if (roomInfo != null) {
            liveAgoraConfig = roomInfo.micLayout.agoraProfile
        } else {
            liveAgoraConfig = LiveAgoraConfig().apply {
                profileId = 0
                bitrate = 210
                fps = 15
                width = 240
                height = 368
            }
        }
        liveParams?.agoraConfig = liveAgoraConfig
        liveParams?.roomParams?.endTime = anchorId
        liveParams?.roomParams?.title = MirUserManager.getCurrentUser().userSid

        if (BaseApplication.getInstance().isDebug()) {
            ToastUtils.showToastWithDuration(this, "link mic live config: $liveParams".trimIndent(), Toast.LENGTH_LONG)
        }
        return liveParams!!
    }

    /**
     * Bridges controller callbacks to this activity: seat taps, status toasts, retries, debug
     * joins, mute changes, room info refreshes and fatal levels.
     */
    override fun createVideoViewListener(): VideoViewListener? {
        return object : VideoViewListener() {
            override fun onSeatChanged(seat: Seat) {
                getGiftManager().dismiss()
                onSeatClicked(seat.uid, seat.usid, seat.index)
            }

            /**
             * Only codes 1008, 1009, 1010 and 1015 show a toast. Other status codes are ignored.
             */
            override fun onStatusChanged(status: Int) {
                when (status) {
                    1008 -> showToast("初始化异常", Toast.LENGTH_SHORT)
                    1009 -> showToast("播放错误", Toast.LENGTH_SHORT)
                    1010 -> showToast("停止错误", Toast.LENGTH_SHORT)
                    1015 -> showToast("运行错误", Toast.LENGTH_SHORT)
                }
            }

            override fun onRtcStats(stats: LiveCommonEntity.RtcStats?) {}

            /**
             * Finishes a smooth transition: it links the pending seat, applies the layout,
             * refetches room info and updates the linked users. Every retry then marks permission
             * as granted and re-checks the auto apply.
             */
            override fun onRetry() {
                // This handles the seat found in showInitInfo during a smooth transition. It is
                // cleared after use so a later join does not link again.
                if (pendingSeat != null && roomInfo != null && audienceParam.isSmoothTransition) {
                    val layout = roomInfo.micLayout
                    startLinkMic(layout, pendingSeat!!.index)
                    onMicLayoutChanged(roomInfo.micLayout, roomInfo.micLayout.aspectRatio,
                        roomInfo.micLayout.systemTimestamp, false, false)
                    pendingSeat = null
                    if (audienceParam != null && audienceParam.isSmoothTransition) {
                        getAudiencePresenter().fetchHnRoomInfo(anchorId, true)
                        updateLinkedUsers(roomInfo.liveUserInfos, roomInfo.friendIds,
                            roomInfo.showEvaluationButton)
                    }
                }
                permissionGranted = true
                requestLiveVideoPermission()
            }

            override fun onUserJoined(uid: Long, width: Int, height: Int, elapsed: Int) {
                if (BaseApplication.getInstance().isDebug()) {
                    // runOnUiThread puts sendSystemMessage on the main thread, and this happens
                    // only in debug builds.
                    runOnUiThread { sendSystemMessage("$uid:$width,$height,$elapsed") }
                }
            }

            override fun onAudioMuted(uid: Int, muted: Boolean) {
                onVideoStateChanged(uid, muted)
            }

            override fun onUserStateChanged(remoteUserId: String, state: Int) {}

            override fun onUserTimeUpdate(channel: String, uid: Long) {
                presenter.fetchHnRoomInfo(anchorId, true)
            }

            /**
             * Levels 5 and 6 only show errorMsg. Levels 3, 4, 9, 10 and 25 finish the room, and
             * level 9 also dismisses the gift panel. Every level other than 5 and 6 also shows a
             * non-empty errorMsg. For example, level 9 with "x" dismisses gifts, finishes the room
             * and shows "x", while level 5 with "x" shows it once.
             */
            override fun onMessage(level: Int, errorMsg: String) {
                when (level) {
                    5, 6 -> showToast(errorMsg, Toast.LENGTH_SHORT)
                    3 -> finishRoom()
                    9 -> {
                        getGiftManager().dismiss()
                        finishRoom()
                    }
                    10, 25, 4 -> finishRoom()
                }
                if (level != 5 && level != 6 && !TextUtils.isEmpty(errorMsg)) showToast(errorMsg, Toast.LENGTH_SHORT)
            }

            override fun onRelease() {}

            override fun onDestroy() {}
        }
    }

    /**
     * A user not in MirUserManager is fetched by the seat's sid with flag 0. A known user is
     * refreshed locally first and then fetched by their own sid with flag 2.
     */
    override fun onSeatClicked(seatUid: Long, seat: String?, seat1: Int) {
        updateMicTips(seatUid, HnMatchManager.getInstance().sameIndex(seat1), false)
        val mirUser = MirUserManager.findUser(seatUid)
        if (mirUser == null) {
            presenter.fetchUserInfo(MirUserManager.getCurrentUser().userSid, seat, 0)
            return
        }
        updateMirUser(mirUser)
        updateLinkedUser(mirUser)
        presenter.fetchUserInfo(MirUserManager.getCurrentUser().userSid, mirUser.userSid, 2)
    }

    /**
     * The old page's views are reset before rootView changes, because enterRoom builds a fresh
     * LiveViewManager from rootView. The neighbour masks are updated even if the current view
     * is null.
     */
    private fun selectPage(position: Int, isFirstPage: Boolean) {
        LogUtils.debug(position.toString())
        currentPosition = position
        val current = mPagerAdapter.getCurrentRoomView(position)
        // With no view at this position, no room is entered, and only the neighbour masks below
        // change.
        if (null != current) {
            currentRoomView?.resetLiveViews()
            rootView = current
            currentRoomView = current
            enterRoom(isFirstPage)
            // The mask is hidden only on the first page.
            current.setBgMaskHidden(isFirstPage)
            loadMore(position)
        }
        val previous = mPagerAdapter.getPreviousRoomView(position)
        previous?.setBgMaskTipVisible(false)
        val next = mPagerAdapter.getNextRoomView(position)
        if (null != next) {
            next.setBgMaskTipVisible(true)
        }
    }

    /**
     * A null bundle is ignored. Missing keys fall back to id 0 and an empty sid.
     */
    open fun showUserInfoDialog(data: Bundle?) {
        if (data != null) {
            getGiftManager().dismiss()
            showUserInfoDialog(data.getLong("user_id", 0L), data.getString("user_sid", ""))
        }
    }

    open fun loadMore(position: Int) {
        mViewModel.loadMoreIfNeeded(position)
    }

    /**
     * Closes this room first, logs the hand-off with the token masked, and opens the activity for
     * liveType 2, 9 or any other value with isSmoothTransition true. The new activity can then
     * keep the user's seat through pendingSeat and onRetry.
     */
    fun routeToAudienceRoom(liveType: Int) {
        closeRoom()
        val builder = Log2File.create("live").setLevel(Log.INFO)
        builder.write("mChatRoomId:" + getChatRoomIdString() + "|roomId:" + getAnchorParam().roomId
                + "|roomToken:***|memberId:" + AccountManager.getInstance().getUserId()
                + "|end-hn-public-audience")
        val anchorParamEntity = AudienceParamEntity()
        anchorParamEntity.anchorId = anchorId
        anchorParamEntity.source = 0
        anchorParamEntity.isSmoothTransition = true
        RouterManager.buildSlidePostcard(when (liveType) {
            2 -> "/module_live/HnAudiencePrivateActivity"
            9 -> "/module_live/HnVoiceAudiencePrivateActivity"
            else -> "/module_live/HnAudienceActivity"
        }).withSerializable("audienceParam", anchorParamEntity).navigation(this@RoomActivity)
    }

    /**
     * Message type 6. isUserSilent is true when the entered user is the current user, and that
     * also sets vipMicOn. LightenManager is started for users with gender 1 and for the current
     * user.
     */
    private fun onUserEntered(data: CustomMessage) {
        val liveUser = DataTransformUtils.parseLiveUser(data)
        updateMirUser(liveUser)
        updateLinkedUser(liveUser)
        val isUserSilent = LiveConfigManager.isCurrentUser(liveUser.userId)
        if (isUserSilent) {
            vipMicOn = true
        }
        if (liveUser.gender == 1 || isUserSilent) {
            LightenManager.checkAndStart()
        }
        refreshLinkedUser(liveUser.userId)
    }

    /**
     * The reason is stored before onRtcFailed, because that method passes pendingEndReason to
     * gotoAudienceEnd.
     */
    override fun onMicBubbleClick(i: Int) {
        pendingEndReason = i
        onRtcFailed()
    }

    /**
     * onApplySuccess ends the link and runs showRecordAccept for the current user, and then the
     * smooth-transition flag is dropped.
     */
    override fun onRoomClosed() {
        onApplySuccess()
        if (audienceParam != null) {
            audienceParam.isSmoothTransition = false
        }
    }

    /**
     * Besides showing the text, this marks the user as applying: the apply layout gets status 1,
     * the mask seat for the user's gender shows the applied text, and the first-apply tip is
     * hidden.
     */
    override fun showToast(mic: String?) {
        ToastUtils.showToast(this, mic)
        applying = true

        getRoomView()?.let {
            it.setApplyLayoutStatus(1)
        }
        if (liveUser != null) {
            viewManager.hnMaskLayout?.setApplyTextByTarget(HnMatchManager.getInstance().getIndexByGender(liveUser.gender), R.string.applyed_xiangqin)
        }

        getRoomView()?.let {
            it.showFirstApplyTip("", false)
        }
    }

    override fun gotoAudienceEnd(i: Int) {
        // On the end page swiping follows the room up-and-down switch. The CAN_SCROLL message
        // that would restore the room's own condition is ignored once the room is closed.
        findViewById<RoomViewPager>(R.id.view_pager).canScroll = AudienceEndPageCondition
        val roomEndView = RoomEndView(this)
        val userSid = MirUserManager.getCurrentUser().userSid
        // A null sid is passed as an empty string, and i is the end reason from onRtcFailed.
        roomEndView.setRoomInfo(anchorId, userSid ?: "", i)
        getRoomView()?.addLayoutToContainer(roomEndView)
    }

    /**
     * Passing the current user's own id to showRecordAccept takes that method's current-user
     * branch when linkState is 2.
     */
    open fun onApplySuccess() {
        getAudiencePresenter().endLinkDefault(anchorId, liveUser.userId)
        val user = liveUser
        showRecordAccept(user.userId, user.userSid, HnMatchManager.getInstance().getIndexByGender(liveUser.gender))
    }

    /**
     * Connects the pager to this activity. A selected page is always entered as a swipe, and
     * scrolling up or down locks swiping for a moment. Room list updates are pushed into the
     * adapter.
     */
    override fun bindListener() {
        super.bindListener()

        findViewById<RoomViewPager>(R.id.view_pager).onPageSelected = { selectPage(it, false) }
        findViewById<RoomViewPager>(R.id.view_pager).onScrollUp = { onScrolled() }
        findViewById<RoomViewPager>(R.id.view_pager).onScrollDown = { onScrolled() }
        findViewById<RoomViewPager>(R.id.view_pager).canScroll = this::canScroll

        // After each list update, the pager jumps to currentPosition without animation, so adding
        // rooms does not move the user off the current room.
        mViewModel.getRoomsObservable().observe(this, Observer<List<Room>> { rooms ->
            LogUtils.debug(currentPosition.toString())
            mPagerAdapter.setRooms(rooms)
            findViewById<RoomViewPager>(R.id.view_pager).setCurrentItem(currentPosition, false)
        })

        // The first page is entered with isFirstPage true, so the room is not released and initRoomParams is
        // not re-run.
        mPagerAdapter.setOnFirstUpdate {
            val pager = findViewById<RoomViewPager>(R.id.view_pager)
            selectPage(pager.currentItem, true)
        }
        // The first touch hides the scroll guide and stops its animation if it is running.
        findViewById<RoomViewPager>(R.id.view_pager).onTouched = {
            val layoutScrollGuide = findViewById<FrameLayout?>(R.id.layout_scroll_guide)
            if (layoutScrollGuide != null && layoutScrollGuide.visibility == View.VISIBLE) {
                findViewById<FrameLayout?>(R.id.layout_scroll_guide)?.visibility = View.GONE
                val lav_scroll = findViewById<LottieAnimationView?>(R.id.lottie_scroll)
                if (lav_scroll != null && lav_scroll.isAnimating) {
                    findViewById<LottieAnimationView?>(R.id.lottie_scroll)?.cancelAnimation()
                }
            }
        }
    }

    /**
     * Removing the pending message first restarts the one-second wait. For example, scrolls at 0 s
     * and 0.6 s restore the condition at 1.6 s. releaseRoom drops the queued message, so a release
     * in between leaves the lock in place.
     */
    private fun onScrolled() {
        findViewById<RoomViewPager>(R.id.view_pager).canScroll = OnScrolledCondition
        handler?.removeMessages(AudienceHandler.CAN_SCROLL)
        handler?.sendEmptyMessageDelayed(AudienceHandler.CAN_SCROLL, 1000L)
    }

    override fun findViews() {
        super.findViews()

        findViewById<RoomViewPager>(R.id.view_pager).setAdapter(mPagerAdapter)
    }

    /**
     * Falls back to the config's user when liveUser is null, marks them VIP and reloads gifts one
     * second later.
     */
    open fun onPaySuccess() {
        if (liveUser == null) liveUser = LiveConfigManager.getLiveUser()
        liveUser.isVip = true
        handler!!.postDelayed({ getGiftManager().loadGifts() }, 1000L)
    }

    /**
     * Handles the server's room data for the entered room. A wrong live type or SDK stops or
     * redirects the room. Otherwise it enters the chat room if needed, binds the anchor and users,
     * keeps a smooth-transition seat and lays out the mic seats.
     */
    override fun showInitInfo(info: LiveInitBaseInfoEntity, connectInProgress: Boolean) {
        super.showInitInfo(info, connectInProgress)
        val room = info as LiveInitInfoEntity
        // A room of another type ends on the end page for source 0 or 23, the value every swipe
        // leaves. Any other source closes this activity and reopens the room through
        // enterLiveRoomWithInfo.
        if (room.liveType != getSourceType()) {
            if (source == 0 || source == 23) {
                onRtcFailed()
            } else {
                closeRoom()
                LiveVideoUtils.enterLiveRoomWithInfo(this, anchorId, room, source)
            }
            return
        }
        // An sdkType of -1 in audienceParam accepts any SDK. Any other value must match the
        // room's, or the room stops.
        if (audienceParam.sdkType != -1) {
            if (room.sdkType != audienceParam.sdkType) {
                onRtcFailed()
                return
            }
        }

        // The type and SDK checks above still run when a connection is in progress. Only the UI
        // setup below is skipped.
        if (connectInProgress) return
        LiveConfigManager.liveMode = room.sdkType
        // linkState 3 is what canScroll needs, so swiping is allowed from here.
        LiveType.linkState = 3
        DataSystem.createBuilder("live")
            .setLevel(Log.INFO)
            .log("showRoomUi")
        var connectFailed = false
        // Empty roomName or roomKey means enterRoom skipped applyMicLayout. The connectFailed
        // branch below fills them from the room and builds the layout.
        if (TextUtils.isEmpty(roomName) || TextUtils.isEmpty(roomKey)) {
            connectFailed = true
        }
        // chatRoomId is 0 after a swipe, because enterRoom zeroes it, so each swiped room enters
        // its own chat room here.
        if (chatRoomId == 0L) {
            chatRoomId = room.chatRoomId.toLong()
            viewManager.footerLayout.setChatRoomID(chatRoomId)
            enterChatRoom()
        }

        viewManager.hnMaskLayout?.updateMicRose(
            liveUser.gender, room.roomConfig.maleApplyRose, room.roomConfig.femaleApplyRose)
        getRoomView()?.bindRoomInfo(room)

        var containsUser = false
        var targetUser: LiveUser? = null
        val users = room.liveUserInfos
        if (users != null) {
            // Every anchor entry is bound to the header. The loop also finds the current user, and
            // a null entry throws at it!!.
            for (it in users) {
                if (it!!.isAnchor) {
                    it.userTag = room.userTag
                    MirUserManager.addOrUpdateUser(it)
                    (viewManager.headerLayout as HnHeader).bindAnchor(it)
                }
                if (it.userId == liveUser.userId) {
                    containsUser = true
                    targetUser = it
                }
            }
            // When the current user already appears in the list outside a smooth transition, the
            // stale link is ended and the user is removed before the list is stored.
            if (containsUser && !audienceParam.isSmoothTransition) {
                getAudiencePresenter().endLinkDefault(anchorId, liveUser.userId)
                users.remove(targetUser)
            }
            MirUserManager.setUsers(users)
        }

        // The first seat holding the current user is kept for onRetry, and the apply button is
        // shown as applied.
        if (audienceParam.isSmoothTransition) {
            val seats = room.micLayout.micSeats
            if (seats != null) {
                for (seat in seats) {
                    if (seat.uid == liveUser.userId) {
                        pendingSeat = seat
                        applying = true

                        getRoomView()?.let {
                            it.setApplyLayoutStatus(1)
                        }
                        if (liveUser != null) {
                            viewManager.hnMaskLayout?.setApplyTextByTarget(HnMatchManager.getInstance().getIndexByGender(liveUser.gender), R.string.applyed_xiangqin)
                        }
                        break
                    }
                }
            }
        }

        // Without a stream, this path builds the controller from the room's layout. With one, the
        // existing controller only gets the changed layout and stream info.
        if (connectFailed) {
            roomName = room.channel
            roomKey = room.channelKey
            updateStreamInfo(room.sdkExtraInfo, room.cdnCustomTarget)
            updateAspectRatio(room.micLayout.aspectRatio)
            applyMicLayout(room.micLayout)
        } else {
            val micLayout = room.micLayout
            onMicLayoutChanged(micLayout, micLayout.aspectRatio, -1L, true, true)
            updateStreamInfo(room.sdkExtraInfo, room.cdnCustomTarget)
        }

        // On a smooth transition, onRetry updates the linked users instead.
        if (!audienceParam.isSmoothTransition) {
            updateLinkedUsers(users, room.friendIds, room.showEvaluationButton)
        }
        if (room.groupId > 0L && !room.groupAnchor) {
            (viewManager.headerLayout as HnHeader).setAnchorRightIcon(1)
        }
        (viewManager.headerLayout as HnHeader).updateAudience(room.groupTopUsers)
        LightenManager.checkAndStart()
        showApplyTip()
    }

    /**
     * Dispatches chat custom messages by type. Types 2 and 20 can end the room, 12 hands off to
     * another room type, 4 and 5 invite to the mic, 7 records an accepted link, 6 adds an entered
     * user, and 14, 16, 42 and 44 show dialogs or toasts.
     */
    override fun onCustomMessage(message: CustomMessage) {
        super.onCustomMessage(message)
        when (message.type) {
            2 -> onRtcFailed()
            // A message for the same live type is ignored. A user on the mic follows the room to
            // its new type, and anyone else gets the end page.
            12 -> {
                val liveType = IMUtils.toInt(message.msgExt["liveType"])
                if (liveType == LiveType.liveType) return
                if (MirUserManager.containsUser(LiveConfigManager.getLiveUser().userId)) {
                    routeToAudienceRoom(liveType)
                } else {
                    onRtcFailed()
                }
            }
            // Shown only when liveUser is set, the account has no avatar URL and linkState is not
            // 2.
            14 -> {
                if (liveUser != null && TextUtils.isEmpty(AccountManager.getInstance().getAvatarUrl()) && LiveType.linkState != 2) {
                    ZADialogUtils.createDialog(DialogConfig(context,
                        getString(R.string.upload_avatar),
                        message.content,
                        "", "",
                        getString(R.string.upload_now),
                        "", null,
                        CustomMsgDialogListener,
                        null)).show()
                    AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(51)
                        .setAccessPointDesc("直播间-观众视角-传头像弹层曝光人数/次数")
                        .report()
                }
            }
            16 -> ToastUtils.showToast(this, message.content)
            6 -> {
                if (message.msgExt == null) return
                onUserEntered(message)
            }
            // Records a mic accept. A micToast is shown only to the accepted user, their seat
            // video is enabled, and the mic users and layout come from the message.
            7 -> {
                val msgExt = message.msgExt ?: return
                val linkMirId: Long = IMUtils.toLong(msgExt["fromUserId"])
                val linkMirSid = IMUtils.toNonNullString(message.msgExt["fromUserSid"])
                val linkMirToast = IMUtils.toNonNullString(message.msgExt["micToast"])
                if (!TextUtils.isEmpty(linkMirToast) && LiveConfigManager.isCurrentUser(linkMirId)) {
                    ToastUtils.showToastWithDuration(this, linkMirToast, Toast.LENGTH_LONG)
                }
                val linkMirIndex = ZAUtils.parseIntSafe(message.msgExt["micIndex"].toString())
                showRecordAccept(linkMirId, linkMirSid, HnMatchManager.getInstance().sameIndex(linkMirIndex))

                if (liveController != null) {
                    (liveController as HnBaseController<*>).setSeatVideoEnabled(linkMirId, true)
                }
                val micLayout = DataTransformUtils.parseMicLayout(message)
                MirUserManager.updateMirUsers(micLayout?.micSeats)
                if (micLayout != null) {
                    onMicLayoutChanged(micLayout, micLayout.aspectRatio, micLayout.systemTimestamp, true, false)
                }

                // The private-match notice is dismissed when the new layout has fewer than 3
                // seats, so 2 seats dismiss it and 3 keep it.
                if (privateMatchPopWindow != null && micLayout != null) {
                    val seats = micLayout.micSeats
                    if (seats != null && seats.size < 3) {
                        privateMatchPopWindow!!.dismissNotice()
                    }
                }
                LiveVideoUtils.clearNewUserConfig(linkMirId, false)
            }
            20 -> {
                val msgExt = message.msgExt ?: return
                val contentUserId = IMUtils.toLong(msgExt["fromUserId"])
                // A mic user who is the current user leaves the mic, with a toast only in state 2.
                // A non-mic id equal to anchorId ends the room.
                if (MirUserManager.getAudienceIds().contains(contentUserId)) {
                    if (contentUserId == liveUser.userId) {
                        if (LiveType.linkState == 2) showToast(message.content, 3000)
                        getAudiencePresenter().endLink(anchorId, liveUser.userId, 1)
                    }
                } else if (contentUserId == anchorId) {
                    onRtcFailed()
                }
            }
            // Only the receiver sees the dialog. A micRose of 0 or less shows the free text with
            // the now button, and a positive value, such as 30, shows the paid text with 30 and
            // the agree button. Confirming asks for permission and then calls acceptMic.
            4 -> {
                val msgExt = message.msgExt
                if (msgExt != null) {
                    val rose = IMUtils.toInt(msgExt["micRose"])
                    val receiverId = IMUtils.toLong(message.msgExt["receiverId"])
                    if (liveUser.userId == receiverId) {
                        val content = if (rose <= 0) getString(R.string.free_to_mic_tip)
                        else getString(R.string.pay_to_mic_tip, rose)
                        ZADialogUtils.createDialog(DialogConfig(context, "", content,
                            getString(R.string.giveup_to_mic), "",
                            getString(if (rose <= 0) R.string.now_to_mic else R.string.agree),
                            "", null,
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                                AVPermissionUtils.requestAvPermission(activity,
                                    object : AVPermissionUtils.LiveVideoPermissionCallback() {
                                        override fun onPermissionGranted(context: Context) {
                                            getAudiencePresenter().acceptMic(anchorId)
                                        }
                                    }, false)
                            },
                            null)).show()
                    }
                }
            }
            5 -> {
                val inviteEntity = DataTransformUtils.buildInviteMirEntity(message)
                // Invites without a receiver or layout are dropped. An anchorId of 0 matches any
                // room, and any other value must equal anchorId.
                if (inviteEntity == null || inviteEntity.receiverId == 0L || inviteEntity.micLayout == null) return
                val inviteAnchorId = inviteEntity.anchorId
                if (inviteAnchorId != 0L && inviteAnchorId != anchorId) return
                // The receiver's seat in the invite layout. Linking needs the receiver to be the
                // current user, the app in the foreground and that seat to exist.
                val seat = inviteEntity.micLayout.micSeats?.firstOrNull { it.uid == inviteEntity.receiverId }
                if (inviteEntity.receiverId == liveUser.userId && !ZAUtils.isAppInBackground() && seat != null) {
                    startLinkMic(inviteEntity.micLayout, seat.index)
                }
                // The receiver's seat video is disabled even when this user is not the receiver.
                if (liveController != null) {
                    (liveController as HnBaseController<*>).setSeatVideoEnabled(inviteEntity.receiverId, false)
                }
                if (!inviteEntity.micLayout.micSeats.isNullOrEmpty()) {
                    val micLayout = inviteEntity.micLayout
                    onMicLayoutChanged(micLayout, micLayout.aspectRatio, micLayout.systemTimestamp, false, false)
                }
            }
            42 -> {
                if (isMessageForMe(message)) {
                    AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(262)
                        .setAccessPointDesc("男嘉宾专属引导弹层")
                        .setExtInt1(0)
                        .report()
                    val bundle = Bundle()
                    bundle.putLong("fromAnchorID", anchorId)
                    // Shown 8 dp right and below the top-left corner of the danmaku layout on
                    // screen, and only for messages for this user.
                    privateMatchPopWindow = AudiencePrivateMatchNoticePopWindow(this, false, true, bundle)
                    val position = IntArray(2)
                    viewManager.danmakuLayout!!.getLocationOnScreen(position)
                    if (null != viewManager.danmakuLayout) {
                        privateMatchPopWindow!!.showNotice(position[0] + DensityUtils.dp2px(this, 8f), position[1] + DensityUtils.dp2px(this, 8f),
                            viewManager.danmakuLayout)
                    }
                }
            }
            44 -> {
                if (isMessageForMe(message)) {
                    val content = IMUtils.toNonNullString(message.msgExt["content"])
                    if (!TextUtils.isEmpty(content)) {
                        ToastUtils.showToast(this, content)
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a controller. Otherwise it switches the controller to role 1 with the
     * layout, sets linkState 2, which turns off swiping, posts message 2 for apply status 2, sends
     * heartbeats 3 and 1, and starts the foreground service that showRecordAccept or releaseRoom
     * stops.
     */
    private fun startLinkMic(entity: MicLayoutEntity, index: Int) {
        if (liveController != null) {
            val user = liveUser
            if (user != null) {
                updateMirUser(user)
            }
            if (roomInfo != null) {
                updateStreamInfo(roomInfo.sdkExtraInfo, roomInfo.cdnCustomTarget)
            }
            liveController.changeRole(1, "", entity)
            LiveType.linkState = 2
            showToast(getString(R.string.connected_success), Toast.LENGTH_SHORT)
            handler!!.sendMessage(handler!!.obtainMessage(2))
            updateMicTips(liveUser.userId, HnMatchManager.getInstance().sameIndex(index), false)
            ZAIM.sendMessage(ZAIMMessage(IMHeartBeatEntity(3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), false)
            ZAIM.sendMessage(ZAIMMessage(IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), true)
            LiveForegroundService.start(this)
        }
    }

    /**
     * Stored in the cached params, which getLiveParams builds if needed, so a controller created
     * later gets them too. A live controller also gets them directly.
     */
    private fun updateStreamInfo(sdkExtraInfo: String, cdnCustomTarget: String) {
        getLiveParams().roomParams.extra = sdkExtraInfo
        getLiveParams().roomParams.extraInfo = cdnCustomTarget
        if (liveController != null) {
            (liveController as HnBaseController<*>).updateExtraInfo(sdkExtraInfo, cdnCustomTarget)
        }
    }

    /**
     * The single exit path after a user's decision. It notifies the server once, detaches the
     * video listener and finishes the room.
     */
    fun closeRoom() {
        if (isExiting) return
        isExiting = true
        presenter.notifyExitedRoom(anchorId, liveUser.userId)

        if (liveController != null) {
            (liveController as HnBaseController<*>).setVideoViewListener(null)
        }

        finishRoom()
    }

    /**
     * Also called directly from the video listener's fatal levels, which skip the isExiting guard
     * and the exit notice.
     */
    open fun finishRoom() {
        releaseRoom()
        finish()
        unregisterReceiver(this)
    }

    /**
     * pressed is true only from the back key (onBackPressedExit). The first back press with the shortcut
     * entry visible only shows the window, and a later press exits.
     */
    open fun exitRoom(pressed: Boolean) {
        // While linked, the user must confirm. Confirming closes the room and then ends the link.
        if (LiveType.linkState == 2) {
            ZADialogUtils.createDialog(DialogConfig(context,
                getString(R.string.exit_system_prompt),
                getString(R.string.linking_sure_out_live),
                getString(R.string.cancel), "",
                getString(R.string.sure),
                "", null,
                DialogInterface.OnClickListener { dialog, _ ->
                    closeRoom()
                    getAudiencePresenter().endLinkDefault(anchorId, liveUser.userId)
                    dialog.dismiss()
                },
                null)).show()
        } else {
            if (applying) {
                ZADialogUtils.createDialog(DialogConfig(context,
                    getString(R.string.exit_system_prompt),
                    getString(R.string.applying_sure_out_live),
                    getString(R.string.cancel), "",
                    getString(R.string.sure),
                    "", null,
                    DialogInterface.OnClickListener { dialog, _ ->
                        closeRoom()
                        dialog.dismiss()
                    },
                    null)).show()
            } else {
                // The shortcut detour needs a back press, a visible shortcut button and a window
                // that is not shown yet. That press shows the window with mode 1 and returns, and
                // the next press exits.
                if (getRoomView() != null && getRoomView()!!.isShotCutVisible() && shortcutWindow != null && !shortcutWindow!!.isShortcutShown() && pressed) {
                    ToastUtils.showToast(this, R.string.again_back_tip)
                    shortcutWindow?.updateVisibility(true, 1)
                    AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(138)
                        .setAccessPointDesc("直播间内点击物理返回键")
                        .setExtString2(anchorId.toString())
                        .report()

                    return
                }
                shortcutWindow?.updateVisibility(false, 0)
                closeRoom()
            }
        }
    }

    /**
     * After release, the user info refresh is skipped.
     */
    override fun updateNimUserInfo() {
        if (finished) return
        super.updateNimUserInfo()
    }

    /**
     * Runs only with the app in the foreground. In linkState 3 it resumes every time. In any other
     * state it resumes only while resumedOnce is true, then clears the flag and sends the resume
     * text.
     */
    override fun onResume() {
        super.onResume()
        if (!ZAUtils.isAppInBackground()) {
            if (LiveType.linkState == 3) {
                if (liveController != null) {
                    (liveController as HnBaseController<*>).resumeLive()
                }
            } else if (resumedOnce) {
                if (liveController != null) {
                    (liveController as HnBaseController<*>).resumeLive()
                }
                resumedOnce = false
                IMManager.getInstance().sendText("RoomActivity.onResume")
            }
        }
    }

    /**
     * Returns true to consume the back press while the room is live, and false once finished.
     */
    override fun onBackPressedExit(): Boolean {
        if (!finished) {
            exitRoom(true)
            return true
        }
        return false
    }

    /**
     * Pauses only when the whole app went to the background, so a dialog or another activity of
     * this app keeps the stream running.
     */
    override fun onStop() {
        super.onStop()
        if (ZAUtils.isAppInBackground()) {
            resumedOnce = true
            if (liveController != null) {
                (liveController as HnBaseController<*>).pauseLive()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The keep-screen-on flag is added before super.onCreate.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_room
    }

    /**
     * The receiver is removed here even after releaseRoom, since only finishRoom removes it earlier.
     * unregisterReceiver nulls it in any case, so a repeat call does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(this)
    }

    /**
     * Left empty so the base broadcast setup runs only from enterRoom.
     */
    override fun initLiveBroadcast() {}

    open fun onVideoStateChanged(uid: Int, muted: Boolean) {}

    /**
     * Called for broadcasts from the registered actions and closes the room through the guarded
     * exit path.
     */
    open fun onReceiveBroadcast() {
        closeRoom()
    }

    /**
     * Listens for four local broadcast actions. A null activity is stored as null and nothing is
     * registered, so unregisterReceiver then has nothing to remove.
     */
    fun registerReceiver(activity: Activity?) {
        registeredContext = activity
        if (registeredContext == null) return
        val filter = IntentFilter()
        filter.addAction("action_live_show_info_dialog")
        filter.addAction("pay_success_vip")
        filter.addAction("action_live_video_push_click")
        filter.addAction("user_info_changed")
        LocalBroadcastManager.getInstance(registeredContext!!).registerReceiver(roomReceiver!!, filter)
    }

    fun unregisterReceiver(`object`: Any?) {
        val context = registeredContext
        if (context != null) {
            roomReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        }
        roomReceiver = null
    }

    /**
     * Holds the activity weakly and drops every message once the room is finished or exiting.
     * Message 2 sets apply status 2, 3 sets it to 0, 7 sends the link user's id to LightenManager,
     * 18 shows loading with msg.obj as its title, 19 hides it, and CAN_SCROLL restores scrolling.
     */
    class AudienceHandler(activity: RoomActivity) : Handler() {
        private val activityRef: WeakReference<RoomActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            if (activity.finished || activity.isExiting) return
            when (msg.what) {
                2 -> {
                    activity.viewManager.footerLayout.refreshIcons()
                    activity.getRoomView()?.setApplyLayoutStatus(2)
                }
                3 -> {
                    activity.viewManager.footerLayout.refreshIcons()
                    activity.getRoomView()?.setApplyLayoutStatus(0)
                }
                7 -> {
                    val data = msg.data
                    if (data != null) {
                        val id = data.getLong("linkMirId", 0L)
                        val linkMirSid = data.getString("linkMirSid", "")
                        LightenManager.sendLinkUserMessage(id, linkMirSid)
                        if (LiveConfigManager.isCurrentUser(id)) {
                            LightenManager.checkAndStart()
                        }
                    }
                }
                // Restores the room's own condition with a new lambda that calls canScroll,
                // replacing the OnScrolledCondition set by onScrolled.
                CAN_SCROLL -> activity.findViewById<RoomViewPager>(R.id.view_pager).canScroll = { activity.canScroll() }
                18 -> {
                    val title = msg.obj as String
                    LoadingManager.showLoading(activity, title, true)
                }
                19 -> LoadingManager.hideLoading(activity)
            }
        }

        companion object {
            const val CAN_SCROLL: Int = 28
        }
    }
}
