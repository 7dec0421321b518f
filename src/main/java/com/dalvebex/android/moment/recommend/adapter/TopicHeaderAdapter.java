/*
 * Shows a row of topic names in the recommend feed header and links each one to its topic detail
 * screen. The list is swapped in whole through setTopics, which redraws every row. Each bound row
 * gets a click handler. The handler routes to the topic detail page with the tapped entity, then
 * sends one access-point statistics event carrying that topic's id.
 */
package com.dalvebex.android.moment.recommend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.entity.TopicEntity;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.ViewsUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TopicHeaderAdapter extends RecyclerView.Adapter<TopicHeaderAdapter.ViewHolder> {

    /**
     * Starts as an empty list, but setTopics can replace it with null, which the null checks in
     * getItemCount and onBindViewHolder allow for.
     */
    public List<TopicEntity> topics = new ArrayList<TopicEntity>();

    /**
     * Keeps the caller's list by reference rather than copying it, then redraws every row, so
     * changing that list later without calling this again leaves the rows stale.
     */
    public void setTopics(List<TopicEntity> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_recommend_topic_header_item_layout, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        // Guards against a null or empty list; with getItemCount returning 0 in those cases, this
        // is not normally reached.
        if (CollectionUtils.isEmpty(topics)) {
            return;
        }
        // Captured as final so the click lambda below sends the entity that was bound to this row,
        // even after the holder is reused.
        final TopicEntity entity = topics.get(position);
        holder.topicView.setText(entity.topicName);
        // The listener is replaced on every bind, so a recycled holder never keeps the previous
        // topic's handler.
        holder.topicView.setOnClickListener(view -> {
            RouterManager.buildSlidePostcard("/moment/TopicDetailActivity")
                    .withInt("source", 2)
                    .withSerializable("topic_entity", entity)
                    .navigation();
            // Reported after navigation is started, with the topic id stringified into the first
            // string extra.
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(18)
                    .setAccessPointDesc("动态—推荐—各话题tab的点击量")
                    .setExtString1(String.valueOf(entity.topicID))
                    .report();
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return topics == null ? 0 : topics.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView topicView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each item layout must contain a TextView with id tv_topic, or this cast fails.
            topicView = (TextView) ViewsUtil.findView(itemView, R.id.tv_topic);
        }
    }

}
