/*
 * Shows a mixed RecyclerView list of live rooms and banner entries, choosing a row layout from
 * each item's class and, for rooms, its liveType. getItemViewType maps each item to a view type,
 * onCreateViewHolder inflates the matching layout into one of four inner holders, and
 * onBindViewHolder repeats that mapping to cast the holder and item before calling the holder's
 * bind. Room rows store the bound room on their view and share itemClickHandler, while the banner
 * row runs its own auto-scrolling banner. When listType is 0, every data change copies the current
 * Room items into RoomListViewModel's cache, so that cache follows the list while the adapter is
 * attached.
 */
package com.dalvebex.android.live.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.dalvebex.android.common.adapter.BaseAdapter
import com.dalvebex.android.common.adapter.SimpleViewHolder
import com.dalvebex.android.common.banner.BannerAccessPointListener
import com.dalvebex.android.common.banner.NewBannerUtil
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.AutoScrollBanner
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.ZAAutoScrollBanner
import com.dalvebex.android.common.widget.span.SpannedText
import com.dalvebex.android.common.widget.span.TextSpan
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LiveListBannerEntity
import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.entity.Room
import com.dalvebex.android.live.room.RoomListViewModel
import com.dalvebex.android.live.widget.AvatarsLineView
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil
import me.yintaibing.universaldrawable.UniversalDrawableFactory
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource

/**
 * itemSize is written directly into the guest avatar's layout params in RoomViewHolder, so it is
 * used as a pixel size for both width and height.
 */
class LiveListAdapter(private val itemSize: Int) : BaseAdapter<Any>() {

    /**
     * Read when the adapter is attached or detached to decide whether the room cache is synced,
     * and in bindEmptyView to pick the empty message; 2 selects the group-chat wording and any
     * other value the dating wording.
     */
    var listType: Int = 0

    /**
     * Registration happens only for listType 0, so lists of other types never push their rooms
     * into RoomListViewModel.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (listType == 0) {
            registerAdapterDataObserver(dataObserver)
        }
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Mirrors the registration in onAttachedToRecyclerView using the same listType test, so the
     * observer is removed from the lists that added it.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (listType == 0) {
            unregisterAdapterDataObserver(dataObserver)
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * 同步房间列表数据
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            syncRooms()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            syncRooms()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            syncRooms()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            syncRooms()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            syncRooms()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            syncRooms()
        }

        // Keeps only Room entries in list order and drops banners and other items; an adapter
        // without rooms replaces the cache with an empty list.
        private fun syncRooms() {
            val rooms = ArrayList<Room>()
            for (item in items) {
                if (item is Room) {
                    rooms.add(item)
                }
            }
            RoomListViewModel.replaceCachedRooms(rooms)
        }
    }

    /**
     * The empty placeholder uses one image for every list type and changes only its message, based
     * on listType.
     */
    override fun bindEmptyView(holder: SimpleViewHolder) {
        bindPlaceholder(
            holder, R.drawable.icon_live_list_empty,
            if (listType == 2) R.string.no_group_chat_room_now else R.string.no_dating_room_now
        )
    }

    /**
     * Room liveTypes 1, 2 and 9 map to type 0, 3 maps to 1, 7 and 8 map to 3, and every other
     * liveType falls back to 1; a LiveListBannerEntity gives 2. For example a Room with liveType 8
     * becomes type 3 and is shown by TrainingViewHolder. Items of other classes and positions
     * outside items go to the base adapter.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && items.size > position) {
            val item = items[position]
            if (item is Room) {
                return when (item.liveType) {
                    1, 2 -> 0
                    3 -> 1
                    7, 8 -> 3
                    9 -> 0
                    else -> 1
                }
            } else if (item is LiveListBannerEntity) {
                return 2
            }
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Types -2 and -1 share one layout and a SimpleViewHolder that keeps the viewType; any
        // type not matched here, including 0, gets the live room layout.
        return when (viewType) {
            -2, -1 -> {
                val emptyView = inflater.inflate(R.layout.item_list_network_error_empty, parent, false)
                SimpleViewHolder(emptyView, viewType)
            }
            1 -> {
                val groupChatView = inflater.inflate(R.layout.item_group_chat_list, parent, false)
                GroupChatViewHolder(groupChatView)
            }
            2 -> {
                val bannerView = inflater.inflate(R.layout.layout_live_list_banner, parent, false)
                BannerViewHolder(bannerView)
            }
            3 -> {
                val trainingView = inflater.inflate(R.layout.item_live_training_list, parent, false)
                TrainingViewHolder(trainingView)
            }
            else -> {
                val liveView = inflater.inflate(R.layout.item_live_list, parent, false)
                RoomViewHolder(liveView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cases here must match getItemViewType and onCreateViewHolder, because each branch
        // casts both the holder and the item without checking.
        when (getItemViewType(position)) {
            0 -> (holder as RoomViewHolder).bind(position, items[position] as Room)
            1 -> (holder as GroupChatViewHolder).bind(items[position] as Room)
            2 -> (holder as BannerViewHolder).bind(position, items[position] as LiveListBannerEntity)
            3 -> (holder as TrainingViewHolder).bind(position, items[position] as Room)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * item 样式 0
     */
    inner class RoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hostAvatar: ImageView = itemView.findViewById(R.id.iv_hn_avatar)
        val hostNickname: TextView = itemView.findViewById(R.id.tv_hn_nickname)
        val guestAvatar: ImageView = itemView.findViewById(R.id.iv_guest_avatar)
        val roomStatus: TextView = itemView.findViewById(R.id.tv_room_status)
        val guestNickname: TextView = itemView.findViewById(R.id.tv_guest_nickname)
        val guestAge: TextView = itemView.findViewById(R.id.tv_guest_age)
        val livingAnimation: LottieAnimationView = itemView.findViewById(R.id.lottie_living)
        val charmTag: ImageView = itemView.findViewById(R.id.iv_charm_tag)

        /**
         * Takes the first anchor as host and the first cover user as guest, stopping once both are
         * found; a single user with both flags fills both roles.
         */
        fun bind(position: Int, room: Room) {
            val context = itemView.context
            var hostInfo: BaseUserInfoEntity? = null
            var guestInfo: LiveUser? = null
            for (liveUser in room.liveUserInfos) {
                if (hostInfo == null && liveUser.isAnchor) hostInfo = liveUser
                if (guestInfo == null && liveUser.isCover) guestInfo = liveUser
                if (hostInfo != null && guestInfo != null) break
            }
            // Both branches write the nickname and avatar, so a recycled row never keeps a
            // previous room's host.
            if (hostInfo != null) {
                hostNickname.text = hostInfo.nickname
                val uiSize = DensityUtils.dp2px(context, 25f)
                val postUrl = PhotoUrlUtils.cropSquare(hostInfo.avatarURL, uiSize)
                ImageLoaderUtil.loadCircleAvatar(hostAvatar, postUrl, hostInfo.gender)
            } else {
                hostNickname.text = "趣约会"
                hostAvatar.setImageResource(R.drawable.default_circle_avatar)
            }

            // guestSize only sets the crop size of the requested image; the displayed size comes
            // from itemSize below.
            val guestSize = DensityUtils.dp2px(context, 130f)
            guestAvatar.layoutParams?.apply {
                width = itemSize
                height = itemSize
            }
            if (guestInfo != null) {
                // For example age 25 and location X give "25岁 | X", with the "|" separator
                // coloured white_50 through the TextSpan.
                val ageLocationText = "${guestInfo.age}岁 | ${guestInfo.location}"
                guestAge.text = SpannedText(ageLocationText)
                        .spanPlaceholder("|", TextSpan().apply { color = ContextCompat.getColor(context, R.color.white_50) })
                        .build()
                guestAge.paint.isFakeBoldText = true
                guestAge.visibility = View.VISIBLE
                guestNickname.text = guestInfo.showNickname
                val postUrl = PhotoUrlUtils.cropSquare(guestInfo.avatarURL, guestSize)
                ImageLoaderUtil.loadImageWithRadius(guestAvatar, postUrl, guestInfo.gender, DensityUtils.dp2px(context, 12f))
                livingAnimation.visibility = View.VISIBLE
            } else {
                guestAge.visibility = View.GONE
                guestNickname.text = "等待连线"
                guestAvatar.setImageResource(R.drawable.icon_live_list_empty_seat)
                livingAnimation.visibility = View.GONE
            }

            charmTag.visibility = if (room.showCharmingTag) View.VISIBLE else View.GONE
            roomStatus.paint.isFakeBoldText = true
            // Only liveType 9 and 2 get a status label, each with its own text and gradient
            // colours; liveType 1 and any other value hide the label.
            when (room.liveType) {
                9 -> {
                    roomStatus.visible()
                    roomStatus.textResource = R.string.live_private_voice_2
                    UniversalDrawableFactory.createStateless()
                            .shape(1)
                            .radius(context, 15f, 0f, 0f, 15f)
                            .fillMode(2)
                            .linearGradientOrientation(0)
                            .colorGradient(Color.parseColor("#87D6FF"), Color.parseColor("#517FF7"))
                            .asBackground(roomStatus)
                }
                2 -> {
                    roomStatus.visible()
                    roomStatus.textResource = R.string.live_private_2
                    UniversalDrawableFactory.createStateless()
                            .shape(1)
                            .radius(context, 15f, 0f, 0f, 15f)
                            .fillMode(2)
                            .linearGradientOrientation(0)
                            .colorGradient(Color.parseColor("#D186FF"), Color.parseColor("#8968FF"))
                            .asBackground(roomStatus)
                }
                else -> roomStatus.gone()
            }

            // Stores the bound room and its adapter position on the row view; the click handler
            // set next is the same itemClickHandler for every row type.
            itemView.tag = room
            itemView.setTag(R.id.view_tag_0, position)

            ViewsUtil.setThrottledClickListener(itemView, itemClickHandler)
        }

    }

    /**
     * item 样式 1
     */
    inner class GroupChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val background: ImageView = itemView.findViewById(R.id.iv_bg)
        val liveTypeIcon: ImageView = itemView.findViewById(R.id.iv_live_type)
        val avatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val roomTitle: TextView = itemView.findViewById(R.id.tv_room_title)
        val hostName: TextView = itemView.findViewById(R.id.tv_host_name)
        val livingAnimation: LottieAnimationView = itemView.findViewById(R.id.lottie_living)
        val onlineCount: TextView = itemView.findViewById(R.id.tv_online)
        val avatarsView: AvatarsLineView = itemView.findViewById(R.id.view_avatars)
        val redPacketIcon: ImageView = itemView.findViewById(R.id.iv_red_packet)

        fun bind(room: Room) {
            val context = itemView.context
            val avatarSize = DensityUtils.dp2px(context, 100f)
            // Uses a safe call on liveUserInfos, so a missing user list leaves owner null and the
            // default host name and avatar are shown.
            val owner = room.liveUserInfos?.firstOrNull { it.isAnchor }
            roomTitle.text = room.title
            roomTitle.paint.isFakeBoldText = true
            // ext supplies the background, audience count and red packet state; when it is null
            // the run block resets all three so recycled rows show no stale values.
            room.ext?.apply {
                ImageLoaderUtil.loadImageWithPadding(
                        background, backgroundURL, R.drawable.banner_loading_small,
                        10, 0, 10, 0
                )
                onlineCount.text = context.getString(R.string.d_audience, audienceTotal)

                // luckyPacketStatus 0 hides the icon, 1 shows the normal-level icon, and any other
                // value shows the high-level icon.
                if (luckyPacketStatus == 0) {
                    redPacketIcon.visibility = View.GONE
                } else {
                    redPacketIcon.visibility = View.VISIBLE
                    redPacketIcon.imageResource = if (luckyPacketStatus == 1) R.drawable.icon_hongbao_list_normallevel else R.drawable.icon_hongbao_list_highlevel
                }
            } ?: run {
                background.setImageResource(R.drawable.banner_loading_small)
                onlineCount.text = ""
                redPacketIcon.visibility = View.GONE
            }

            // With more than one user, every non-anchor avatar is listed, so four users with one
            // anchor give three avatars. With zero or one user, three "empty" entries are passed
            // instead.
            val avatars = arrayListOf<String>()
            if (room.liveUserInfos != null && room.liveUserInfos.size > 1) {
                room.liveUserInfos.forEach { userInfo ->
                    if (!userInfo.isAnchor) {
                        avatars.add(userInfo.avatarURL)
                    }
                }
            } else {
                for (i in 0 until 3) {
                    avatars.add("empty")
                }
            }
            avatarsView.setAvatars(avatars)

            if (owner != null) {
                hostName.text = context.getString(R.string.s_host_name, owner.nickname)
                ImageLoaderUtil.loadCircleAvatar(avatar, PhotoUrlUtils.cropSquare(owner.avatarURL, avatarSize), owner.gender)
            } else {
                hostName.text = ""
                avatar.setImageResource(R.drawable.default_circle_avatar)
            }

            // Both the image folder and the animation JSON are set in each branch, so switching a
            // recycled row between phone call and wave animation replaces both.
            if (room.liveType == 5) {
                livingAnimation.imageAssetsFolder = "images/live_phone_call"
                livingAnimation.setAnimation("animation/live_phone_call.json")
            } else {
                livingAnimation.imageAssetsFolder = "images/live_pink_wave"
                livingAnimation.setAnimation("animation/live_pink_wave.json")
            }

            // The icon is made visible first and hidden only in the else branch, so a row recycled
            // from a type without an icon shows it again when needed.
            liveTypeIcon.visible()
            when (room.liveType) {
                3 -> liveTypeIcon.imageResource = R.drawable.icon_live_type_seven_video
                4 -> liveTypeIcon.imageResource = R.drawable.icon_live_type_seven_angel_video
                5 -> liveTypeIcon.imageResource = R.drawable.icon_live_type_five_voice
                else -> liveTypeIcon.gone()
            }

            itemView.tag = room
            ViewsUtil.setThrottledClickListener(itemView, itemClickHandler)
        }
    }

    /**
     * Shown for view type 2; the whole LiveListBannerEntity is one list item whose banners scroll
     * inside a single row.
     */
    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val banner: ZAAutoScrollBanner = itemView.findViewById(R.id.banner)

        /**
         * Each bind sets up the banner again: no ratio, radius 4, a 5000 ms interval, a new click
         * listener and new data, then starts auto scrolling.
         */
        fun bind(position: Int, bannerList: LiveListBannerEntity) {
            banner.setRatioEnabled(false)
            banner.setBannerRadius(4)
            banner.setInterval(5000L)
            banner.setOnItemClickListener(object : AutoScrollBanner.OnItemClickListener {
                // Opens the banner at the clicked index, passing 2, and does nothing when the
                // entity has no banner list.
                override fun onItemClick(position: Int) {
                    if (bannerList.banners != null) {
                        NewBannerUtil.openBanner(itemView.context, bannerList.banners[position], 2)
                    }
                }
            })
            // The change listener is attached only when banners is non-null, with the same list
            // and the value 2 used for clicks.
            bannerList.banners?.apply {
                banner.setBannerChangedListener(
                        BannerAccessPointListener(
                                bannerList.banners,
                                2
                        )
                )
            }
            banner.setBannerData(bannerList.banners)
            banner.startAutoScroll()
            itemView.tag = bannerList
            itemView.setTag(R.id.view_tag_0, position)
        }
    }

    /**
     * Shown for view type 3, which getItemViewType assigns to rooms with liveType 7 or 8.
     */
    inner class TrainingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hostAvatar: ImageView = itemView.findViewById(R.id.iv_hn_avatar)
        val hostNickname: TextView = itemView.findViewById(R.id.tv_hn_nickname)
        val background: ImageView = itemView.findViewById(R.id.iv_bg)
        val infoTitle: TextView = itemView.findViewById(R.id.tv_info_title)

        fun bind(position: Int, room: Room) {
            val context = itemView.context
            // Takes the first anchor for the host row; without one, a fixed fallback nickname and
            // the default circle avatar are shown.
            room.liveUserInfos.firstOrNull { it.isAnchor }?.apply {
                hostNickname.text = nickname
                val posterUrl = PhotoUrlUtils.cropSquare(avatarURL, DensityUtils.dp2px(context, 25f))
                ImageLoaderUtil.loadCircleAvatar(hostAvatar, posterUrl, gender)
            } ?: run {
                hostNickname.text = "趣约会"
                hostAvatar.setImageResource(R.drawable.default_circle_avatar)
            }
            // The background comes from room.ext when present, with default_img passed as the
            // fallback for a missing URL and 12 as the corner value.
            ImageLoaderUtil.loadRoundedImage(
                    background,
                    room.ext?.backgroundURL,
                    R.drawable.default_img,
                    12
            )
            infoTitle.text = room.title
            // Puts the lock icon at the end of the title only for rooms that need a password;
            // passing 0 clears any icon left from a recycled binding.
            infoTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0,
                    if (room.needPassword) R.drawable.icon_xiangqin_lock else 0, 0
            )
            // Like RoomViewHolder, stores the room and its position on the view before attaching
            // the shared throttled click handler.
            itemView.tag = room
            itemView.setTag(R.id.view_tag_0, position)
            ViewsUtil.setThrottledClickListener(itemView, itemClickHandler)
        }

    }

}
