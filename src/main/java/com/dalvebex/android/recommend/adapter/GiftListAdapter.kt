/*
 * Lists received gifts as RecyclerView rows. createHolder inflates item_gift_list. bindItem
 * requests a square-cropped copy of each gift image sized to a 65dp slot, loads it and shows the
 * gift name, while the description view is kept hidden.
 */
package com.dalvebex.android.recommend.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.adapter.BaseRecyclerAdapter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.recommend.R
import com.dalvebex.android.recommend.entity.UserReceiveEntity
import com.talreren.base.util.DensityUtils

class GiftListAdapter : BaseRecyclerAdapter<UserReceiveEntity>() {
    override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_gift_list, parent, false)
        return GiftListItemViewHolder(v)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, entity: UserReceiveEntity?, i: Int) {
        (holder as? GiftListItemViewHolder)?.run {
            // The crop size is 65dp converted to pixels with the avatar view's context; a null
            // entity passes a null URL.
            val imgUrl = PhotoUrlUtils.cropSquare(
                entity?.imgUrl,
                DensityUtils.dp2px(avatar?.context, 65f)
            )
            ImageLoaderUtil.loadImage(avatar, imgUrl)
            name?.text = entity?.name
            // Hidden on every bind, so the row never shows a description.
            desc?.visibility = View.GONE


        }

    }

    /**
     * Each view may be null if its id is missing from item_gift_list.
     */
    inner class GiftListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatar: ImageView? = itemView.findViewById(R.id.iv_avatar)
        var name: TextView? = itemView.findViewById(R.id.tv_name)
        var desc: TextView? = itemView.findViewById(R.id.tv_des)
    }
}
