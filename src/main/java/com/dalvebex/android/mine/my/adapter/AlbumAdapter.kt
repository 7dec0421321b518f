/*
 * Keeps a list of photo items and shows each one as a circular thumbnail in a RecyclerView, with a
 * mask over any photo whose status is not the passed value. replaceData swaps in a whole new list
 * and redraws every row. removePhoto drops one item by ID and animates only that row. getPhotoUrls
 * copies the URLs out in display order. getItemCount and onBindViewHolder both read the shared
 * photos list, so changes made straight to that public list do not show until the adapter is
 * notified.
 */
package com.dalvebex.android.mine.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.listener.OnItemWithPositionClickListener
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.my.entity.PhotoItem
import com.talreren.base.util.DensityUtils
import kotlinx.android.extensions.LayoutContainer
import org.jetbrains.anko.sdk27.coroutines.onClick

class AlbumAdapter(
        val listener: OnItemWithPositionClickListener<PhotoItem>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list index of each item is its adapter position, so onBindViewHolder reads it directly
     * by position.
     */
    val photos = arrayListOf<PhotoItem>()

    companion object {
        val ITEM_TYPE = 0
        var MAX_COUNT = 6
        // bind hides the mask only when status equals this value, so any other status, such as 0,
        // keeps the mask visible.
        var STATUS_PASSED = 1

        /**
         * 头像审核中的状态值（头像状态 -1 无头像，0 审核中，1 已通过）
         */
        fun verifyingStatus() = 0
    }

    /**
     * Clears the list and notifies a full data change with no diffing, so every visible row is
     * rebound.
     */
    fun replaceData(newData: List<PhotoItem>) {
        photos.clear()
        photos.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * viewType is ignored, so every row inflates the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AlbumHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_album_outer, parent, false))
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = photos[position]
        if (holder is AlbumHolder) holder.bind(item, position)
    }

    /**
     * Returns a new list each time, which is empty when there are no photos.
     */
    fun getPhotoUrls(): ArrayList<String> {
        val list = arrayListOf<String>()
        if (!ZAUtils.isCollectionEmpty(photos)) {
            photos.forEach {
                list.add(it.photoURL)
            }
        }
        return list
    }

    /**
     * Does nothing when no item has the ID, and removes only the first match if IDs repeat.
     */
    fun removePhoto(photoID: String) {
        val find = photos.find { it.photoID == photoID }
        find?.let {
            val index = photos.indexOf(it)
            if (index != -1) {
                photos.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }


    /**
     * The click handler reports adapterPosition rather than the position passed to bind, so it
     * still gives the current row after removePhoto shifts the later rows up.
     */
    inner class AlbumHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(item: PhotoItem, position: Int) {
            // The crop size is 49dp converted to pixels, which is 147px on a screen with density
            // 3.
            ImageLoaderUtil.loadCircleImage(containerView.findViewById(R.id.iv_photo), PhotoUrlUtils.cropSquareCentered(item.photoURL, DensityUtils.dp2px(containerView.context, 49f)))
            containerView.findViewById<ImageView>(R.id.tv_mask).visibility = if (item.status == AlbumAdapter.STATUS_PASSED) View.GONE else View.VISIBLE
            // Each bind sets a new click handler that replaces the previous one, so a recycled row
            // reports its current item.
            itemView.onClick {
                listener?.onItemClick(itemView, item, adapterPosition)
            }
        }
    }

}
