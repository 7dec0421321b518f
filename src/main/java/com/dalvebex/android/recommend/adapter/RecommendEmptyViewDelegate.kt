/*
 * Renders RecommentEmptyEntity placeholder rows in the recommendation list. The first time the row
 * is bound, convert posts work to run after layout. That work clears the background and shrinks
 * the row to its measured height minus 90dp. The resulting height is cached in the delegate, so
 * later binds skip the adjustment.
 */
package com.dalvebex.android.recommend.adapter

import org.jetbrains.anko.backgroundColor
import android.content.Context

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.recommend.R
import com.dalvebex.android.recommend.entity.RecommentBaseEntity
import com.dalvebex.android.recommend.entity.RecommentEmptyEntity
import com.talreren.base.util.DensityUtils


class RecommendEmptyViewDelegate(val context: Context) : ItemViewDelegate<RecommentBaseEntity> {
    /**
     * 0 means not measured yet; the value is shared by every row this delegate binds.
     */
    private var height = 0
    override fun isForViewType(item: RecommentBaseEntity, position: Int): Boolean {
        return item is RecommentEmptyEntity
    }

    override fun convert(holder: ViewHolder, t: RecommentBaseEntity, position: Int) {
        // Stays 0 if the posted work saw zero height, so the next bind tries again; rows bound
        // before the post runs each post their own adjustment.
        if(height == 0 ) {
            val rootView = holder.getView<ConstraintLayout>(R.id.root_view)
            // Posting defers the read until the view has been laid out and its height is known.
            rootView.post(object :Runnable{
                override fun run() {
                    // Color 0 is fully transparent ARGB.
                    rootView.backgroundColor = 0
                    // The cast requires the root_view's layout params to be
                    // RecyclerView.LayoutParams.
                    val params = rootView.layoutParams as RecyclerView.LayoutParams
                    if(rootView.height > 0) {
                        // Example: if 90dp converts to 270 px, a 600 px row becomes 330 px; a row
                        // shorter than 90dp gives a negative value.
                        height = rootView.height - DensityUtils.dp2px(context, 90f)
                        params.height = height
                        rootView.layoutParams = params
                    }
                }
            })
        }

    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_recommend_empty
    }
}
