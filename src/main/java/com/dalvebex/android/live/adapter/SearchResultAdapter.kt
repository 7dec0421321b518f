/*
 * Displays search results as rows with an avatar, a nickname, and either a live-room badge or a
 * group label. Every view type inflates the same item layout, and onBindViewHolder casts each
 * holder to SearchResultViewHolder and binds items by position. In bind, liveType is checked
 * first, then groupId: a positive liveType shows a badge with matching text and gradient, a
 * positive groupId shows a group label, and otherwise neither appears. Each row stores its
 * SearchResult as the view tag before attaching the throttled item click listener.
 */
package com.dalvebex.android.live.adapter

import android.graphics.Color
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
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.SearchResult
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil
import me.yintaibing.universaldrawable.UniversalDrawableFactory

class SearchResultAdapter : BaseAdapter<SearchResult>() {

    /**
     * viewType is ignored, so every holder this adapter creates is a SearchResultViewHolder, which
     * is what the cast in onBindViewHolder expects.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflateView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false)
        return SearchResultViewHolder(inflateView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SearchResultViewHolder
        viewHolder.bind(items[position])
    }

    override fun bindEmptyView(viewHolder: SimpleViewHolder) {
    }

    inner class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        val nicknameView: TextView = itemView.findViewById(R.id.tv_nickname)
        val joinGroupView: TextView = itemView.findViewById(R.id.tv_join_group)
        val livingLayout: View = itemView.findViewById(R.id.layout_living)
        val roomStatusView: TextView = itemView.findViewById(R.id.tv_room_status)

        fun bind(item: SearchResult) {
            nicknameView.text = item.nickname
            val liveType = item.liveType
            // A positive liveType takes priority over groupId; a row that is both live and has a
            // group shows only the live badge.
            if (liveType > 0) {
                roomStatusView.setText(
                    when (liveType) {
                        3, 4, 5 -> R.string.live_group_5
                        2 -> R.string.live_private_5
                        9 -> R.string.live_private_voice_5
                        else -> R.string.blind_dating
                    }
                )
                // The gradient is chosen with the same grouping as the label above, so a row's
                // text and background colours always belong to the same live type.
                val rgb = UniversalDrawableFactory.createStateless()
                    .shape(2)
                    .fillMode(2)
                when(liveType) {
                    3, 4, 5 -> {
                        rgb.colorGradient(Color.parseColor("#FFFFBE65"), Color.parseColor("#FFFC7C85"))
                    }
                    2 -> {
                        rgb.colorGradient(Color.parseColor("#FFD186FF"), Color.parseColor("#FF8968FF"))
                    }
                    9 -> {
                        rgb.colorGradient(Color.parseColor("#FF87D6FF"), Color.parseColor("#FF517FF7"))
                    }
                    else -> {
                        rgb.colorGradient(Color.parseColor("#FFFF8754"), Color.parseColor("#FFFF2475"))
                    }
                }
                // The background is rebuilt on every bind, so a recycled holder never keeps an
                // earlier row's gradient.
                rgb.asBackground(livingLayout)
                livingLayout.visibility = View.VISIBLE
                joinGroupView.visibility = View.GONE
            } else if (item.groupId > 0) {
                livingLayout.visibility = View.GONE
                // Gender 1 picks the first label; any other value picks the second.
                joinGroupView.text = if (item.gender == 1) "她的相亲群" else "他的相亲群"
                joinGroupView.visibility = View.VISIBLE
            } else {
                joinGroupView.visibility = View.GONE
                livingLayout.visibility = View.GONE
            }
            // The avatar thumbnail is requested at 55dp converted to pixels, the same size the
            // room manager list uses.
            val maxThumbSize = DensityUtils.dp2px(itemView.context, 55f)
            ImageLoaderUtil.loadAvatarForGender(
                avatarView,
                PhotoUrlUtils.getThumbnailUrl(item.avatarURL, maxThumbSize),
                item.gender
            )
            // The tag is set before the listener is attached, so a handler given the clicked view
            // can reach this row's SearchResult.
            itemView.tag = item
            ViewsUtil.setThrottledClickListener(itemView, itemClickHandler)
        }
    }
}
