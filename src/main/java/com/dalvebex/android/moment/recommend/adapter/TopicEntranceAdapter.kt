/*
 * Feeds a horizontal-or-vertical list of topic entries from a private copy of the data.
 * setDataList swaps that copy and redraws every row, onCreateViewHolder inflates one item layout
 * per row, and bind fills a rounded, square-cropped image and a bold title and forwards taps to
 * topicClickListener along with the item and its position.
 */
package com.dalvebex.android.moment.recommend.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.photoSize
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.callback.OnTopicClickListener
import com.dalvebex.android.moment.entity.TopicEntity
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.moment_recommend_topic_entrance_item_layout.*

/**
 * 话题入口适配器
 */
class TopicEntranceAdapter : RecyclerView.Adapter<TopicEntranceAdapter.ViewHolder>() {

    private val dataList = ArrayList<TopicEntity>()
    var topicClickListener: OnTopicClickListener? = null

    // Copies the elements instead of keeping the caller's list, so later changes to value show up
    // only after another call. An empty list clears every row.
    fun setDataList(value: java.util.ArrayList<TopicEntity>) {
        this.dataList.clear()
        this.dataList.addAll(value)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicEntranceAdapter.ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.moment_recommend_topic_entrance_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: TopicEntranceAdapter.ViewHolder, position: Int) {
        holder.bind(dataList[position], position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(data: TopicEntity, position: Int) {
            containerView.apply {
                // The URL is cropped to a square of photoSize() before loading, with
                // img_pic_defult shown as the placeholder.
                ImageLoaderUtil.loadRoundedImage(iv_topic_image, PhotoUrlUtils.cropSquare(data.topicImg, photoSize()), R.drawable.img_pic_defult, 8)
                tv_topic_title.text = data.topicName
                tv_topic_title.paint.isFakeBoldText = true

                // topicClickListener is read when the tap happens, so it can be set after binding,
                // and a null listener makes the tap do nothing.
                clickWithTrigger {
                    topicClickListener?.onTopicClick(data, position, it)
                }
            }

        }
    }


}
