/*
 * Binds FriendEntity items to rows that show a circular avatar, the nickname, an "age·workcity"
 * line and at most one badge icon. The list is replaced as a whole through setItems. A tap on a
 * row is passed to the optional item click listener, along with the entity bound to that row.
 */
package com.dalvebex.android.moment.recommend_guest

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.entity.ConfigFlagEntity
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.moment.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.moment_friend_search_list_item.*
import android.view.View

/**
 * 嘉宾推荐
 */
class FriendsAdapter(val itemClickListener: OnItemClickListener<FriendEntity>?) : RecyclerView.Adapter<FriendsAdapter.ViewHolder>() {
    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private var items = emptyList<FriendEntity>()

    /**
     * This stores the given list and redraws every row without diffing, so each refresh or
     * load-more rebinds the whole list.
     */
    fun setItems(data: List<FriendEntity>) {
        items = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.moment_friend_search_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(entity: FriendEntity) {
            // The avatar URL is cropped to a square whose size is 55dp converted to pixels for
            // this screen.
            ImageLoaderUtil.loadCircleAvatar(iv_avatar, PhotoUrlUtils.cropSquare(entity.avatarURL, ScreenUtils.dpToPx(55f)), entity.gender)
            tv_nickname.text = entity.nickname
            // For example, age 28 and workcity "X" give "28·X".
            tv_profile.text = "${entity.age}·${entity.workcity}"

            // View holders are recycled, so the badges from a previously bound entity must be
            // cleared, or icons would pile up across rows.
            layout_icon_labels.removeAllViews()
            // The type-2 check comes first, so an entity with both flags shows only the matchmaker
            // icon and never the VIP icon.
            if (ConfigFlagEntity.hasType2Enabled(entity.flagList)) {
                val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layout_icon_labels.addView(ImageView(itemView.context).apply {
                    setImageResource(GenderUtils.getMatchmakerIcon(entity.grade, entity.gender))
                }, params)
            } else if (ConfigFlagEntity.hasType1Enabled(entity.flagList)) {
                val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layout_icon_labels.addView(ImageView(itemView.context).apply {
                    setImageResource(R.drawable.icon_vip)
                }, params)
            }

            // The click handler is set again on each bind so that it refers to the entity now
            // shown. If no listener was given, the click does nothing.
            itemView.clickWithTrigger {
                itemClickListener?.onItemClick(it, entity)
            }
        }
    }
}
