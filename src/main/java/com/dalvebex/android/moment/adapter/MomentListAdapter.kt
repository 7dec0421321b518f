/*
 * Feeds a RecyclerView of moment rows, choosing a holder by each item's showType. setData diffs
 * the new list against dataList, dispatches the changes and then copies the new items in.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all read from that same dataList.
 */
package com.dalvebex.android.moment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dalvebex.android.common.utils.ext.dp10
import com.dalvebex.android.common.utils.ext.dp15
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.ZAAutoScrollBanner
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.adapter.holder.BannerViewHolder
import com.dalvebex.android.moment.adapter.holder.BaseViewHolder
import com.dalvebex.android.moment.adapter.holder.EmptyViewHolder
import com.dalvebex.android.moment.adapter.holder.GridMomentViewHolder
import com.dalvebex.android.moment.adapter.holder.MomentViewHolder
import com.dalvebex.android.moment.adapter.holder.TopicEntranceViewHolder
import com.dalvebex.android.moment.base.BaseMomentListAdapter
import com.dalvebex.android.moment.entity.BaseMomentItemEntity
import com.dalvebex.android.moment.widget.MomentLayout
import com.talreren.base.util.CollectionUtils
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class MomentListAdapter(var config: Config) : BaseMomentListAdapter<BaseMomentItemEntity>() {

    override fun getItems(): MutableList<BaseMomentItemEntity> {
        return dataList
    }

    override fun getItemCount(): Int {
        return getItems().size
    }

    val dataList = arrayListOf<BaseMomentItemEntity>()

    fun setData(dataList: ArrayList<BaseMomentItemEntity>) {
        // DiffCallback holds this.dataList by reference, so the list may be cleared only after
        // calculateDiff has run; true asks DiffUtil to also detect moved rows.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(this.dataList, dataList), true)
        diffResult.dispatchUpdatesTo(this@MomentListAdapter)
        this.dataList.clear()
        this.dataList.addAll(dataList)
    }

    override fun getItemViewType(position: Int): Int {
        // Empty lists and out-of-range positions fall back to the base adapter's type instead of
        // indexing past the list.
        if (CollectionUtils.isEmpty(getItems()) || position < 0 || position >= itemCount) {
            return super.getItemViewType(position)
        }
        return getItems()[position].showType

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: BaseViewHolder<*>
        // Types 3, 4 and 2 get the banner, empty-state and topic-entrance holders; every other
        // type gets a moment row.
        when (viewType) {
            // The banner view is built in code with full width, content height, dp15 side margins
            // and dp10 top and bottom margins.
            3 -> {
                val banner = ZAAutoScrollBanner(parent.context)
                val width = matchParent
                val height = wrapContent
                val layoutParams = RecyclerView.LayoutParams(width, height)
                layoutParams.setMargins(
                    dp15,
                    dp10,
                    dp15,
                    dp10
                )
                banner.layoutParams = layoutParams
                viewHolder = BannerViewHolder(banner, config.source)
            }
            4 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.moment_empty_layout, parent, false)
                viewHolder = EmptyViewHolder(view, config)
            }
            2 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.moment_list_item_hot_topic_entrance, parent, false)
                viewHolder = TopicEntranceViewHolder(view)
            }
            else -> viewHolder = if (config.listType == 1) {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.moment_list_item_video_grid, parent, false)
                GridMomentViewHolder(view)
            } else {
                val view = MomentLayout(parent.context)
                MomentViewHolder(view, config)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The cast holds because every holder from onCreateViewHolder is a BaseViewHolder; each
        // holder gets the whole list along with its own item.
        @Suppress("UNCHECKED_CAST")
        val baseHolder: BaseViewHolder<Any> = holder as BaseViewHolder<Any>
        val item = dataList[position]
        baseHolder.bind(dataList, item)
    }


    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layoutParams = holder.itemView.layoutParams
        // Only applies under a StaggeredGridLayoutManager; other layout managers leave the params
        // untouched.
        if (holder is EmptyViewHolder && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            //占满整行
            layoutParams.isFullSpan = true
        }
    }

}
