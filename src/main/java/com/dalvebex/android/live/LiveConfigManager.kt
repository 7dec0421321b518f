/*
 * Process-wide holder for the live-room config fetched from the server, plus related room state.
 * requestConfig queues callbacks and lets one network request run at a time. getOrCreateConfig
 * returns the cached config, or an empty LiveConfig while it triggers a fetch. The seat geometry
 * getters prefer the server mic layout for a live type and fall back to built-in defaults.
 * getLiveUser flattens nested guard, couple and angel info into display fields on the cached user.
 */
package com.dalvebex.android.live

import android.os.Bundle
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.decoration.DecorationUtils
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.view.CommonView
import com.dalvebex.android.live.constants.RatioType
import com.dalvebex.android.live.entity.FreeTasteEntity
import com.dalvebex.android.live.entity.LiveConfig
import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.entity.LiveUserObject
import com.dalvebex.android.live.entity.RoomConfig
import com.dalvebex.android.live.live_views.BaseLiveController
import com.dalvebex.android.live.live_views.entity.Seat
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.PreferenceUtil
import com.talreren.network.ZANetwork

object LiveConfigManager {

    @JvmStatic
    var config: LiveConfig? = null

    /**
     * LiveBroadcastManager resets this to 0 from 1 after ID-card authentication and from 2 after
     * an avatar upload.
     */
    @JvmStatic
    var configStatus = 0

    private val configService: LiveConfigService = ZANetwork.createService(LiveConfigService::class.java)

    @JvmStatic
    var configLoaded = false

    /**
     * While true, requestConfig only queues its callback; onCancel resets it.
     */
    private var requesting = false

    @JvmField
    var buffer = StringBuffer()

    @JvmField
    var tag: String? = ""

    @JvmStatic
    var roomConfig: RoomConfig? = null
    /**
     * Each queued callback is told of success or failure by the in-flight request; onCancel
     * empties the list.
     */
    private val callbacks = ArrayList<LiveConfigCallback>()

    /**
     * 直播模式，0为声网，2为zego网
     */
    @JvmStatic
    var liveMode: Int = 0

    /**
     * 房间内发言限制：0 不限制，1 禁言，2 封禁（发言时只在本地显示）
     */
    @JvmStatic
    var sendLimitState: Int = 0

    /**
     * The getter creates an empty FreeTasteEntity on first read, so reads never yield null despite
     * the nullable type.
     */
    var freeTaste: FreeTasteEntity? = null
        get() {
            if (field == null) {
                field = FreeTasteEntity()
            }
            return field
        }

    // 占位密钥，需替换为实际的 32 字节密钥
    private val secretKey = ByteArray(32)

    @JvmStatic
    fun getSeatX(liveType: Int): Float {
        // The default is computed first and replaced by the x of the server seat with index 0 when
        // the layout for this live type has one; for example, liveType 3 with no layout gives 0f.
        val x = getRatio(liveType, RatioType.X)
        val seat = findSeat(liveType)
        return seat?.x ?: x
    }

    @JvmStatic
    fun getSeatY(liveType: Int): Float {
        val y = getRatio(liveType, RatioType.Y)
        val seat = findSeat(liveType)
        return seat?.y ?: y
    }

    @JvmStatic
    fun getSeatWidth(liveType: Int): Float {
        val width = getRatio(liveType, RatioType.WIDTH)
        val seat = findSeat(liveType)
        return seat?.width ?: width
    }

    @JvmStatic
    fun getSeatHeight(liveType: Int): Float {
        val height = getRatio(liveType, RatioType.HEIGHT)
        val seat = findSeat(liveType)
        return seat?.height ?: height
    }

    @JvmStatic
    fun getSeatAspectRatio(liveType: Int): Float {
        // Unlike the other getters, this takes aspectRatio from the layout entry itself, so a
        // matching layout wins even when it has no seats.
        var aspectRatio = getRatio(liveType, RatioType.ASPECT_RATIO)
        this.config.let {
            val layoutList = getConfigOrDefault().micLayoutList
            val layoutEntity = layoutList?.find {
                it.liveType == liveType
            }
            layoutEntity?.let {
                aspectRatio = it.aspectRatio
            }
        }
        return aspectRatio
    }

    // 麦位位置、大小及长宽比例的默认值
    private fun getRatio(liveType: Int, ratioType: RatioType): Float {
        // Live types 3, 4 and 8 share one set of defaults and every other type uses the second;
        // for example, liveType 1 with WIDTH gives 0.38666666f.
        val ratio = when (liveType) {
            3, 4, 8 -> {
                when (ratioType) {
                    RatioType.X -> 0f
                    RatioType.Y -> 0f
                    RatioType.WIDTH -> 0.33333334f
                    RatioType.HEIGHT -> 0.33175355f
                    RatioType.ASPECT_RATIO -> 0.8886256f
                }
            }
            else -> {
                when (ratioType) {
                    RatioType.X -> 0.30666667f
                    RatioType.Y -> 0f
                    RatioType.WIDTH -> 0.38666666f
                    RatioType.HEIGHT -> 0.4392765f
                    RatioType.ASPECT_RATIO -> 0.96899223f
                }
            }
        }
        return ratio

    }

    private fun findSeat(liveType: Int): Seat? {
        // Returns null if the layout list, the layout for this type, its seats or the seat with
        // index 0 is missing. Reading the config may start a fetch when none is cached.
        getConfigOrDefault().micLayoutList?.run {
            val layoutEntity = find {
                it.liveType == liveType
            }
            layoutEntity?.run {
                micSeats?.find {
                    it.index == 0
                }?.apply {
                    return this
                }
            }

        }
        return null
    }

    @JvmStatic
    @JvmOverloads
    fun requestConfig(callback: LiveConfigCallback?, broadcastLiveUserInfoChanged: Boolean = true, source: Int = 0) {
        // The callback is queued before the gate, so callers arriving during an in-flight request
        // are notified by that same request.
        callback?.run {
            callbacks.add(this)
        }
        if (requesting) {
            return
        }
        requesting = true
        ZANetwork.getRequestManager().request(configService.initConfigInfo)
                .callback(object : ZANetworkCallback<ZAResponse<LiveConfig>>() {
                    override fun onSuccess(response: ZAResponse<LiveConfig>) {
                        config = response.data
                        // Decorations are refreshed from the new config before any callback runs.
                        DecorationUtils.setDecorations(config?.decorateConfig)
                        callbacks.forEach {
                            it.onConfigReady()
                        }
                        // The user_info_changed broadcast, carrying the caller's source, goes out
                        // only after every callback has run.
                        if (broadcastLiveUserInfoChanged) {
                            val args = Bundle()
                            args.putInt("source", source)
                            BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), args, "user_info_changed")
                        }
                    }

                    override fun onCancel() {
                        requesting = false
                        callbacks.clear()
                    }

                    override fun showErrorMessage(s: String?, s1: String?) {
                        super.showErrorMessage(s, s1)
                        callbacks.forEach {
                            it.onConfigFailed()
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        callbacks.forEach {
                            it.onConfigFailed()
                        }
                    }
                })
    }

    @JvmStatic
    fun getConfigOrDefault(): LiveConfig = getOrCreateConfig()

    @JvmStatic
    fun getOrCreateConfig(): LiveConfig {
        // The local copy means the null check and the return read one snapshot of the field.
        var config = config
        if (config == null) {
            requestConfig(null)
            // The empty config is not stored, so each call before the response arrives builds a
            // new one and calls requestConfig again.
            config = LiveConfig()
        }
        return config
    }

    @JvmStatic
    fun requestObjectUserInfo(objectSid: String, liveCommonView: CommonView<LiveUserObject>?) {
        // Binds the request to the view's lifecycle provider when a view is given, and sends an
        // empty sid if the current user has none.
        ZANetwork.getRequestManager(liveCommonView?.getLifecycleProvider()).
                request(configService.getObjectUserInfo(MirUserManager.getCurrentUser().userSid
                        ?: "", objectSid))
                .callback(object : ZANetworkCallback<ZAResponse<LiveUserObject>>() {
                    override fun onSuccess(response: ZAResponse<LiveUserObject>) {
                        liveCommonView?.onDataLoaded(response.data)
                    }

                    override fun showErrorMessage(s: String?, s1: String?) {
                        super.showErrorMessage(s, s1)
                        liveCommonView?.onDataFailed(s, s1)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // Network errors reach the view as empty message strings.
                        liveCommonView?.onDataFailed("", "")
                    }
                })
    }


    /**
     * 是否是当前用户
     */
    @JvmStatic
    fun isCurrentUser(userId: Long): Boolean {
        // Without a cached liveUserInfo, this compares against a fresh LiveUser and also triggers
        // a config fetch.
        val liveUser = getLiveUser()
        return liveUser.userId == userId
    }


    @JvmStatic
    fun getLiveUser(): LiveUser {
        var liveUser = config?.liveUserInfo
        if (liveUser == null) {
            requestConfig(null)
            return LiveUser()
        }
        // Writes the nicknames into the cached user object itself; each block runs only when its
        // nested info is non-null, and otherwise the earlier flat value is kept.
        liveUser.apply {
            this.guardInfo?.run {
                liveUser.guard = liveUser.guardInfo?.maxKingNickname
                liveUser.maxKingStyle = maxKingStyle
            }
            this.coupleInfo?.run {
                liveUser.couple = liveUser.coupleInfo?.nickname
            }
            this.guardAngelInfo?.run {
                liveUser.guardAngel = liveUser.guardAngelInfo?.maxCharmAngelNickname
            }
        }
        return liveUser
    }

    /**
     * 同步一次守护信息
     */
    @JvmStatic
    fun syncGuardInfo(user: LiveUser) {
        // Does nothing until a config with liveUserInfo is cached; otherwise copies both the flat
        // name and the nested info.
        val liveUser = config?.liveUserInfo
        liveUser?.run {
            guard = user.guard
            guardInfo = user.guardInfo
        }
    }

    @JvmStatic
    fun syncGuardAngelInfo(user: LiveUser) {
        val liveUser = config?.liveUserInfo
        liveUser?.run {
            guardAngel = user.guardAngel
            guardAngelInfo = user.guardAngelInfo
        }
    }


    @JvmStatic
    fun syncCoupleInfo(user: LiveUser) {
        val liveUser = config?.liveUserInfo
        liveUser?.run {
            couple = user.couple
            coupleInfo = user.coupleInfo
        }
    }

    /**
     * 判断对象配置信息是否缺失
     */
    @JvmStatic
    fun isConfigEmpty(): Boolean {
        // True only while no config is cached, even an empty one.
        config?.apply {
            return false
        }
        return true
    }

    /**
     * 直播间是否展示系统通知（IM 类型 73）。没有任何配置限制它，始终展示。
     */
    @JvmStatic
    fun canShowSystemNotice(): Boolean = true

    /**
     * 是否展示该主播直播间的公屏聊天（IM 类型 3）。没有任何配置限制它，始终展示。
     */
    @JvmStatic
    fun canShowChat(anchorId: Long): Boolean = true

    @JvmStatic
    fun isLiveSwitchOn(): Boolean {
        return SwitchesManager.getInstance().isQuYueFaceuBeauty
    }

    @JvmStatic
    fun isLogEnabled(): Boolean {
        return PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "LOG_SWITCH", false)
    }

    @JvmStatic
    fun getAppId(controller: BaseLiveController?): String {
        // A liveMode of 2 selects the zego app id and any other value the agora id; the chosen id
        // must be present in the config.
        return if (liveMode == 2) {
            getOrCreateConfig().zegoAppId!!
        } else {
            getOrCreateConfig().agoraAppId!!
        }
    }

    @JvmStatic
    fun getSecretKey(controller: BaseLiveController): ByteArray? {
        // Returns the key only in liveMode 2, and null for every other mode.
        return if (liveMode == 2) {
            secretKey
        } else {
            null
        }
    }
}
