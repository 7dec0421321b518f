/*
 * Lays out MomentPhoto thumbnails as square tiles whose side comes from
 * OtherProfileActivity.itemWidth. bindItem sets each tile's size and right spacing, makes the
 * image 5dp smaller than the tile on each side, loads a centre-cropped rounded photo, and shows a
 * video icon only for momentType 3.
 */
package com.dalvebex.android.recommend.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.adapter.BaseRecyclerAdapter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.recommend.OtherProfileActivity
import com.dalvebex.android.recommend.R
import com.dalvebex.android.recommend.entity.MomentPhoto
import com.talreren.base.util.DensityUtils

class TrendsAdapter : BaseRecyclerAdapter<MomentPhoto>() {
    override fun createHolder(group: ViewGroup?, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(group?.context).inflate(R.layout.item_profile_trends, group, false)
        return TrendsItemViewHolder(view)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, photo: MomentPhoto?, i: Int) {
        if (holder !is TrendsItemViewHolder) {
            return
        }

        // The layout params are changed in place and then set back, so the view picks up the
        // shared tile size on every bind.
        val itemLp = holder.itemView.layoutParams as RecyclerView.LayoutParams
        itemLp.width = OtherProfileActivity.itemWidth
        itemLp.height = OtherProfileActivity.itemWidth

        // This is the last index, not a count: with 4 items it is 3, so only the tile at position
        // 3 has no right gap and the others get 9dp.
        val itemCount = this.itemCount - 1
        if (i == itemCount) {
            itemLp.rightMargin = 0
        } else {
            itemLp.rightMargin = DensityUtils.dp2px(holder.itemView.context, 9f)
        }
        holder.itemView.layoutParams = itemLp

        // The image side is 5dp less than the tile; the cast expects the image's parent to be a
        // FrameLayout.
        val lp = holder.trendsImage?.layoutParams as FrameLayout.LayoutParams
        lp.width = OtherProfileActivity.itemWidth - DensityUtils.dp2px(BaseApplication.getAppContext(), 5f)
        lp.height = OtherProfileActivity.itemWidth - DensityUtils.dp2px(BaseApplication.getAppContext(), 5f)
        holder.trendsImage?.layoutParams = lp

        // The crop request uses the full tile size, even though the image view is 5dp smaller.
        ImageLoaderUtil.loadRoundedImage(holder.trendsImage, PhotoUrlUtils.cropCenter(photo?.photoURL, OtherProfileActivity.itemWidth, OtherProfileActivity.itemWidth), R.drawable.default_img, 5)
        // A null photo hides the icon just like any type other than 3, so a recycled tile never
        // keeps an old icon.
        holder.videoIconView?.visibility = if (photo != null && photo.momentType == 3) View.VISIBLE else View.GONE
    }

    inner class TrendsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var trendsImage: ImageView? = itemView.findViewById(R.id.iv_trends)
        var videoIconView: ImageView? = itemView.findViewById(R.id.iv_video_icon)
    }
}
