/*
 * Shows a vertical list of VIP products from a RecyclerView inflated into this layout, and tracks
 * which one is chosen. setData marks each item whose amount equals defaultAmount as preselected,
 * then hands the same list to ProductAdapter. Tapping a row runs selectProduct, which rewrites
 * every item's defaultSelected flag and redraws all rows, and only then notifies the registered
 * ProductCallback. The view and its adapter hold the same list object, so flags changed here are
 * what the adapter renders on the next bind.
 */
package com.dalvebex.android.mine.pay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.pay.entity.ProductItem
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.pay_vip_product_layout2.view.*
import kotlinx.android.synthetic.main.pay_vip_product_list_item2.*

class VipProductLayout2 @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    // The list object passed to setData, also held by the adapter; selectProduct mutates its items
    // in place.
    private var products: List<ProductItem> = mutableListOf()

    private var callback: ProductCallback? = null

    // Linear scan that returns the first flagged item, so if several are flagged the earliest
    // wins; null for an empty list or when none is flagged.
    private val selected: ProductItem?
        get() {
            for (i in products.indices) {
                if (products[i].isDefaultSelected) {
                    return products[i]
                }
            }
            return null
        }

    private val mAdapter by lazy { ProductAdapter() }

    fun setCallback(callback: ProductCallback) {
        this.callback = callback
    }

    // Amount that setData preselects and that bind uses to show the item label.
    private val defaultAmount = 365

    init {
        orientation = VERTICAL
        initView()
    }

    fun setData(productList: List<ProductItem>) {
        this.products = productList
        // Every matching item is flagged, not just the first; with no match, nothing starts
        // selected.
        for (item in productList) {
            item.defaultSelected = if (item.amount == defaultAmount) 1 else 0

        }
        mAdapter.updateData(productList)
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.pay_vip_product_layout2, this, true)
        rv_product_list.layoutManager = FixOOBLinearLayoutManager(context)
        rv_product_list.isNestedScrollingEnabled = false
        rv_product_list.adapter = mAdapter
    }

    // Flags each item whose id equals id and clears the rest; an unknown id clears all, and
    // duplicate ids flag every copy.
    private fun selectProduct(id: Int) {
        for (i in products.indices) {
            val item = products[i]
            if (id == item.id) {
                item.defaultSelected = 1
            } else {
                item.defaultSelected = 0
            }
        }
        // A full rebind is needed because the previously flagged row also changes.
        mAdapter.notifyDataSetChanged()
    }


    inner class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: List<ProductItem> = mutableListOf()

        fun updateData(dataList: List<ProductItem>) {
            items = dataList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.pay_vip_product_list_item2, viewGroup, false)
            val holder = ProductViewHolder(view)
            // These holders are never recycled, so RecyclerView creates a fresh holder each time
            // it needs one.
            holder.setIsRecyclable(false)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductViewHolder) {
                holder.bind(position, items[position])
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ProductViewHolder(
            override val containerView: View
        ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

            fun bind(position: Int, item: ProductItem) {

                tv_product_item_time.text = (item.amount.toString() + item.unit)
                tv_product_item_name.text = (item.label1)
                tv_product_item_now_price.text = ("\u00A5" + item.getCostString())
                tv_product_item_per_price.text = item.label2

                // With 3 items, only position 2 hides its divider.
                if (position == itemCount - 1) {
                    bottom_divider.visibility = View.GONE
                } else {
                    bottom_divider.visibility = View.VISIBLE
                }

                // Driven by amount, not by the current selection, so the label stays on that row
                // after the user picks another.
                if (item.amount == defaultAmount) {
                    tv_product_item_label.visibility = View.VISIBLE
                } else {
                    tv_product_item_label.visibility = View.GONE
                }

                itemView.setOnClickListener {
                    selectProduct(item.id)
                    // Runs after selectProduct, so the flags are already updated when the callback
                    // fires.
                    callback?.onProductSelected(item)
                }
            }
        }
    }


    interface ProductCallback {
        fun onProductSelected(item: ProductItem?)
    }

}
