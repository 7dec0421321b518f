/*
 * Gathers the views of a live room layout, all looked up by id under one root ViewGroup. The
 * constructor binds the views every room layout is expected to have. The nullable fields stay null
 * until their init method runs, so callers must call initDanmakuLayout, initGiftEffectLayout,
 * initPanelLayout, initHnLayouts or initRecommendMicLayout before using the matching view. The
 * header's class is a type parameter, so callers read headerLayout as their own header subclass
 * without a cast.
 */
package com.dalvebex.android.live

import android.widget.FrameLayout
import android.widget.ImageView
import android.view.ViewGroup
import com.dalvebex.android.gift_impl.widget.GiftEffectLayout2
import com.dalvebex.android.live.danmaku.DanmakuLayout
import com.dalvebex.android.live.footer.BaseLiveFooter
import com.dalvebex.android.live.header.BaseHeader
import com.dalvebex.android.live.hn_room.HnBaseLayout
import com.dalvebex.android.live.hn_room.HnMaskLayout
import com.dalvebex.android.live.hn_room.dialog.recommend_mic.RecommendMicLayout
import com.dalvebex.android.live.widget.EnterRoomBannerLayout
import com.dalvebex.android.live.widget.RoomManagerLayout
import com.dalvebex.android.live.widget.WishGiftEnterView
import kotlin.jvm.JvmField

/**
 * T only fixes the declared type of headerLayout; the view found under header_layout must really
 * be of that class.
 */
class LiveViewManager<T : BaseHeader> constructor(mContentView: ViewGroup) {
    @JvmField
    var bgView: ImageView
    @JvmField
    var headerLayout: T
    @JvmField
    var footerLayout: BaseLiveFooter
    @JvmField
    var danmakuLayout: DanmakuLayout? = null
    @JvmField
    var enterRoomBannerLayout: EnterRoomBannerLayout
    @JvmField
    var roomManagerLayout: RoomManagerLayout
    @JvmField
    var bannerStub: ViewGroup

    @JvmField
    var wishGiftEnterView: WishGiftEnterView? = null

    @JvmField
    var hnBaseLayout: HnBaseLayout? = null

    @JvmField
    var hnMaskLayout: HnMaskLayout? = null

    @JvmField
    var giftEffectLayout: GiftEffectLayout2? = null

    @JvmField
    var panelLayout: FrameLayout? = null

    /**
     * 推荐上麦弹窗布局
     */
    @JvmField
    var recommendMicLayout: RecommendMicLayout? = null

    val contentView = mContentView

    /**
     * These ids must exist in every layout passed in, since the fields they fill are declared
     * non-null.
     */
    init {
        bgView = contentView.findViewById(R.id.bg_view)
        headerLayout = contentView.findViewById(R.id.header_layout)
        footerLayout = contentView.findViewById(R.id.footer_layout)
        enterRoomBannerLayout = contentView.findViewById(R.id.layout_enter_room_banner)
        bannerStub = contentView.findViewById(R.id.view_stub_banner)
        roomManagerLayout = contentView.findViewById(R.id.layout_live_video_room_manager_announce)
        // Bound here even though it is nullable, so callers still null-check it for layouts
        // without this view.
        wishGiftEnterView = contentView.findViewById(R.id.wish_gift_enter)
    }

    /**
     * Looked up on demand rather than in the constructor, so danmakuLayout is null for rooms that
     * never call this.
     */
    fun initDanmakuLayout() {
        danmakuLayout = contentView.findViewById(R.id.layout_live_video_danmaku)
    }

    fun initGiftEffectLayout() {
        giftEffectLayout = contentView.findViewById(R.id.layout_live_video_gift_effect_2)
    }

    fun initPanelLayout() {
        panelLayout = contentView.findViewById(R.id.layout_panel)
    }

    /**
     * Both views are looked up in one call, so they are either both bound or both still null.
     */
    fun initHnLayouts() {
        hnBaseLayout = contentView.findViewById(R.id.live_container)
        hnMaskLayout = contentView.findViewById(R.id.mir_empty_mask)
    }

    fun initRecommendMicLayout() {
        // initReceiver runs right after the lookup; the safe call skips it when the layout has no
        // such view and the field stays null.
        recommendMicLayout = contentView.findViewById(R.id.layout_recommend_mic_info)
        recommendMicLayout?.initReceiver()
    }

}
