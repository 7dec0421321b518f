/*
 * Runs the rose top-up screen: a balance, a list of privilege rows and a three-column product
 * grid, all filled when the presenter delivers a RoseProductEntity to showRoseProducts. Tapping a
 * grid cell moves the checked flag to that product, and the pay button turns the checked product
 * into a ProductExtra and routes to the confirm-payment screen. init injects the source extra
 * through ARouter and registers for broadcasts, which onDestroy undoes, and initData reports the
 * page view with that source before the first load. When the pay-success broadcast arrives,
 * onPayRoseSuccess shows a toast, broadcasts the bought rose count and reloads the products
 * through the showLoading setter.
 */
package com.dalvebex.android.mine.pay.rose

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.pay.entity.PrivilegeItem
import com.dalvebex.android.mine.pay.entity.ProductItem
import com.dalvebex.android.mine.pay.rose.entity.RoseProductEntity
import com.dalvebex.android.mine.pay.rose.presenter.PayRosePresenter
import com.dalvebex.android.mine.pay.rose.view.PayRoseView
import com.dalvebex.android.mine.pay.sure_pay.ProductExtra
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBGridLayoutManager

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.pay_rose_activity2.*
import kotlinx.android.synthetic.main.pay_rose_product_list_item2.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class PayRoseActivity2 : BaseWhiteTitleActivity(), PayRoseView {
    /**
     * Exposed as a plain field so the ARouter injector can assign it directly.
     */
    @JvmField
    var source: Int = -1

    private val mPresenter by lazy {
        PayRosePresenter(this)
    }

    private val mAdapter by lazy {
        ProductAdapter()
    }

    /**
     * After showRoseProducts this is the same list object the adapter holds, so checked flags
     * changed by grid clicks are seen by startPay.
     */
    private var products: MutableList<ProductItem> = mutableListOf()

    /**
     * Rose count of the product last sent to payment, reported later in the success broadcast.
     */
    private var rosePayNumber: Int = 0

    override fun init() {
        super.init()
        setTitle(R.string.pay_rose_title)
        ARouter.getInstance().inject(this)
        // Subscribes this activity to pay-success broadcasts; onDestroy unregisters it.
        BroadcastUtil.register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.pay_rose_activity2
    }

    override fun initWidgets() {
        rv_rose_list.layoutManager = FixOOBGridLayoutManager(context, 3)
        // The grid does not take part in nested scrolling with its parent.
        rv_rose_list.isNestedScrollingEnabled = false
        rv_rose_list.adapter = mAdapter
    }

    override fun bindListener() {
        btn_pay.onClick {
            startPay()
        }
    }

    override fun initData() {
        // Reports the page view tagged with the source that opened it, then asks the presenter for
        // products.
        AccessPointReporter.newInstance()
            .setType("interestingdate")
            .setAccessPoint(42)
            .setDesc("玫瑰充值页曝光来源")
            .setSource(source)
            .report()
        mPresenter.loadData()
    }

    // Whether the next load shows the loading dialog; every assignment reloads the products
    private var showLoading = false
        set(value) {
            field = value
            mPresenter.loadData()
        }


    override fun showRoseProducts(entity: RoseProductEntity) {
        // The presenter may answer after the activity has started finishing, so no views are
        // touched then.
        if (isFinishing) return
        // Keeps the shared account rose count equal to the value just loaded.
        AccountManager.getInstance().setRoseCount(entity.getRoseCount())

        tv_rose_remain.text = "${entity.getRoseCount()}支"
        tv_rose_remain.paint.isFakeBoldText = true

        // Old rows are cleared first so a reload does not duplicate the privilege list.
        ll_introduce.removeAllViews()
        entity.getPrivilegeList().forEach {
            ll_introduce.addView(createPrivilegeView(it))
        }
        products = entity.getProductList()
        val checked = products.find {
            it.isChecked()
        }
        // If nothing is checked, the first product becomes the default choice; with an empty list
        // nothing is checked and the pay button does nothing.
        if (checked == null && products.isNotEmpty()) {
            products[0].setChecked(1)
        }
        mAdapter.setItems(products)
    }

    override fun afterInit() {
        super.afterInit()
    }

    private fun createPrivilegeView(item: PrivilegeItem): View {
        // No parent is given, so the row's root layout attributes are not applied until addView.
        val privilegeItem = LayoutInflater.from(context).inflate(R.layout.layout_privilege_item, null)
        privilegeItem.findViewById<TextView>(R.id.tv_content).text = item.getContent()
        ImageLoaderUtil.loadImage(
            privilegeItem.findViewById<ImageView>(R.id.iv_icon),
            item.getIconUrl(),
            R.drawable.default_drawable
        )
        return privilegeItem
    }

    /**
     * Does nothing when no product is checked.
     */
    private fun startPay() {
        products.find {
            it.isChecked()
        }?.let {
            // The price text truncates: a price of 6.8 gives "¥6", while the grid cell shows
            // "6.8元".
            val product = ProductExtra(
                it.getProductId(),
                it.getProductName(),
                it.getRoseNum().toString() + it.getExtraDesc(),
                "¥${it.getPrice().toInt()}"
            )
            rosePayNumber = it.getRoseNum()
            // Opens the confirm-payment screen with page code 2 and the serialized product.
            RouterManager.build("/module_mine/pay/SurePayActivity")
                .withInt("arg_from_page", 2).withSerializable("arg_product", product).navigation()
        }
    }

    /**
     * Called by the broadcast injector for each registered activity when its action arrives.
     */
    fun onPayRoseSuccess() {
        ToastUtils.showToast(this, R.string.pay_success_toast)
        sendPaySuccessBroadcast()
        // Assigning the flag reloads balance and products, here without the loading dialog.
        showLoading = false
    }

    private fun sendPaySuccessBroadcast() {
        val data = Bundle()
        data.putInt("rose_pay_number", rosePayNumber)
        BroadcastUtil.sendBroadcast(this, data, "pay_rose_success");
    }

    override fun onReload() {
        super.onReload()
        // The setter reloads, and this time the loading dialog is allowed.
        showLoading = true
    }


    override fun showLoading() {
        // The dialog appears only while the flag is true, so the first load and the post-payment
        // reload show none.
        if (showLoading)
            LoadingManager.showLoading(context)
    }

    override fun hideLoading() {
        // Hides unconditionally, whatever the flag says.
        LoadingManager.hideLoading(getActivityContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastUtil.unregister(this)
    }


    private inner class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: MutableList<ProductItem> = mutableListOf()

        /**
         * Keeps the caller's list itself rather than a copy, then redraws every cell.
         */
        fun setItems(dataList: MutableList<ProductItem>) {
            items = dataList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.pay_rose_product_list_item2, parent, false)
            val holder = ProductViewHolder(view)
            // Holders are marked not recyclable, so their views are not reused for other
            // positions.
            holder.setIsRecyclable(false)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            if (holder is ProductViewHolder) {
                holder.bind(items[i])
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        private inner class ProductViewHolder(override val containerView: View) : RecyclerView.ViewHolder(
            containerView
        ),
            LayoutContainer {
            fun bind(item: ProductItem) {
                with(item) {
                    // Rose number followed by the extra description text.
                    tv_num.text = (getRoseNum().toString() + getExtraDesc().toString())
                    tv_price.text = "${getPrice()}元"
                    tv_num.paint.isFakeBoldText = true
                    if (isChecked()) {
                        itemView.backgroundResource = R.drawable.bg_rose_item_checked
                        tv_num.textColorResource = R.color.color_ff2e7f
                        tv_price.textColorResource = R.color.color_ff2e7f
                    } else {
                        itemView.backgroundResource = R.drawable.bg_rose_item_normal
                        tv_num.textColorResource = R.color.color_333333
                        tv_price.textColorResource = R.color.color_666666
                    }
                    // Unchecks the first checked item in the adapter's list, checks this one and
                    // redraws all cells; tapping the already checked item leaves it checked.
                    itemView.setOnClickListener {
                        val checked = items.find {
                            it.isChecked()
                        }
                        checked?.setChecked(0)
                        setChecked(1)
                        notifyDataSetChanged()
                    }
                }
            }
        }

    }
}
