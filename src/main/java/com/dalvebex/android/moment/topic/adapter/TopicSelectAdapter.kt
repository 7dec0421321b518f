/*
 * Shows a list of topics in a RecyclerView and marks the one whose ID equals selectedTopicId with
 * a visible marker icon and an accent title colour, while every other row hides the marker and
 * uses a dark title. replaceData swaps in a whole new list and redraws all rows. Each bind loads
 * the image, sets a bold title, applies the selection state and attaches a click handler that
 * passes that row's topic to the registered listener. Assigning selectedTopicId alone does not
 * notify the adapter, so rows change only after a rebind.
 */
package com.dalvebex.android.moment.topic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.entity.TopicEntity

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.moment_layout_topic_select_item.*

import org.jetbrains.anko.textColor

class TopicSelectAdapter : RecyclerView.Adapter<TopicSelectAdapter.TopicHolder>() {

    var mDataList: ArrayList<TopicEntity> = arrayListOf()
    /**
     * With the default 0, no row is marked unless some topic has ID 0.
     */
    var selectedTopicId: Long = 0
    private var itemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicHolder {
        return TopicHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.moment_layout_topic_select_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: TopicHolder, position: Int) {
        val data = mDataList[position]
        holder.bind(data)
    }

    fun replaceData(dataList: List<TopicEntity>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        // Rebinds every row, which also applies a selectedTopicId assigned before this call.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    inner class TopicHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(data: TopicEntity) {
            ImageLoaderUtil.loadRoundedImage(iv_topic_image, data.topicImg, R.drawable.img_pic_defult, 4)
            tv_topic_title.apply {
                paint.isFakeBoldText = true
                text = data.topicName
            }
            // Both branches set the marker and the colour because a recycled holder keeps the
            // state of the row it showed before.
            if (data.topicID == selectedTopicId) {
                iv_topic_selected.visible()
                tv_topic_title.textColor = ContextCompat.getColor(itemView.context, R.color.color_fe5467)
            } else {
                iv_topic_selected.gone()
                tv_topic_title.textColor = ContextCompat.getColor(itemView.context, R.color.color_333333)
            }
            // The listener is read when the tap happens, so one set after binding still gets
            // clicks; if it is null, taps do nothing.
            itemView.clickWithTrigger {
                itemClickListener?.onItemClick(data)
            }
        }
    }

    /**
     * 内部定义点击回调
     */
    interface OnItemClickListener {
        fun onItemClick(topic: TopicEntity)
    }
}
