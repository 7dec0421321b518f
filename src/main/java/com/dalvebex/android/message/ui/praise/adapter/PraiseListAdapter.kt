/*
 * Renders a swipeable list of message entries for two praise screens, with a separate empty-state
 * row. getItemViewType marks entities flagged __isEmptyMessage, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder sends each holder to either Holder.bindEntity or
 * EmptyHolder.showEmptyTips. The myPraiseMode flag, set at construction, decides whether rows show
 * a like button and which empty text appears. User actions go out through ItemClickListener. A
 * like click sets entity.__showBtnAnim, and a later bind that finds __isShowSendMessageIcon set
 * plays the Lottie animation once and then clears the flag.
 */
package com.dalvebex.android.message.ui.praise.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.UnreadCountUtils
import com.dalvebex.android.common.utils.ZADateUtils
import com.dalvebex.android.common.widget.CircleSpreadView
import com.dalvebex.android.common.widget.recycler_view.SwipeRecyclerViewAdapter
import com.dalvebex.android.message.R
import com.dalvebex.android.message.ui.message.entity.MessageEntity
import com.dalvebex.android.message.view.widget.MessageLabelView
import com.dalvebex.android.message.view.widget.NickNameLabelView
import com.talreren.base.util.CollectionUtils
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

/**
 * Nothing in this class reassigns myPraiseMode, so the mode stays fixed for the adapter's life;
 * itemClickListener may be null, and every click path checks for that.
 */
class PraiseListAdapter(
        private var myPraiseMode: Boolean,
        val itemClickListener: ItemClickListener?
) : SwipeRecyclerViewAdapter<MessageEntity, RecyclerView.ViewHolder>() {

    val isMyPraiseMode: Boolean
        get() = myPraiseMode

    companion object {
        /**
         * Rows that are not empty-state rows use view type 0.
         */
        private const val ITEM_VIEW_TYPE_EMPTY = 1
    }

    /**
     * Each callback gets the position captured when the row was last bound, together with that
     * row's entity.
     */
    interface ItemClickListener {

        fun onItemLongClick(position: Int, messageEntity: MessageEntity): Boolean

        fun onItemClick(position: Int, messageEntity: MessageEntity)

        fun onAvatarClick(position: Int, messageEntity: MessageEntity)

        fun onLikeClick(position: Int, messageEntity: MessageEntity)

        fun onSendMessageClick(position: Int, messageEntity: MessageEntity)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_VIEW_TYPE_EMPTY) {
            EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_empty_view, parent, false))
        } else {
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_praise_list, parent, false))
        }

    }

    /**
     * The bounds check keeps items from being indexed outside its size; out-of-range positions
     * take the superclass's view type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position >= 0 && position < CollectionUtils.size(items)) {
            if (items[position].__isEmptyMessage) {
                ITEM_VIEW_TYPE_EMPTY
            } else 0
        } else super.getItemViewType(position)
    }

    /**
     * A holder of any other type is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyHolder) {
            holder.showEmptyTips()
        } else if (holder is Holder) {
            val entity = items[position]
            holder.bindEntity(entity, position)
        }
    }


    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindEntity(entity: MessageEntity, position: Int) {
            // Every view is looked up by id on each bind, and no references are cached in the
            // holder.
            itemView.findViewById<MessageLabelView>(R.id.view_label).updateLabels(entity.flagList, false, entity.grade, entity.gender)
            itemView.findViewById<NickNameLabelView>(R.id.tvTitle).setNickName(entity.nickname, false, false)
            itemView.findViewById<TextView>(R.id.tvAgeAndProvince).text = entity.desc
            // A null or empty lastTimeDesc falls back to the formatted lastTimestamp; for example,
            // "" shows formatDateTime(lastTimestamp), while any other text is shown as it is.
            itemView.findViewById<TextView>(R.id.tvTime).text = if (entity.lastTimeDesc == null || entity.lastTimeDesc?.isEmpty() == true) {
                ZADateUtils.formatDateTime(entity.lastTimestamp)
            } else {
                entity.lastTimeDesc
            }
            itemView.findViewById<TextView>(R.id.tvMessageShortcut).text = entity.lastContent

            // The badge text is written only in the visible branch; an unreadCount of 0 or less
            // hides the badge and leaves its old text hidden.
            itemView.findViewById<TextView>(R.id.tvCount).visibility = if (entity.unreadCount > 0) {
                itemView.findViewById<TextView>(R.id.tvCount).text = UnreadCountUtils.formatUnreadCount(entity.unreadCount)
                View.VISIBLE
            } else {
                View.GONE
            }
            val info = entity.livingInfo
            // A livingInfo with anchorId 0 counts as not live, the same as a null livingInfo.
            if (info != null && info.anchorId != 0L) {
                itemView.findViewById<TextView>(R.id.tv_live).visibility = View.VISIBLE
                itemView.findViewById<CircleSpreadView>(R.id.csv_live).visibility = View.VISIBLE
                // The spread ring uses the same 55dp size as the avatar crop below.
                itemView.findViewById<CircleSpreadView>(R.id.csv_live).setup(1, DensityUtils.dp2px(itemView.context, 55f))
                // liveType 2, the range 3 to 5, and 9 each get their own badge, ring and avatar
                // background; any other value, including unknown ones, falls to the public style.
                when (info.liveType) {
                    2 -> {
                        itemView.findViewById<TextView>(R.id.tv_live).setBackgroundResource(R.drawable.shape_bg_blind_state_private)
                        itemView.findViewById<TextView>(R.id.tv_live).setText(R.string.live_private_2)
                        itemView.findViewById<CircleSpreadView>(R.id.csv_live).setCircleDrawable(R.drawable.bg_circle_private)
                        itemView.findViewById<ImageView>(R.id.ivIcon).setBackgroundResource(R.drawable.bg_circle_private)
                    }
                    3, 4, 5 -> {
                        itemView.findViewById<TextView>(R.id.tv_live).setBackgroundResource(R.drawable.shape_bg_blind_state_group)
                        itemView.findViewById<TextView>(R.id.tv_live).setText(R.string.live_group_2)
                        itemView.findViewById<CircleSpreadView>(R.id.csv_live).setCircleDrawable(R.drawable.bg_circle_group)
                        itemView.findViewById<ImageView>(R.id.ivIcon).setBackgroundResource(R.drawable.bg_circle_group)
                    }
                    9 -> {
                        itemView.findViewById<TextView>(R.id.tv_live).setBackgroundResource(R.drawable.shape_bg_blind_state_private_voice)
                        itemView.findViewById<TextView>(R.id.tv_live).setText(R.string.live_private_voice_2)
                        itemView.findViewById<CircleSpreadView>(R.id.csv_live).setCircleDrawable(R.drawable.bg_circle_private_voice)
                        itemView.findViewById<ImageView>(R.id.ivIcon).setBackgroundResource(R.drawable.bg_circle_private_voice)
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.tv_live).setBackgroundResource(R.drawable.shape_bg_blind_state_public)
                        itemView.findViewById<TextView>(R.id.tv_live).setText(R.string.live_public_2)
                        itemView.findViewById<CircleSpreadView>(R.id.csv_live).setCircleDrawable(R.drawable.bg_circle_public)
                        itemView.findViewById<ImageView>(R.id.ivIcon).setBackgroundResource(R.drawable.bg_circle_public)
                    }
                }
                // The spread animation starts only after the drawable for the live type has been
                // set.
                itemView.findViewById<CircleSpreadView>(R.id.csv_live).startSpread()
            } else {
                // Recycled holders can arrive still showing a live row, so this branch hides the
                // badge and ring, stops the ring repeating, and clears the avatar background.
                itemView.findViewById<TextView>(R.id.tv_live).visibility = View.GONE
                itemView.findViewById<CircleSpreadView>(R.id.csv_live).visibility = View.GONE
                itemView.findViewById<CircleSpreadView>(R.id.csv_live).setRepeat(false)
                itemView.findViewById<ImageView>(R.id.ivIcon).setBackgroundResource(0)
            }
            // The avatar is loaded after the background is chosen, so the live ring background
            // stays behind the circular image; the URL is cropped to the 55dp size.
            ImageLoaderUtil.loadCircleAvatar(itemView.findViewById<ImageView>(R.id.ivIcon), PhotoUrlUtils.cropSquareCentered(entity.avatar, DensityUtils.dp2px(itemView.context, 55f)), entity.gender)
            // Listeners are replaced on every bind, so they always capture the entity and position
            // of the latest bind.
            ViewsUtil.setThrottledClickListener(itemView.findViewById<ImageView>(R.id.ivIcon), View.OnClickListener { view -> if (itemClickListener != null) itemClickListener.onAvatarClick(position, entity) })
            ViewsUtil.setThrottledClickListener(itemView, View.OnClickListener { view -> if (itemClickListener != null) itemClickListener.onItemClick(position, entity) })
            // With no listener the long click returns false, so the event is not consumed.
            itemView.setOnLongClickListener {
                itemClickListener?.onItemLongClick(position, entity) ?: false
            }
            // Only the mode that is not my-praise shows the like button.
            if (!isMyPraiseMode) {
                itemView.findViewById<LottieAnimationView>(R.id.tvLikeClick).visibility = View.VISIBLE
                //点赞点击事件
                ViewsUtil.setThrottledClickListener(itemView.findViewById<LottieAnimationView>(R.id.tvLikeClick), View.OnClickListener { view ->
                    if (itemClickListener != null) {
                        // After an entity is marked __isShowSendMessageIcon, the same button opens
                        // a message instead of liking.
                        if (entity.__isShowSendMessageIcon) {
                            itemClickListener.onSendMessageClick(position, entity)
                        } else {
                            // The flag is set before the callback, so that a rebind caused by the
                            // listener can see it and play the animation once.
                            entity.__showBtnAnim = true
                            itemClickListener.onLikeClick(position, entity)
                            // Each like click reports an access-point event carrying the entity's
                            // objectId.
                            AccessPointReporter.create()
                                    .setResourceKey("interestingdate")
                                    .setAccessPoint(374)
                                    .setAccessPointDesc("赞我的人-点赞按钮-点击")
                                    .setExtString2(entity.objectId.toString())
                                    .report()
                        }
                    }
                })
                if (entity.__isShowSendMessageIcon) {
                    // Because the flag is cleared here, only the first bind after a like plays the
                    // animation; later binds jump straight to the final frame.
                    if (entity.__showBtnAnim) {
                        entity.__showBtnAnim = false
                        itemView.findViewById<LottieAnimationView>(R.id.tvLikeClick).playAnimation()
                    } else {
                        itemView.findViewById<LottieAnimationView>(R.id.tvLikeClick).setProgress(1f)
                    }
                } else {
                    // Resets a recycled Lottie view to its first frame so that a liked state does
                    // not leak into an unliked row.
                    itemView.findViewById<LottieAnimationView>(R.id.tvLikeClick).setProgress(0f)
                }

            } else {
                itemView.findViewById<LottieAnimationView>(R.id.tvLikeClick).visibility = View.GONE
                // The listener is cleared as well as hidden, so a holder recycled from the other
                // mode keeps no stale handler.
                itemView.findViewById<LottieAnimationView>(R.id.tvLikeClick).setOnClickListener(null)
            }
        }
    }

    inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun showEmptyTips() {
            // The empty message text depends on the mode, and it is set on every bind because it
            // does not come from the entity.
            itemView.findViewById<TextView>(R.id.tv_content).text = if (isMyPraiseMode) {
                itemView.context.getString(R.string.my_praise_list_empty_tips)
            } else {
                itemView.context.getString(R.string.praise_me_list_empty_tips)
            }
        }
    }
}
