/*
 * Callback for a topic tap, passing the non-null topic, its list position and the view it came
 * from.
 */
package com.dalvebex.android.moment.callback;

import android.view.View;

import com.dalvebex.android.moment.entity.TopicEntity;

import org.jetbrains.annotations.NotNull;

public interface OnTopicClickListener {

    void onTopicClick(@NotNull TopicEntity topicEntity, int position, @NotNull View currentOperationLayout);
}
