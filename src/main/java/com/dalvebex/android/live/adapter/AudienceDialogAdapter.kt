/*
 * Shows a live room's audience in a dialog list, with one spacer row at spacerPosition.
 * getItemViewType returns the spacer type there whenever items is non-empty. onCreateViewHolder
 * picks a layout per type: -2 and -1 give placeholders, 1 gives the spacer, and other types give
 * audience rows. onBindViewHolder queries the type again to decide how to bind. Audience rows read
 * items with the raw position, so items must also hold an entry at spacerPosition for the spacer
 * row to stand in for.
 */
package com.dalvebex.android.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.adapter.BaseAdapter
import com.dalvebex.android.common.adapter.SimpleViewHolder
import com.dalvebex.android.common.manager.StaticConfigManager
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LoyalAudience
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

/**
 * Description： 观众adapter
 */
class AudienceDialogAdapter : BaseAdapter<LoyalAudience>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_SPACER -> {
                val view = inflater.inflate(R.layout.item_live_audience_dialog_header, parent, false)
                SimpleViewHolder(view, viewType)
            }
            -2, -1 -> {
                val view = inflater.inflate(R.layout.item_list_network_error_empty, parent, false)
                SimpleViewHolder(view, viewType)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_live_audience_dialog, parent, false)
                AudienceHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            VIEW_TYPE_SPACER -> {
                val spacer = holder.itemView.findViewById<View>(R.id.spacer)
                // With spacerPosition 0, the spacer row sits at the top and its inner spacer view
                // is hidden; any larger value shows it.
                spacer.visibility = if (spacerPosition > 0) {
                    View.VISIBLE
                } else View.GONE
            }
            // Only type 0 rows are cast to AudienceHolder; placeholder types go to BaseAdapter.
            0 -> {
                (holder as AudienceHolder).bind(items[position])
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun bindEmptyView(holder: SimpleViewHolder) {
        bindPlaceholder(holder, R.drawable.img_user_list_empty, R.string.no_audience_users)
    }

    override fun getItemViewType(position: Int): Int {
        // When items is empty, even position 0 falls through to the base type, so the placeholder
        // row is shown instead of the spacer.
        if (items.isNotEmpty() && position == spacerPosition) {
            return VIEW_TYPE_SPACER
        }
        return super.getItemViewType(position)
    }

    /**
     * 分隔item所在位置
     */
    var spacerPosition = 0

    companion object {
        /**
         * 分隔item
         */
        private const val VIEW_TYPE_SPACER = 1

    }


    inner class AudienceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        private val nicknameView: TextView = itemView.findViewById(R.id.tv_nickname)
        private val genderView: ImageView = itemView.findViewById(R.id.iv_gender)
        private val vipView: ImageView = itemView.findViewById(R.id.iv_vip)
        private val detailView: TextView = itemView.findViewById(R.id.tv_detail)

        fun bind(item: LoyalAudience) {
            nicknameView.text = item.nickname
            genderView.setImageResource(
                if (item.gender == 1) {
                    R.drawable.icon_female
                } else {
                    R.drawable.icon_male
                }
            )
            val nobleGrade = item.nobleGrade
            // Badge priority: a noble grade above 0 shows the noble icon, otherwise a VIP user
            // gets the VIP icon, and otherwise the badge is hidden.
            if (nobleGrade > 0) {
                StaticConfigManager.loadNobleIcon(vipView, nobleGrade)
            } else if (item.isVip) {
                vipView.setImageResource(R.drawable.icon_vip)
                vipView.visibility = View.VISIBLE
            } else {
                vipView.visibility = View.GONE
            }
            detailView.text = item.infoContent
            val avatarURL = item.avatarURL
            ImageLoaderUtil.loadCircleAvatar(
                avatarView,
                PhotoUrlUtils.cropSquare(avatarURL, DensityUtils.dpToPx(itemView.context, 55f)),
                item.gender
            )
            // The tag carries the audience item for the base adapter's itemClickHandler.
            itemView.tag = item
            ViewsUtil.setThrottledClickListener(itemView, itemClickHandler)
        }
    }


}
