/*
 * Lists recently active group members in a RecyclerView. A blank 93dp footer row follows the last
 * member, and a single placeholder row appears when the list is empty and an error or empty state
 * is flagged. getItemCount adds the extra slot, getItemViewType marks the footer position, and
 * onCreateViewHolder builds a holder for each type. onBindViewHolder binds member rows itself and
 * passes placeholder rows to BaseAdapter. Tapping a member opens that user's profile, and tapping
 * a row tagged -2 goes to the network error listener.
 */
package com.dalvebex.android.live.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.adapter.BaseAdapter
import com.dalvebex.android.common.adapter.SimpleViewHolder
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LiveGroupMember
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

class ActiveGroupMemberAdapter : BaseAdapter<LiveGroupMember>() {

    /**
     * With 3 items and neither flag set, positions 0 to 2 use the base type and position 3 becomes
     * the footer; member rows rely on the base type being GROUP_MEMBER_TYPE (0).
     */
    override fun getItemViewType(position: Int) = when {
        !showNetError && !showEmpty && items.size > 0 && position == items.size -> FOOTER_EMPTY_TYPE
        else -> super.getItemViewType(position)
    }

    /**
     * One listener is shared by all rows; it reads the row's data from the view tag, which bind
     * sets to the member.
     */
    private val itemClickListener = View.OnClickListener {
        val tag = it.tag
        when {
            tag != null -> when (tag) {
                is LiveGroupMember -> {
                    ActivitySwitchUtils.openOtherProfile(
                        tag.userId,
                        tag.userSid,
                        MirUserManager.getCurrentUser().userId.toString(),
                        10
                    )
                }
                is Int -> {
                    // 标记为 -2 的占位项点击转给网络错误监听
                    if (tag == -2) {
                        netErrorClickListener?.onClick(it)
                    }
                }
            }
        }
    }

    /**
     * Examples: 0 items with showNetError or showEmpty gives 1 placeholder row; 0 items with
     * neither flag gives 0 rows; 5 items gives 6 rows, the last being the footer.
     */
    override fun getItemCount(): Int {
        val size = items.size
        return when {
            size == 0 -> {
                if (showNetError || showEmpty) {
                    1
                } else {
                    size
                }
            }
            size > 0 -> {
                size + 1
            }
            else -> {
                size
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            GROUP_MEMBER_TYPE -> {
                val view = inflater.inflate(R.layout.item_recent_active_group_members, parent, false)
                GroupMemberHolder(view)
            }
            FOOTER_EMPTY_TYPE -> {
                // A plain View with a fixed height, used only to leave blank space below the last
                // member.
                val bottom88View = View(parent.context)
                val height = DensityUtils.dpToPx(parent.context, 93f)
                bottom88View.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                SimpleViewHolder(bottom88View, viewType)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_list_network_error_empty, parent, false)
                SimpleViewHolder(view, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupMemberHolder -> {
                // items[position] is in range here, because the footer position never gets a
                // GroupMemberHolder.
                holder.bind(items[position])
            }
            is SimpleViewHolder -> {
                when (holder.viewType) {
                    // The footer gets no click listener, so a tap on the blank space does nothing;
                    // every other SimpleViewHolder is bound by BaseAdapter as a placeholder.
                    FOOTER_EMPTY_TYPE -> holder.itemView.setOnClickListener(null)
                    else -> super.onBindViewHolder(holder, position)
                }
            }
        }
    }

    /**
     * Supplies the image and text that BaseAdapter shows in the empty placeholder row.
     */
    override fun bindEmptyView(holder: SimpleViewHolder) {
        bindPlaceholder(holder, R.drawable.img_user_list_empty, R.string.no_active_group_member_yet)
    }

    companion object {
        private const val GROUP_MEMBER_TYPE = 0
        private const val FOOTER_EMPTY_TYPE = 1
    }


    inner class GroupMemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nicknameView = itemView.findViewById<TextView>(R.id.tv_nickname)
        private val detailView = itemView.findViewById<TextView>(R.id.tv_detail)
        private val avatarView = itemView.findViewById<ImageView>(R.id.iv_avatar)

        @SuppressLint("SetTextI18n")
        fun bind(it: LiveGroupMember) {

            nicknameView.text = it.nickname
            // Each known part is prefixed with "·", and then the first dot is dropped; for
            // example, no city, age 28 and height 170 gives "28岁·170cm", and no parts at all gives
            // an empty string.
            val strBuilder = StringBuilder()
            if (!it.workcityStr.isNullOrEmpty()) {
                strBuilder.append("·${it.workcityStr}")
            }
            if (it.age > 0) {
                strBuilder.append("·${it.age}岁")
            }
            if (it.height > 0) {
                strBuilder.append("·${it.height}cm")
            }
            detailView.text = strBuilder.toString().replaceFirst("·", "")

            val avatarURL = it.avatar
            ImageLoaderUtil.loadAvatarForGender(
                avatarView,
                PhotoUrlUtils.cropSquare(avatarURL, DensityUtils.dpToPx(itemView.context, 55f)),
                it.gender
            )

            // The tag is what itemClickListener reads to find the member, so it must be set before
            // the listener fires.
            itemView.tag = it
            ViewsUtil.setThrottledClickListener(itemView, itemClickListener)

        }
    }

}
