/*
 * Shows a list of room managers, with a placeholder row for the empty state. onCreateViewHolder
 * picks a layout by view type, and onBindViewHolder sends each manager row to
 * RoomManagerViewHolder.bind. Every other holder goes to the base class. Each bound row carries
 * its RoomManagerEntity as a view tag on both the row and its cancel button, and gets throttled
 * click listeners for both.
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
import com.dalvebex.android.common.widget.LengthControlEditText
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.RoomManagerEntity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

class LiveRoomManagerAdapter : BaseAdapter<RoomManagerEntity>() {

    /**
     * Read at bind time, so it must be set before rows are bound; rows already bound keep whatever
     * value they received.
     */
    var cancelClickListener: View.OnClickListener? = null

    override fun bindEmptyView(viewHolder: SimpleViewHolder) {
        bindPlaceholder(viewHolder, R.drawable.img_user_list_empty, R.string.no_room_managers_yet)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The two negative view types share one placeholder layout wrapped in a SimpleViewHolder;
        // any other type is treated as a manager row.
        val holder = when (viewType) {
            // network error and empty state rows
            -2, -1 -> {
                val view = inflater.inflate(R.layout.item_list_network_error_empty, parent, false)
                SimpleViewHolder(view, viewType)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_live_room_manager, parent, false)
                RoomManagerViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only manager rows index into items directly; placeholder holders are left to the base
        // adapter.
        if (holder is RoomManagerViewHolder) {
            holder.bind(items[position])
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    inner class RoomManagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val avatarView = itemView.findViewById<ImageView>(R.id.iv_avatar)
        val nicknameView = itemView.findViewById<TextView>(R.id.tv_nickname)
        val ageProvinceView = itemView.findViewById<TextView>(R.id.tv_age_province)
        val cancelView = itemView.findViewById<TextView>(R.id.tv_cancel)

        fun bind(entity: RoomManagerEntity) {
            val context = itemView.context
            // The thumbnail URL is requested at the 55dp avatar size converted to pixels.
            val width = DensityUtils.dp2px(context, 55f)
            ImageLoaderUtil.loadAvatarForGender(avatarView, PhotoUrlUtils.getThumbnailUrl(entity.avatarURL, width), entity.gender)

            // shorten long nicknames and append an ellipsis
            var nickname = entity.nickname
            // The computed length is compared against a limit of 16. For a measured length of 20,
            // the excess of 4 is passed to truncateToLength, and "..." is then appended to its
            // result.
            val lengthResult = LengthControlEditText.computeLength(nickname, true)
            val nicknameLength = lengthResult.toInt()
            if (nicknameLength > 16) {
                nickname = LengthControlEditText
                    .truncateToLength(nickname, nicknameLength - 16, true)
                    .toString() + "..."
            }
            nicknameView.text = nickname

            ageProvinceView.text = "${entity.age}·${entity.province}"

            // The tag is set before the listener is attached, so a handler given the view can
            // reach this row's entity.
            itemView.tag = entity
            ViewsUtil.setThrottledClickListener(itemView, itemClickHandler)

            // The cancel button gets its own tag, so cancelClickListener can tell which manager
            // was tapped without knowing the adapter position.
            cancelView.tag = entity
            ViewsUtil.setThrottledClickListener(cancelView, cancelClickListener)
        }
    }
}
