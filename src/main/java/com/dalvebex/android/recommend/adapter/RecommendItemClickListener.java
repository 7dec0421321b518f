/*
 * Callback for a tap or a long press on one recommendation item; it receives the non-null item and
 * its position.
 */
package com.dalvebex.android.recommend.adapter;

import com.dalvebex.android.recommend.entity.RecommentEntity;

import org.jetbrains.annotations.NotNull;

public interface RecommendItemClickListener {
    void onItemClick(@NotNull RecommentEntity recommentEntity, int position);

    void onItemLongClick(@NotNull RecommentEntity recommentEntity, int position);
}
