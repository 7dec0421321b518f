/*
 * Shows a vertical list of membership products with a pay button and keeps one chosen product.
 * setData stores the list, preselects the item whose amount is 365 and gives the same list to the
 * adapter. Tapping a row calls selectProduct, which changes the selection flags in place and
 * redraws every row. The pay button reports the first selected item, or null, through
 * ProductCallback.
 */
package com.dalvebex.android.mine.pay.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.pay.entity.ProductItem
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager

import kotlinx.android.extensions.LayoutContainer

import me.yintaibing.universaldrawable.view.UniversalDrawableButton

class VipProductLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    // 支持包
    private var productList: List<ProductItem> = ArrayList()
    /**
     * Stays null until setCallback is called, and pay button taps do nothing before then.
     */
    private var callback: ProductCallback? = null

    private val mAdapter by lazy { ProductAdapter() }

    /**
     * This amount is preselected in setData and gets the label image in each row. For amounts 30,
     * 90 and 365, only the 365 item is chosen.
     */
    private val durationDays = 365

    init {
        orientation = LinearLayout.VERTICAL
        initView()
    }

    /**
     * Returns the first item whose isDefaultSelected is true, or null when the list is empty or
     * nothing is selected.
     */
    private fun getSelected(): ProductItem? {
        for (i in 0 until productList.size) {
            if (productList[i].isDefaultSelected) {
                return productList[i]
            }
        }
        return null
    }

    fun setButtonText(charSequence: CharSequence) {
        // Empty text hides the pay button, and any other text shows the button with that text.
        if (TextUtils.isEmpty(charSequence)) {
            findViewById<UniversalDrawableButton>(R.id.btn_pay).visibility = GONE
        } else {
            findViewById<UniversalDrawableButton>(R.id.btn_pay).visibility = VISIBLE
            findViewById<UniversalDrawableButton>(R.id.btn_pay).text = charSequence
        }
    }


    fun setCallback(callback: ProductCallback) {
        this.callback = callback
    }

    /**
     * Overwrites every item's defaultSelected, which replaces any earlier selection with the 365
     * rule; if no item has that amount, nothing starts selected.
     */
    fun setData(productList: List<ProductItem>) {
        this.productList = productList
        for (item in productList) {
            if (item.amount == durationDays) {
                item.defaultSelected = 1
            } else {
                item.defaultSelected = 0
            }
        }
        mAdapter.setItems(productList)

    }

    /**
     * Runs once from init. The layout is inflated directly into this view, so the findViewById
     * calls below can find the list and the button.
     */
    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.pay_vip_product_layout, this, true)
        val layoutManager = FixOOBLinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_product_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_product_list).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_product_list).adapter = mAdapter

        findViewById<UniversalDrawableButton>(R.id.btn_pay).setOnClickListener {
            callback?.onProductSelected(getSelected())
        }
    }

    /**
     * Marks the item with the given id and clears all the others. With unique ids exactly one item
     * stays selected, and an unknown id clears every item.
     */
    fun selectProduct(id: Int) {
        for (i in productList.indices) {
            val item = productList[i]
            if (id == item.id) {
                item.defaultSelected = 1
            } else {
                item.defaultSelected = 0
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    inner class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * After setItems this is the same list instance as productList, so flags changed by
         * selectProduct show on the next bind.
         */
        private var items = listOf<ProductItem>()

        fun setItems(dataList: List<ProductItem>) {
            this.items = dataList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ProductViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pay_vip_product_list_item, parent, false)).apply {
                setIsRecyclable(false)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductViewHolder) {
                holder.bind(position, items[position])
            }
        }


        override fun getItemCount(): Int {
            return items.size
        }

        inner class ProductViewHolder(override val containerView: View) : LayoutContainer, RecyclerView.ViewHolder(containerView) {

            fun bind(position: Int, item: ProductItem) {

                // Amount and unit are joined without a space, so amount 12 shows as 12 followed
                // directly by the unit text.
                containerView.findViewById<TextView>(R.id.tv_product_item_time).text = "${item.amount}${item.unit}"
                containerView.findViewById<TextView>(R.id.tv_product_item_name).text = item.label1
                containerView.findViewById<TextView>(R.id.tv_product_item_now_price).text = "¥${item.getCostString()}"
                containerView.findViewById<TextView>(R.id.tv_product_item_per_price).text = item.label2

                with(containerView) {
                    findViewById<TextView>(R.id.tv_product_item_per_price).paint.isFakeBoldText = true
                    findViewById<CheckBox>(R.id.cb_product_item_check).isChecked = item.isDefaultSelected
                }
                if (item.amount == durationDays) {
                    containerView.findViewById<ImageView>(R.id.tv_product_item_label).visibility = View.VISIBLE
                } else {
                    containerView.findViewById<ImageView>(R.id.tv_product_item_label).visibility = View.GONE
                }

                // A row tap selects by id and redraws all rows but does not call the callback,
                // which only the pay button does.
                itemView.setOnClickListener {
                    selectProduct(item.id)
                }
            }
        }

    }


    interface ProductCallback {
        fun onProductSelected(product: ProductItem?)
    }
}
