/*
 * Backs the horizontal topic strip: each row shows a TopicEntity's name, and selection is kept in
 * the isSelected flags stored on the entities themselves. Selection changes either from outside,
 * through selectTopic, or from a tap. A tap is handed to OnTopicClickListener before the flags are
 * updated and every row is redrawn. isVideoTopic lets callers check a topic's video flag by ID.
 */
package com.dalvebex.android.moment.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.entity.TopicEntity;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.ViewsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表adapter
 */
public class TopicListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TopicEntity> topics;
    private OnTopicClickListener listener;

    public TopicListAdapter(Context context) {
        this.context = context;
        topics = new ArrayList<>();
    }

    public void setTopics(List<TopicEntity> topics) {
        // Stores the caller's list itself, so isSelected changes made here show up in the caller's
        // entities. Null is allowed and counts as empty.
        this.topics = topics;
        notifyDataSetChanged();
    }

    public List<TopicEntity> getTopics() {
        return topics;
    }

    /**
     * Returns the flag of the first topic with this ID, or false when the ID is absent or the list
     * is empty.
     */
    public boolean isVideoTopic(long topicId) {
        if(CollectionUtils.isEmpty(topics)) return false;
        for (TopicEntity topic : topics) {
            if(topic.topicID == topicId) {
                return topic.isVideoTopic;
            }
        }
        return false;
    }

    /**
     * Selects exactly the topics whose ID equals topicId and clears the rest. An unknown ID clears
     * every selection, and a null list does nothing because the count is 0.
     */
    public void selectTopic(long topicId) {
        int count = getItemCount();
        for(int i=0; i<count; i++) {
            TopicEntity topic = topics.get(i);
            topic.isSelected = topic.topicID ==topicId;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTopicItem((ViewHolder)holder, position);
    }

    public ViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.moment_recommend_topic_item_layout, parent, false);
        return new ViewHolder(itemView);
    }
    public void bindTopicItem(ViewHolder holder, final int position) {
        if(CollectionUtils.isEmpty(topics)) return;
        TopicEntity entity = topics.get(position);
        holder.topicText.setText(entity.topicName);
        // Selected rows get white text and others get color_999999. setSelected below also sets
        // the text view's selected state.
        if (entity.isSelected) {
            holder.topicText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.topicText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        }
        holder.topicText.setSelected(entity.isSelected);
        // position is captured at bind time. notifyDataSetChanged after each selection rebinds
        // every row, which refreshes it.
        holder.topicText.setOnClickListener(v -> onTopicClicked(entity,position, holder, v));
    }

    private void onTopicClicked(TopicEntity entity, int position, ViewHolder holder, View v) {
        // A tap on the topic that is already selected is ignored, and with no listener set a tap
        // changes nothing.
        if (entity.isSelected) return;
        if (listener != null) {
            listener.onTopicClick(entity,position, holder.topicText);
            // Selects only the tapped index. For example, tapping position 2 in a list of 4 leaves
            // index 2 selected and clears 0, 1 and 3.
            for (int i = 0; i < topics.size(); i++) {
                if (position == i) {
                    topics.get(position).isSelected = true;
                } else {
                    topics.get(i).isSelected = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView topicText;

        public ViewHolder(View itemView) {
            super(itemView);
            topicText = (TextView) ViewsUtil.findView(itemView,R.id.tv_topic);
        }
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }
    public interface OnTopicClickListener {
        void onTopicClick(TopicEntity topic, int position,View v);
        void onTopicScrolled(int dx,int dy);
    }
}
