/*
 * Renders matchmaker profile cards: the name with a gender icon, the grade as text and stars, a
 * coloured summary line, skill and nature tags, and a photo banner with a page counter.
 * createHolder always inflates the same card layout. bindItem fills every view of a recycled
 * HeadViewHolder from one MathcMakerProfileEntity, returning early for any other holder type.
 * Views left over from a previous item are cleared or overwritten on each bind: the tag row is
 * emptied, both visibility states of the counter are set, and banner data is replaced in both
 * branches.
 */
package com.dalvebex.android.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.adapter.BaseRecyclerAdapter
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.widget.TagView
import com.dalvebex.android.live.R
import com.dalvebex.android.live.one_to_one_chat_video.entity.MathcMakerProfileEntity
import com.talreren.base.util.DensityUtils
import org.jetbrains.anko.textColor

class MatchMakerConsultAdapter : BaseRecyclerAdapter<MathcMakerProfileEntity>() {
    override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder = HeadViewHolder(
        LayoutInflater.from(parent?.context).inflate(R.layout.activity_match_maker_consult_item, parent, false)
    )

    override fun bindItem(holder: RecyclerView.ViewHolder?, item: MathcMakerProfileEntity, position: Int) {
        if (holder !is HeadViewHolder) {
            return
        }

        holder.usernameView?.text = item.nickname ?: ""
        // keep one decimal place, truncated
        val f = (item.grade * 10).toInt() / 10.0f
        holder.gradeView?.text = ZAUtils.formatDecimal(f, "#.0")
        holder.desView?.text = item.buildProfileSummary()

        // The star bar receives the raw grade, while the text shows the truncated value.
        holder.ratingBar?.rating = item.grade
        // Only gender 1 gets the first icon; every other value, including unset ones, falls to the
        // second.
        if (item.gender == 1) {
            holder.usernameView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0)
        } else {
            holder.usernameView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0)
        }

        // Tags are re-added on every bind, so the container must be cleared first or tags from a
        // recycled item would accumulate.
        holder.flowTagLayout?.removeAllViews()
        // Null entries in the label lists are skipped. Skill tags use the first background and
        // nature tags the second, so both groups appear in that order.
        item.labelsSkill?.forEach {
            if (it != null) {
                // Each tag is inflated without a parent and then added to the flow container.
                // Padding is converted from dp per tag to match the device density.
                val tagView = View.inflate(holder.flowTagLayout?.context, R.layout.flowlayout_tag_item, null)
                    .findViewById<TagView>(R.id.tag_view)

                tagView.text = it.labelName
                val leftPadding = DensityUtils.dp2px(holder.flowTagLayout?.context, 14f)
                val topPadding = DensityUtils.dp2px(holder.flowTagLayout?.context, 5f)
                val rightPadding = DensityUtils.dp2px(holder.flowTagLayout?.context, 14f)
                val bottomPadding = DensityUtils.dp2px(holder.flowTagLayout?.context, 5f)

                tagView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
                tagView.textColor = ResourceUtil.getColor(R.color.white)
                tagView.setBackgroundResource(R.drawable.bg_mm_tag1)
                holder.flowTagLayout?.addView(tagView)
            }
        }
        item.labelsNature?.forEach {
            if (it != null) {
                val tagView = View.inflate(holder.flowTagLayout?.context, R.layout.flowlayout_tag_item, null)
                    .findViewById<TagView>(R.id.tag_view)
                tagView.text = it.labelName
                val leftPadding = DensityUtils.dp2px(holder.flowTagLayout?.context, 14f)
                val topPadding = DensityUtils.dp2px(holder.flowTagLayout?.context, 5f)
                val rightPadding = DensityUtils.dp2px(holder.flowTagLayout?.context, 14f)
                val bottomPadding = DensityUtils.dp2px(holder.flowTagLayout?.context, 5f)
                tagView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
                tagView.textColor = ResourceUtil.getColor(R.color.white)
                tagView.setBackgroundResource(R.drawable.bg_mm_tag2)
                holder.flowTagLayout?.addView(tagView)
            }
        }

        // The aspect ratio is configured before setBannerData so the banner is sized by the ratio
        // when data arrives.
        holder.bannerView?.setRadio(1.194f)
        holder.bannerView?.setRatioEnabled(true)

        // With photos, the counter starts at 1 of N. The change listener receives a zero-based
        // index, so page index 2 of 5 shows as 3 of 5.
        if (!ZAUtils.isCollectionEmpty(item.getBannerEntities())) {
            holder.pageNumberView?.visibility = View.VISIBLE
            holder.pageNumberView?.text = ResourceUtil.getFormattedString(R.string.mm_profile_page_count, 1, item.getBannerEntities().size)
            holder.bannerView?.setBannerChangedListener {
                holder.pageNumberView?.text =
                    ResourceUtil.getFormattedString(R.string.mm_profile_page_count, it + 1, item.getBannerEntities().size)
            }
            holder.bannerView?.setBannerData(item.getBannerEntities())
        } else {
            // INVISIBLE rather than GONE keeps the counter's space reserved, and the banner still
            // receives the empty data so a recycled holder drops the previous item's photos.
            holder.pageNumberView?.visibility = View.INVISIBLE
            holder.bannerView?.setBannerData(item.getBannerEntities())
        }
    }

    companion object
}
