/*
 * Creates and hands out the audience-side room controllers and the two live-media engines, all
 * held as process-wide state in one singleton. enterRoom picks a controller by live type, records
 * the SDK mode, fills the controller with parameters from buildLiveParams and starts broadcasting.
 * buildMicLayout produces the matching single-seat layout. Controllers are held only through weak
 * references, so this object never keeps them alive. The engines are strong cached references that
 * getOrCreateEngine reuses until destroyEngines releases both.
 */
package com.dalvebex.android.live

import android.view.View
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.live.entity.LiveAgoraConfig
import com.dalvebex.android.live.entity.MicLayoutEntity
import com.dalvebex.android.live.group_chat_video.VideoChatController
import com.dalvebex.android.live.hn_room.HnVideoController
import com.dalvebex.android.live.live_views.entity.LiveParams
import com.dalvebex.android.live.live_views.entity.Unit
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.base.util.ZAArray
import com.talreren.live.base.engine.ILiveEngine
import com.talreren.live.base.entity.EngineInitArgs
import io.agora.impl.LiveEngineImpl
import io.zego.impl.ZgEngineImpl
import java.lang.ref.WeakReference

/**
 * 音视频管理类
 */
object LiveControllerManager {

    /**
     * 视频连麦管理类的弱引用
     */
    @JvmField
    var videoChatController: WeakReference<VideoChatController?>? = null
    /**
     * Weak reference to the controller for live type 1; enterRoom sets it and clearControllers
     * drops it.
     */
    @JvmField
    var hnVideoController: WeakReference<HnVideoController?>? = null
    /**
     * 即构引擎
     */
    private var zgEngine: ZgEngineImpl? = null
    /**
     * 声网引擎
     */
    private var agoraEngine: LiveEngineImpl? = null

    @JvmStatic
    fun enterRoom(param: AudienceParamEntity) {
        val application = BaseApplication.getInstance()
        val activity = application.currentActivity
        // Nothing happens when no activity is in the foreground, because each controller is built
        // on the current activity.
        activity?.let {
            // Types 3 and 4 share the group video controller, and type 1 uses its own. Any other
            // type creates no controller and leaves both references as they were.
            when(param.liveType) {
                3, 4 -> {
                    LiveConfigManager.liveMode = param.sdkType
                    val videoChatController = VideoChatController(it)
                    // Only a weak reference is stored, so get() may return null once nothing else
                    // holds the controller.
                    this.videoChatController = WeakReference(videoChatController)
                    videoChatController.setParams(buildLiveParams(param, param.liveType))
                    videoChatController.onBroadcastChanged(true)
                }
                1 -> {
                    LiveConfigManager.liveMode = param.sdkType
                    val hnVideoController = HnVideoController(it)
                    this.hnVideoController = WeakReference(hnVideoController)
                    hnVideoController.setParams(buildLiveParams(param, param.liveType))
                    hnVideoController.onBroadcastChanged(true)
                }
            }
        }
    }

    @JvmStatic
    fun clearControllers() {
        // Only the references are cleared; the controllers are not told to stop or release
        // anything here.
        hnVideoController?.let {
            this.hnVideoController = null
        }
        videoChatController?.let {
            this.videoChatController = null
        }
    }

    /**
     * 构建直播参数
     */
    private fun buildLiveParams(liveJoinParam: AudienceParamEntity, liveMode: Int): LiveParams {
        val liveParams = LiveParams.create()
        // Each block is skipped when create() or roomParams yields null, and the values it would
        // set stay unset.
        liveParams?.let {
            it.roomParams?.let {params ->
                params.roomId = liveJoinParam.roomName
                params.createTime = AccountManager.getInstance().userId
                params.roomType = 2
                params.coverUrl = LiveConfigManager.getLiveUser().avatarURL
                params.notice = liveJoinParam.roomKey
                params.endTime = liveJoinParam.anchorId
                params.title = MirUserManager.getCurrentUser().userSid
                params.scale = LiveConfigManager.getSeatAspectRatio(liveMode)
            }
            it.agoraConfig = LiveAgoraConfig()
            it.agoraConfig?.apply {
                this.profileId = 0
                this.fps = 15
                // The video size is chosen from liveJoinParam.liveType rather than from the
                // liveMode argument; enterRoom passes the same value for both. Type 1 gets 240x368
                // at bitrate 210, and any other type gets 192x192 at bitrate 88, both at 15 fps.
                if (liveJoinParam.liveType == 1) {
                    this.bitrate = 210
                    this.width = 240
                    this.height = 368
                } else {
                    this.bitrate = 88
                    this.width = 192
                    this.height = 192
                }
            }
        }
        return liveParams
    }

    /**
     * 构建麦位信息
     */
    @JvmStatic
    fun buildMicLayout(userId: Long, liveType:Int): MicLayoutEntity {
        val micLayoutEntity = MicLayoutEntity()
        micLayoutEntity.micSeats = ZAArray()
        // Types 1, 3 and 4 each get one seat at index 0 for the given user, with position and size
        // looked up for that type. Any other type returns an entity with an empty seat list.
        when (liveType) {
            1 -> {
                val layout = Unit<View>()
                    .setUid(userId.toInt().toLong())
                    .setPosition(LiveConfigManager.getSeatX(liveType), LiveConfigManager.getSeatY(liveType))
                    .setSize(LiveConfigManager.getSeatWidth(liveType), LiveConfigManager.getSeatHeight(liveType)).setIndex(0)
                micLayoutEntity.micSeats.add(layout)
            }
            3, 4 -> {
                val layout = Unit<View>()
                    .setUid(userId.toInt().toLong())
                    .setPosition(LiveConfigManager.getSeatX(liveType), LiveConfigManager.getSeatY(liveType))
                    .setSize(LiveConfigManager.getSeatWidth(liveType), LiveConfigManager.getSeatHeight(liveType)).setIndex(0)
                micLayoutEntity.micSeats.add(layout)
            }
        }
        return micLayoutEntity
    }

    @JvmStatic
    fun getOrCreateEngine(engineInitArgs: EngineInitArgs): ILiveEngine<*> {
        // A non-null encryptionKey selects the Zego-backed engine, and a null one selects the
        // Agora-backed engine. A cached instance is reused only while its native engine handle is
        // still non-null; otherwise a new one is created and initialized with these arguments.
        // Both engines can be cached at the same time.
        if (engineInitArgs.encryptionKey != null) {
            if (zgEngine == null || zgEngine!!.engine == null) {
                zgEngine = ZgEngineImpl()
                zgEngine?.initEngine(engineInitArgs)
            }
            return zgEngine!!
        } else {
            if (agoraEngine == null || agoraEngine!!.rtcEngine == null) {
                agoraEngine = LiveEngineImpl()
                agoraEngine?.iniRTCEngine(engineInitArgs)
            }
            return agoraEngine!!
        }
    }

    @JvmStatic
    fun destroyEngines() {
        // Releases both cached engines, whichever one is in use, so the next getOrCreateEngine
        // call builds a fresh one.
        agoraEngine?.destroy()
        agoraEngine = null
        zgEngine?.releaseEngine()
        zgEngine = null
    }

}
