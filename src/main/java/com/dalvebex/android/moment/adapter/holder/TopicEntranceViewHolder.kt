/*
 * Shows a horizontal strip of hot topics inside one list row. The nested RecyclerView, its adapter
 * and the click handler are set up once in init, so bind only replaces the adapter's data with the
 * item's list. A topic click opens the topic detail route with source 1 and the topic entity, then
 * sends a report with the topic ID.
 */
package com.dalvebex.android.moment.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.dp24
import com.dalvebex.android.common.utils.ext.dp8
import com.dalvebex.android.common.widget.HorizontalItemDecoration
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.callback.OnTopicClickListener
import com.dalvebex.android.moment.entity.HotTopicListEntity
import com.dalvebex.android.moment.entity.TopicEntity
import com.dalvebex.android.moment.recommend.adapter.TopicEntranceAdapter
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager

class TopicEntranceViewHolder(val view: View) : BaseViewHolder<HotTopicListEntity>(view) {
    /**
     * There is one adapter per holder, kept across binds, so rebinding the row reuses the same
     * nested adapter.
     */
    private val adapter: TopicEntranceAdapter =
        TopicEntranceAdapter()

    init {
        adapter.topicClickListener = object : OnTopicClickListener {
            // The view parameter here hides the holder's view property inside this callback.
            override fun onTopicClick(entity: TopicEntity, position: Int, view: View) {
                RouterManager.buildSlidePostcard("/moment/TopicDetailActivity")
                    .withInt("source", 1)
                    .withSerializable("topic_entity", entity)
                    .navigation()
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(18)
                    .setAccessPointDesc("动态—推荐—各话题tab的点击量")
                    .setExtString1(entity.topicID.toString())
                    .report()
            }

        }
        // Inside with, a bare adapter would mean the RecyclerView's own property, so the holder's
        // field is named with this@TopicEntranceViewHolder.
        with(containerView.findViewById<RecyclerView>(R.id.recycler_view)) {
            layoutManager = FixOOBLinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
            adapter = this@TopicEntranceViewHolder.adapter
            // The decoration is added in init, which runs once per holder. Adding it in bind would
            // stack another decoration on every rebind.
            addItemDecoration(
                HorizontalItemDecoration(
                    dp8,
                    0,
                    dp24
                )
            )
        }

    }

    /**
     * Only the data changes here; the layout manager, decoration and click handler stay as init
     * set them.
     */
    override fun bind(data: List<Any>, item: HotTopicListEntity) {
        adapter.setDataList(item.list)
    }
}
