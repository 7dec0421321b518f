/*
 * Base RecyclerView adapter holding a list of T. When that list is empty, it shows one placeholder
 * row for an empty or network-error state. getItemCount and getItemViewType turn the two flags
 * into that extra row with a negative view type. bindPlaceholder tags the row with its type, so
 * itemClickHandler can send placeholder clicks to netErrorClickListener and send clicks on rows
 * tagged with other objects to onItemClickListener.
 */
package com.dalvebex.android.common.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.R
import com.dalvebex.android.common.listener.OnItemClickListener
import com.talreren.base.util.ViewsUtil

abstract class BaseAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 是否显示空页面
    var showEmpty = false
    // 是否显示网络错误页面
    var showNetError = false

    // 全局数据源
    val items = ArrayList<T>()
    var onItemClickListener: OnItemClickListener<T>? = null
    var netErrorClickListener: View.OnClickListener? = null

    /**
     * Both flags follow emptiness, so an empty list shows the network-error row, because
     * getItemViewType checks showNetError before showEmpty.
     */
    fun updateEmptyState() {
        showNetError = items.isEmpty()
        showEmpty = items.isEmpty()
    }

    /**
     * Adds items without changing either flag; a null list is ignored.
     */
    open fun appendItems(itemList: List<T>?) {
        itemList?.let {
            items.addAll(it)
        }
    }

    /**
     * A null list just clears the data; an empty result then shows the empty row and never the
     * network-error row.
     */
    open fun replaceItems(itemList: List<T>?) {
        items.clear()
        itemList?.let { items.addAll(it) }
        showEmpty = items.isEmpty()
        showNetError = false
    }

    abstract fun bindEmptyView(holder: SimpleViewHolder)

    fun bindPlaceholder(holder: SimpleViewHolder, resDrawable: Int,
                        resText: Int) {
        val itemView = holder.itemView
        itemView.findViewById<ImageView>(R.id.iv_placeholder).setImageResource(resDrawable)
        itemView.findViewById<TextView>(R.id.tv_content).apply {
            text = itemView.context.getString(resText)
        }
        itemView.apply {
            tag = holder.viewType
            ViewsUtil.setThrottledClickListener(this, itemClickHandler)
        }
    }

    /**
     * With no items and a flag set, returns 1 to make room for the placeholder row; otherwise
     * returns the real size.
     */
    override fun getItemCount(): Int {
        val size = items.size
        if (size == 0) {
            if (showNetError || showEmpty) {
                return 1
            }
        }
        return size
    }

    // 视图类型: -2 网络错误, -1 空页面, 0 普通条目
    override fun getItemViewType(position: Int): Int {
        when {
            position != 0 || items.size != 0 -> return 0
            showNetError -> return -2
            showEmpty -> return -1
        }
        return 0
    }

    /**
     * Binds only placeholder holders; other holders and view types are not bound here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SimpleViewHolder -> {
                when (holder.viewType) {
                    -2 -> {
                        bindPlaceholder(
                            holder, R.drawable.icon_common_net_error,
                            R.string.common_net_error
                        )
                    }
                    -1 -> {
                        bindEmptyView(holder)
                    }
                }
            }
        }
    }

    /**
     * Int tags mark placeholder rows, and of those only -2 reaches netErrorClickListener; an
     * untagged view does nothing.
     */
    val itemClickHandler = View.OnClickListener { v ->
        when (val tag = v.tag) {
            is Int -> {
                when (tag) {
                    -2 -> {
                        netErrorClickListener?.onClick(v)
                    }
                }
            }
            null -> {
            }
            else -> {
                onItemClickListener?.onItemClick(v, tag as T)
            }
        }
    }
}
