/*
 * Base for these holders: exposes the item view as containerView and requires a typed bind.
 */
package com.dalvebex.android.moment.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

abstract class BaseViewHolder<T>(override val containerView: View) :
    RecyclerView.ViewHolder(containerView),
    LayoutContainer {
    abstract fun bind(data: List<Any>, item: T)
}
