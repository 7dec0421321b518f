/*
 * Feeds a RecyclerView strip of user avatars, choosing the row layout and binder from the
 * constructor's style value. For styles 3, 4, 5 and 8, each row is inflated with the crowned
 * layout and bound by LoyalAudienceHolder, which treats the item as a LoyalAudience and decorates
 * the first three positions. Every other style shows a plain circular avatar in a
 * SimpleViewHolder. The list and click listener are set from outside and read at bind time, when
 * each row gets its entry as a tag and the throttled listener, while maxCount caps how many rows
 * appear.
 */
package com.dalvebex.android.live.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.adapter.SimpleViewHolder
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LoyalAudience
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

import java.text.NumberFormat

import me.yintaibing.universaldrawable.UniversalDrawableFactory

/**
 * style is fixed for the adapter's life and decides the layout and binder of every row; a maxCount
 * of zero or less means no cap.
 */
class HeaderUserAdapter<T : BaseUserInfoEntity>(@LiveHeaderUserStyle val style: Int, val maxCount: Int = 0) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setItems is called; a null list counts as zero rows, and binding then returns
     * early.
     */
    private var items: List<T>? = null

    private var clickListener: View.OnClickListener? = null

    fun setClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    /**
     * Only swaps the list reference; nothing here notifies the RecyclerView, so the caller must
     * request a refresh for new items to appear.
     */
    fun setItems(list: List<T>?) {
        this.items = list
    }

    override fun getItemCount(): Int {
        val itemCount = items?.size ?: 0
        // Example: 8 items with maxCount 5 give 5 rows; with maxCount 0 all 8 rows show.
        return if (maxCount > 0) {
            minOf(itemCount, maxCount)
        } else {
            itemCount
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The choice depends only on style, never on viewType, so every row of one adapter gets
        // the same holder class, which the cast in onBindViewHolder relies on.
        return when (style) {
            // These styles show loyal audience entries with crowns
            3, 4, 5, 8 -> {
                val itemView = inflater.inflate(
                    R.layout.item_live_header_user_with_crown,
                    parent,
                    false
                )
                LoyalAudienceHolder(itemView)
            }
            else -> {
                val itemView = inflater.inflate(
                    R.layout.item_live_header_user,
                    parent,
                    false
                )
                SimpleViewHolder(itemView, 0)
            }
        }


    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val infoItem = items
        // Skips binding if the list was cleared or shrank below this position after the row count
        // was read.
        if (infoItem == null || infoItem.size <= position) return
        when (style) {
            3, 4, 5, 8 -> {
                holder as LoyalAudienceHolder
                // For these styles, the element at this position must actually be a LoyalAudience
                // for the cast to succeed.
                holder.bind(infoItem[position] as LoyalAudience, position)
            }
            else -> {
                val item = infoItem[position]
                (holder.itemView as ImageView).apply {
                    ImageLoaderUtil.loadCircleAvatar(
                        this,
                        PhotoUrlUtils.cropSquare(item.avatarURL, DensityUtils.dp2px(holder.itemView.context, 25F)),
                        item.gender
                    )
                }
                holder.itemView.setTag(R.id.view_tag_0, item)
            }
        }
        // The listener is attached again on every bind and receives the row view, whose view_tag_0
        // tag holds the bound entry.
        clickListener?.apply {
            ViewsUtil.setThrottledClickListener(holder.itemView, this)
        }
    }

    /**
     * Looks up the crowned layout's four child views once per inflation and reuses them for every
     * later bind.
     */
    class LoyalAudienceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        private val crownView: ImageView = itemView.findViewById(R.id.iv_crown)
        private val strokeView: View = itemView.findViewById(R.id.iv_stroke)
        private val scoreView: TextView = itemView.findViewById(R.id.tv_score)


        /**
         * Only positions 0 to 2 with a positive roseCount show the crown, the colored stroke and
         * the score badge. Every other case hides all three views, which also clears decorations
         * that a recycled holder kept from an earlier top position.
         */
        fun bind(item: LoyalAudience, position: Int) {
            when (position) {
                0, 1, 2 -> {
                    crownView.setImageResource(
                        when (position) {
                            0 -> R.drawable.icon_live_header_crown_0
                            1 -> R.drawable.icon_live_header_crown_1
                            else -> R.drawable.icon_live_header_crown_2
                        }
                    )
                    // The same per-position color is used for the stroke around the avatar and for
                    // the fill behind the score.
                    val color = Color.parseColor(
                        when (position) {
                            0 -> "#FFB953"
                            1 -> "#93A7BC"
                            else -> "#C78434"
                        }
                    )
                    UniversalDrawableFactory.createStateless().shape(
                        3
                    ).strokeWidth(itemView.context, 1F).colorStroke(color).asBackground(strokeView)
                    if (item.roseCount > 0) {
                        scoreView.text = formatCount(item.roseCount)
                        UniversalDrawableFactory.createStateless().shape(2).colorFill(color)
                            .asBackground(scoreView)
                        scoreView.visibility = View.VISIBLE
                        crownView.visibility = View.VISIBLE
                        strokeView.visibility = View.VISIBLE
                    } else {
                        scoreView.visibility = View.GONE
                        crownView.visibility = View.GONE
                        strokeView.visibility = View.GONE
                    }
                }
                else -> {
                    scoreView.visibility = View.GONE
                    crownView.visibility = View.GONE
                    strokeView.visibility = View.GONE
                }
            }
            // The avatar is loaded for every position, cropped to a square of 35dp converted to
            // pixels.
            ImageLoaderUtil.loadAvatar(
                avatarView, PhotoUrlUtils.cropSquare(
                    item.avatarURL, DensityUtils.dp2px(
                        itemView.context, 35F
                    )
                )
            )
            itemView.setTag(R.id.view_tag_0, item)
        }

        /**
         * Example: 9999 returns "9999". 12345 becomes 1.2345, which is formatted with exactly one
         * fraction digit, "1.2" in the default locale's style, and the fixed suffix character is
         * then appended.
         */
        private fun formatCount(count: Int): String {
            return if (count < 10000) {
                count.toString()
            } else {
                val formatter: NumberFormat = NumberFormat.getNumberInstance()
                formatter.minimumFractionDigits = 1
                formatter.maximumFractionDigits = 1
                return "${formatter.format(count / 10000.0)}\u4e07"
            }
        }
    }
}
