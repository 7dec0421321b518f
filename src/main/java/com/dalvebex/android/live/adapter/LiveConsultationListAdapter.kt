/*
 * Lists consultation entries in a RecyclerView on top of BaseAdapter, which owns items and the
 * placeholder rows. Each in-range position gets type 1 and is bound by ConsultationViewHolder with
 * an avatar, a nickname and label tags. The two placeholder types share one error/empty layout and
 * are bound by the base class, with bindEmptyView supplying the empty-state icon and message.
 * Bound rows carry their entry and position as tags and share the adapter's itemClickHandler.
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
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.widget.FlowLayout
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.ConsultationList
import com.dalvebex.android.live.utils.LiveTagTransferHelper
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

class LiveConsultationListAdapter : BaseAdapter<ConsultationList.Consultation>() {

    /**
     * Rows inside items are type 1. Any other position uses the base type, and -2 and -1 map to
     * the placeholder layout below.
     */
    override fun getItemViewType(position: Int): Int {

        if (position < 0 || items.size <= position) {
            return super.getItemViewType(position)
        }
        return 1
    }

    /**
     * Called through the base class when the empty placeholder is bound, passing this list's empty
     * icon and message.
     */
    override fun bindEmptyView(holder: SimpleViewHolder) {
        bindPlaceholder(holder, R.drawable.icon_live_list_empty, R.string.no_consultation_now)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // Every type besides the two placeholder values, including 1, inflates the consultation
        // row layout.
        return when (viewType) {
            -2, -1 -> {
                val itemView = inflater.inflate(R.layout.item_list_network_error_empty, parent, false)
                SimpleViewHolder(itemView, viewType)
            }
            else -> {
                val itemView = inflater.inflate(R.layout.item_consultation_list, parent, false)
                ConsultationViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatching on the type means items is indexed only for type 1, where the position is
        // known to be in range.
        when (getItemViewType(position)) {
            1 -> {
                holder as ConsultationViewHolder
                holder.bind(position, items[position])
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Declared inner so that bind can reach the adapter's itemClickHandler.
     */
    inner class ConsultationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        private val nicknameView: TextView = itemView.findViewById(R.id.tv_hn_nickname)
        private var flowLayout: FlowLayout = itemView.findViewById(R.id.layout_flow)

        fun bind(position: Int, item: ConsultationList.Consultation) {

            itemView.apply {
                nicknameView.text = item.nickname
                ImageLoaderUtil.loadRoundImage(
                    avatarView,
                    PhotoUrlUtils.cropSquare(item.avatarURL, DensityUtils.dp2px(this.context, 5 * 30F)),
                    item.gender
                )

                // Padding and text size are applied again on every bind, before the tags are set.
                flowLayout.setTextViewHPadding(5)
                flowLayout.setTextViewVPadding(2)
                flowLayout.setTxtSize(10f)
                // Null or empty labels hide the tag row. Otherwise the labels are converted into
                // tag beans using the white color resource.
                if (!item.labels.isNullOrEmpty()) {
                    flowLayout.setVisibility(View.VISIBLE)
                    flowLayout.setTags(LiveTagTransferHelper.consultationTagsToBeans(item.labels, R.color.white))
                } else {
                    flowLayout.setVisibility(View.GONE)
                }
                // The untagged slot holds the entry and view_tag_0 holds the position, so
                // itemClickHandler can read both from the clicked view.
                setTag(item)
                setTag(R.id.view_tag_0, position)
                ViewsUtil.setThrottledClickListener(this, itemClickHandler)
            }
        }
    }

    companion object
}
