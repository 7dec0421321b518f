/*
 * A multi-type RecyclerView adapter over RecommentBaseEntity items; addViewDelegate simply hands
 * each view delegate to the base class's addItemViewDelegate.
 */
package com.dalvebex.android.recommend.adapter

import android.content.Context

import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.recommend.entity.RecommentBaseEntity

class RecommendAdapter(context: Context) : MultiRvAdapter<RecommentBaseEntity>(context) {

    fun addViewDelegate(itemViewDelegate: RecommendItemViewDelegate) {
        addItemViewDelegate(itemViewDelegate)
    }
}
