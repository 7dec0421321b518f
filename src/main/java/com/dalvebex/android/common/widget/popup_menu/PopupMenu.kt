/*
 * Shows a fixed-width popup over an activity, listing menu items as text rows. Builder collects
 * the row size, text style, items, click listener and dismiss flag; build() creates the popup and
 * passes the items to its adapter. initViews turns the content view into a list with a divider and
 * creates the adapter. setData needs initViews to have run first, because mAdapter is lateinit. A
 * tap on a row passes the item to the listener and can then close the popup.
 */
package com.dalvebex.android.common.widget.popup_menu

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.R
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BasePopupWindow
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.talreren.base.util.DensityUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import kotlinx.android.extensions.LayoutContainer
import org.jetbrains.anko.textColor

class PopupMenu(val builder: Builder) : BasePopupWindow(builder.activity) {

    private lateinit var mAdapter: MenuAdapter

    override fun getPopupWidth(): Int {
        return DensityUtils.dp2px(BaseApplication.appContext, 96f)
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_menu_layout
    }

    override fun initViews() {
        // The layout's root view is used directly as the list, so popup_menu_layout must have a
        // RecyclerView as its root or this cast fails.
        val recyclerView = contentView as RecyclerView
        recyclerView.layoutManager = FixOOBLinearLayoutManager(recyclerView.context)
        // Draws a 1dp divider line between rows.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(recyclerView.context)
                .colorResId(R.color.color_30_cccccc)
                .size(DensityUtils.dp2px(recyclerView.context, 1f)).build())
        mAdapter = MenuAdapter()
        recyclerView.adapter = mAdapter
    }

    fun setData(data: List<MenuItem>): PopupMenu {
        mAdapter.setData(data)
        return this
    }

    internal inner class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: List<MenuItem> = emptyList()

        /**
         * Keeps a reference to the caller's list rather than a copy, then redraws every row.
         */
        fun setData(data: List<MenuItem>) {
            items = data
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Rows are built in code with no layout file, sized itemWidth by itemHeight; TextView
            // reads textSize in sp.
            return Holder(TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(builder.itemWidth, builder.itemHeight)
                textColor = builder.textColor
                textSize = builder.textSize
                gravity = Gravity.CENTER
            })
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only ever makes a Holder, so this check always passes.
            if (holder is Holder) {
                holder.bind(items[position])
            }
        }

        internal inner class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
            fun bind(item: MenuItem) {
                val textView = containerView as TextView
                // The row's view id is set to the menu id, so the listener gets the item's
                // identity from the view as well as from the item.
                textView.id = item.id
                textView.text = item.content
                // The listener runs first; the popup then closes only when isDismissOnClick is
                // true, which is the default.
                textView.clickWithTrigger {
                    builder.itemClickListener?.onItemClick(textView, item)
                    if (builder.isDismissOnClick) {
                        dismiss()
                    }
                }
            }
        }
    }

    class Builder(val activity: Activity) {
        /**
         * Default rows are 96dp by 45dp, the same width as the popup, with 14sp text.
         */
        var itemWidth: Int = DensityUtils.dp2px(BaseApplication.appContext, 96f)
        var itemHeight: Int = DensityUtils.dp2px(BaseApplication.appContext, 45f)
        var textColor: Int = ContextCompat.getColor(BaseApplication.appContext, R.color.color_333333)
        var textSize: Float = 14f
        var items: List<MenuItem> = emptyList()
        var isDismissOnClick: Boolean = true

        /**
         * The setter is private and hidden from Java, so callers can set a listener only through
         * setItemClickListener.
         */
        @set:JvmSynthetic
        var itemClickListener: OnItemClickListener<MenuItem>? = null
            private set

        fun setData(data: List<MenuItem>): Builder {
            this.items = data
            return this
        }

        fun setItemClickListener(itemClickListener: OnItemClickListener<MenuItem>): Builder {
            this.itemClickListener = itemClickListener
            return this
        }

        fun build(): PopupMenu {
            val popupMenu = PopupMenu(this)
            // Items set on the builder reach the adapter only here; setData returns the same
            // popup.
            return popupMenu.setData(items)
        }

    }
}
