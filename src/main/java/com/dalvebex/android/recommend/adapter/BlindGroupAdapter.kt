/*
 * Shows the groups a user has joined as RecyclerView rows. createHolder inflates item_blind_group
 * into a holder that caches its views. bindItem fills the avatar, group name and introduction,
 * shows the sub-title label only for groups the user owns, and attaches a throttled click that
 * opens the group profile.
 */
package com.dalvebex.android.recommend.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.adapter.BaseRecyclerAdapter
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.recommend.R
import com.dalvebex.android.recommend.entity.JoinedGroupsEntity
import com.talreren.base.util.ViewsUtil

class BlindGroupAdapter : BaseRecyclerAdapter<JoinedGroupsEntity>() {
    override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_blind_group, parent, false)
        return BlindGroupItemViewHolder(v)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, entity: JoinedGroupsEntity?, i: Int) {
        (holder as? BlindGroupItemViewHolder)?.run {
            ImageLoaderUtil.loadAvatar(avatar, entity?.groupAvatar)
            title?.text = entity?.groupName
            desc?.text = entity?.introduce

            // A null entity or null isOwner counts as not owner, so the label is hidden.
            if (entity?.isOwner == true) {
                titleSub?.visibility = View.VISIBLE
            } else {
                titleSub?.visibility = View.GONE
            }
            // Each bind replaces the listener, so a recycled row always opens the entity it
            // currently shows.
            ViewsUtil.setThrottledClickListener(rootView, {
                if (entity != null) {
                    // The group id is passed together with the fixed argument 1.
                    ActivitySwitchUtils.openGroupProfile(entity.groupId, 1)

                }

            })
        }

    }

    /**
     * Views are nullable because findViewById returns null when an id is absent from the inflated
     * layout.
     */
    inner class BlindGroupItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rootView: View? = itemView.findViewById(R.id.root_view)
        var avatar: ImageView? = itemView.findViewById(R.id.iv_avatar)
        var title: TextView? = itemView.findViewById(R.id.tv_title)
        var titleSub : TextView? = itemView.findViewById(R.id.tv_title_sub)
        var desc: TextView? = itemView.findViewById(R.id.tv_des)
    }
}
