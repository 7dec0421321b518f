package com.dalvebex.android.message.ui.message.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.adapter.SimpleViewHolder
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.UnreadCountUtils
import com.dalvebex.android.common.utils.ZADateUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.dp55
import com.dalvebex.android.common.utils.ext.invisible
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.widget.CircleSpreadView
import com.dalvebex.android.common.widget.recycler_view.SwipeRecyclerViewAdapter
import com.dalvebex.android.message.R
import com.dalvebex.android.message.ui.message.entity.MessageEntity
import com.dalvebex.android.message.ui.video_date.readLastGetIdsTime
import com.dalvebex.android.message.view.widget.MessageLabelView
import com.dalvebex.android.message.view.widget.NickNameLabelView
import com.talreren.base.util.CollectionUtils
import com.talreren.base.util.DateUtils
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.ViewsUtil

/**
 * Description : 消息列表
 */
class MessageListAdapter(val itemClickListener: ItemClickListener?) :
        SwipeRecyclerViewAdapter<MessageEntity, RecyclerView.ViewHolder>() {

    companion object {
        private val MESSAGE_VIEW_TYPE_NORMAL = 0

        private val MESSAGE_VIEW_TYPE_EMPTY_VIEW = 1

        private val MESSAGE_VIEW_TYPE_RECOMMEND_ANCHOR = 2

        private val MESSAGE_VIEW_TYPE_BLIND_FRIEND_ANCHOR = 3

        private val MESSAGE_VIEW_TYPE_RECOMMEND_HEADER = 4

        private val MESSAGE_VIEW_TYPE_PUSH_OPEN = 5

        private val MESSAGE_VIEW_TYPE_VIDEO_DATE = 6

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        with(LayoutInflater.from(parent.context)) {
            return when (viewType) {
                //空view
                MESSAGE_VIEW_TYPE_EMPTY_VIEW -> {
                    EmptyHolder(inflate(R.layout.adapter_item_empty_view, parent, false))
                }

                //home活体item
                MESSAGE_VIEW_TYPE_RECOMMEND_ANCHOR, MESSAGE_VIEW_TYPE_BLIND_FRIEND_ANCHOR -> {
                    RecommendHolder(inflate(R.layout.adapter_item_message_recommend_anchor_2, parent, false))
                }

                //home livehead分隔item
                MESSAGE_VIEW_TYPE_RECOMMEND_HEADER -> {
                    SimpleViewHolder(inflate(R.layout.adapter_item_message_recommend_room_header, parent, false), viewType)
                }

                //push打开的入口item
                MESSAGE_VIEW_TYPE_PUSH_OPEN -> {
                    PushOpenEnterHolder(inflate(R.layout.adapter_item_message_push_open_enter, parent, false))
                }

                //视频约会入口
                MESSAGE_VIEW_TYPE_VIDEO_DATE -> {
                    VideoDateHolder(inflate(R.layout.adapter_item_message_video_date, parent, false))
                }

                //普通聊天列表item
                else -> {
                    Holder(inflate(R.layout.adapter_item_message_list_2, parent, false))
                }
            }
        }
    }

    fun updateUnreadCount(type: Int, unreadCount: Int) {
        when (type) {
            3 -> {
                val item: MessageEntity? = items.find {
                    it.accountType == 3
                }
                item?.unreadCount = unreadCount
                notifyDataSetChanged()
            }
            4 -> {
                val item: MessageEntity? = items.find {
                    it.accountType == 4
                }
                item?.unreadCount = unreadCount
                notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position < 0 || position >= CollectionUtils.getSize(items)) {
            return super.getItemViewType(position)
        }
        val message = items[position]
        //空view
        if (message.__isEmptyMessage) {
            return MESSAGE_VIEW_TYPE_EMPTY_VIEW
        }
        return when (message.accountType) {
            //特殊item 开启push入口
            -4 -> MESSAGE_VIEW_TYPE_PUSH_OPEN
            -3 -> MESSAGE_VIEW_TYPE_RECOMMEND_ANCHOR
            //home live head item
            -2 -> MESSAGE_VIEW_TYPE_RECOMMEND_HEADER
            -1 -> MESSAGE_VIEW_TYPE_BLIND_FRIEND_ANCHOR
            //视频约会入口
            10 -> MESSAGE_VIEW_TYPE_VIDEO_DATE
            //正常的item
            else -> MESSAGE_VIEW_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EmptyHolder -> holder.bind()
            is Holder -> holder.bind(items[position], position)
            is RecommendHolder -> {
                holder.bind(items[position], position)
            }
            is PushOpenEnterHolder -> {
                holder.bind()
            }
            is VideoDateHolder -> {
                holder.bind(items[position])
            }
        }
    }

    inner class EmptyHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        fun bind() {
            itemView.findViewById<TextView>(R.id.tv_content).text = itemView.context.getString(R.string.message_list_empty_tips)
        }
    }

    inner class PushOpenEnterHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

        fun bind() {
            val itemView = itemView
            ViewsUtil.setThrottledClickListener(itemView.findViewById(R.id.iv_bg)) {
                itemClickListener?.onPushOpenClick()
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(385)
                        .setAccessPointDesc("通知浮条-点击")
                        .report()
            }
            ViewsUtil.setThrottledClickListener(itemView.findViewById(R.id.iv_close)) {
                PreferenceUtil.saveValue(itemView.context, "push_open_tip_close_time", System.currentTimeMillis())
                if (items != null) {
                    if (items.isNotEmpty() && items[0].accountType == -4) {
                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(386)
                                .setAccessPointDesc("通知浮条-关闭按钮-点击")
                                .report()
                        items.removeAt(0)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    inner class RecommendHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

        fun bind(entity: MessageEntity, position: Int) {
            val livingEntity = entity.livingInfo
            val isBlindFriendItem = entity.accountType == -3
            val itemView = itemView
            // 标签
            itemView.findViewById<MessageLabelView>(R.id.view_label).updateLabels(livingEntity.flagList,
                    true, livingEntity.grade, livingEntity.gender)
            itemView.findViewById<NickNameLabelView>(R.id.tvTitle).setNickName(livingEntity.nickname, false, false)

            itemView.findViewById<TextView>(R.id.tvMessageShortcut).apply {
                text = livingEntity.slogan
                setTextColor(ContextCompat.getColor(context, if (isBlindFriendItem) R.color.color_ff848f
                else R.color.color_999999))
            }

            itemView.findViewById<TextView>(R.id.tv_live).setText(R.string.live)
            val csvLive = itemView.findViewById<CircleSpreadView>(R.id.csv_live)
            val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
            csvLive.setup(1, DensityUtils.dp2px(itemView.context, 55f))
            when (livingEntity.liveType) {
                3, 4, 5 -> {
                    itemView.findViewById<TextView>(R.id.tv_live).setBackgroundResource(R.drawable.shape_bg_blind_state_group)
                    csvLive.setCircleDrawable(R.drawable.bg_circle_group)
                    ivIcon.setBackgroundResource(R.drawable.bg_circle_group)
                }

                2 -> {
                    itemView.findViewById<TextView>(R.id.tv_live).setBackgroundResource(R.drawable.shape_bg_blind_state_private)
                    csvLive.setCircleDrawable(R.drawable.bg_circle_private)
                    ivIcon.setBackgroundResource(R.drawable.bg_circle_private)
                }

                9 -> {
                    itemView.findViewById<TextView>(R.id.tv_live).setBackgroundResource(R.drawable.shape_bg_blind_state_private_voice)
                    csvLive.setCircleDrawable(R.drawable.bg_circle_private_voice)
                    ivIcon.setBackgroundResource(R.drawable.bg_circle_private_voice)
                }

                else -> {
                    itemView.findViewById<TextView>(R.id.tv_live).setBackgroundResource(R.drawable.shape_bg_blind_state_public)
                    csvLive.setCircleDrawable(R.drawable.bg_circle_public)
                    ivIcon.setBackgroundResource(R.drawable.bg_circle_public)
                }
            }
            csvLive.startSpread()
            ImageLoaderUtil.loadCircleAvatar(ivIcon,
                    PhotoUrlUtils.cropSquareCentered(livingEntity.avatarURL, DensityUtils.dp2px(itemView.context, 55f)),
                    livingEntity.gender)

            ViewsUtil.setThrottledClickListener(itemView) {
                itemClickListener?.onItemClick(position, entity)
            }
        }
    }

    inner class Holder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

        fun bind(entity: MessageEntity, position: Int) {
            val itemView = itemView
            with(itemView) {
                findViewById<MessageLabelView>(R.id.view_label).updateLabels(entity.flagList, true,
                        entity.grade, entity.gender)
                findViewById<NickNameLabelView>(R.id.tvTitle).setNickName(entity.nickname, false, false)
                findViewById<TextView>(R.id.tvTime).text = if (entity.lastTimeDesc.isNullOrEmpty()) ZADateUtils.formatDateTime(entity.lastTimestamp) else entity.lastTimeDesc
                findViewById<TextView>(R.id.tvMessageShortcut).text = entity.lastContent
                findViewById<TextView>(R.id.tvCount).visibility =
                        if (entity.unreadCount > 0) {
                            (findViewById<TextView>(R.id.tvCount)).text = UnreadCountUtils.formatUnreadCount(entity.unreadCount)
                            View.VISIBLE
                        } else View.GONE

                if (TextUtils.isEmpty(entity.desc)) {
                    findViewById<TextView>(R.id.tvAgeAndProvince).visibility = View.GONE
                } else {
                    (findViewById<TextView>(R.id.tvAgeAndProvince)).text = entity.desc
                    findViewById<TextView>(R.id.tvAgeAndProvince).visibility = View.VISIBLE
                }

                // 如果有直播，显示直播状态
                val livingEntity = entity.livingInfo
                if (livingEntity != null && livingEntity.anchorId != 0L) {
                    findViewById<TextView>(R.id.tv_live).visibility = View.VISIBLE
                    findViewById<CircleSpreadView>(R.id.csv_live).visibility = View.VISIBLE
                    findViewById<CircleSpreadView>(R.id.csv_live).setup(1, DensityUtils.dp2px(context, 55f))
                    when (livingEntity.liveType) {
                        3, 4, 5 -> {
                            findViewById<TextView>(R.id.tv_live).setBackgroundResource(R.drawable.shape_bg_blind_state_group)
                            (findViewById<TextView>(R.id.tv_live)).setText(R.string.live_group_2)
                            findViewById<CircleSpreadView>(R.id.csv_live).setCircleDrawable(R.drawable.bg_circle_group)
                            findViewById<ImageView>(R.id.ivIcon).setBackgroundResource(R.drawable.bg_circle_group)
                        }

                        2 -> {
                            findViewById<TextView>(R.id.tv_live).setBackgroundResource(R.drawable.shape_bg_blind_state_private)
                            (findViewById<TextView>(R.id.tv_live)).setText(R.string.live_private_2)
                            findViewById<CircleSpreadView>(R.id.csv_live).setCircleDrawable(R.drawable.bg_circle_private)
                            findViewById<ImageView>(R.id.ivIcon).setBackgroundResource(R.drawable.bg_circle_private)
                        }

                        9 -> {
                            findViewById<TextView>(R.id.tv_live).setBackgroundResource(R.drawable.shape_bg_blind_state_private_voice)
                            (findViewById<TextView>(R.id.tv_live)).setText(R.string.live_private_voice_2)
                            findViewById<CircleSpreadView>(R.id.csv_live).setCircleDrawable(R.drawable.bg_circle_private_voice)
                            findViewById<ImageView>(R.id.ivIcon).setBackgroundResource(R.drawable.bg_circle_private_voice)
                        }

                        else -> {
                            findViewById<TextView>(R.id.tv_live).setBackgroundResource(R.drawable.shape_bg_blind_state_public)
                            (findViewById<TextView>(R.id.tv_live)).setText(R.string.live_public_2)
                            findViewById<CircleSpreadView>(R.id.csv_live).setCircleDrawable(R.drawable.bg_circle_public)
                            findViewById<ImageView>(R.id.ivIcon).setBackgroundResource(R.drawable.bg_circle_public)
                        }
                    }
                    findViewById<CircleSpreadView>(R.id.csv_live).startSpread()
                } else {
                    findViewById<TextView>(R.id.tv_live).visibility = View.GONE
                    findViewById<CircleSpreadView>(R.id.csv_live).visibility = View.GONE
                    findViewById<CircleSpreadView>(R.id.csv_live).setRepeat(false)
                    findViewById<ImageView>(R.id.ivIcon).setBackgroundResource(0)
                }
                //头像
                ImageLoaderUtil.loadCircleAvatar(findViewById<ImageView>(R.id.ivIcon), PhotoUrlUtils.cropSquareCentered(entity.avatar, DensityUtils.dp2px(context, 55f)), entity.gender)
                if (entity.accountType == 1) {
                    ViewsUtil.setThrottledClickListener(findViewById<ImageView>(R.id.ivIcon)) {
                        itemClickListener?.onAvatarClick(position, entity)
                    }
                } else {
                    ViewsUtil.setThrottledClickListener(findViewById<ImageView>(R.id.ivIcon)) {
                        itemClickListener?.onItemClick(position, entity)
                    }
                }
                ViewsUtil.setThrottledClickListener(this) { itemClickListener?.onItemClick(position, entity) }
            }
            itemView.setOnLongClickListener {
                if (itemClickListener != null && entity.accountType == 1) {
                    itemClickListener.onItemLongClick(position, entity)
                } else {
                    false
                }
            }
        }
    }

    inner class VideoDateHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

        private val avatarView = itemView.findViewById<ImageView>(R.id.iv_avatar)
        private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
        private val contentView = itemView.findViewById<TextView>(R.id.tv_content)
        private val timeView = itemView.findViewById<TextView>(R.id.tv_time)

        fun bind(entity: MessageEntity) {

            val imgUrl = PhotoUrlUtils.cropSquare(entity.avatar, dp55)
            val mine = AccountManager.getInstance()
            ImageLoaderUtil.loadCircleAvatar(avatarView, imgUrl, GenderUtils.getGenderCode(mine.getGender()))
            titleView.text = entity.nickname
            contentView.text = entity.lastContent
            if (DateUtils.isSameDay(readLastGetIdsTime(), System.currentTimeMillis())) {
                timeView.invisible()
            } else {
                timeView.visible()
            }
            itemView.clickWithTrigger {
                RouterManager.buildSlidePostcard("/module_message/VideoDatePlayActivity")
                        .navigation()
                timeView.invisible()
            }
        }
    }

    interface ItemClickListener {

        fun onPushOpenClick()

        fun onItemLongClick(position: Int, entity: MessageEntity): Boolean

        fun onItemClick(position: Int, messageEntity: MessageEntity)

        fun onAvatarClick(position: Int, messageEntity: MessageEntity)

    }
}
