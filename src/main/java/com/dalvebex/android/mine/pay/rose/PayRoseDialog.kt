/*
 * A dialog that sells roses. initViews sets up a PayManager, asks the presenter for products,
 * builds two grids and reports an exposure event, and the presenter answers through the
 * PayRoseTabView callbacks. The selection state lives only in the item flags `selected` and
 * `defaultSelected`. The adapters hold the same list objects as the dialog, so whatever the user
 * taps is what startPay reads. onPayRoseSuccess is the method the broadcast receiver calls for
 * "pay_success_rose"; it announces the bought amount and closes the dialog. Detaching releases the
 * PayManager and ends the broadcast registration.
 */
package com.dalvebex.android.mine.pay.rose

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.pay.PayManager
import com.dalvebex.android.common.pay.entity.PayType
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.pay.entity.ProductItem
import com.dalvebex.android.mine.pay.rose.entity.RosesTabProductEntity
import com.dalvebex.android.mine.pay.rose.presenter.PayRoseTabPresenter
import com.dalvebex.android.mine.pay.rose.view.PayRoseTabView
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBGridLayoutManager
import kotlinx.android.extensions.LayoutContainer
import me.yintaibing.universaldrawable.view.UniversalDrawableTextView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

/**
 * description: 充值玫瑰弹框
 */
class PayRoseDialog(context:Context):BaseDialogWindow(context),PayRoseTabView {

    /**
     * 当前支付的玫瑰数量，支付成功后随广播发出
     */
    private var roseNumber: Int = 0

    /**
     * 商品列表
     */
    private var products: List<ProductItem> = ArrayList()

    /**
     * 可支持的支付方式列表
     */
    private var payTypes: List<PayType> = ArrayList()

    /**
     * tab product 界面的 Presenter
     */
    private var presenter: PayRoseTabPresenter? = null

    /**
     *  商品列表布局，金额部分
     */
    private var productAdapter: ProductAdapter? = null

    /**
     * 支持的支付方式adapter
     */
    private var payTypeAdapter: PayTypeAdapter? = null

    /**
     * 支付管理类
     */
    private var payManager: PayManager? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_pay_rose
    }

    override fun initViews() {
        payManager = PayManager()
        // The PayManager exists before any pay button tap and lives until onDetachedFromWindow
        // releases it.
        payManager?.setup(2, activity)
        presenter = PayRoseTabPresenter(this)
        // The product data comes back later through showProducts, or through showLoadFailed on
        // failure.
        presenter?.loadTabProductList()

        productAdapter = ProductAdapter()
        findViewById<RecyclerView>(R.id.rv_money).run {
            // Products are laid out three per row and pay types two per row. Nested scrolling is
            // turned off on both lists.
            layoutManager = FixOOBGridLayoutManager(this@PayRoseDialog.context, 3)
            isNestedScrollingEnabled = false
            adapter = productAdapter
        }

        payTypeAdapter = PayTypeAdapter()
        findViewById<RecyclerView>(R.id.rv_pay_type).run {
            layoutManager = FixOOBGridLayoutManager(this@PayRoseDialog.context, 2)
            isNestedScrollingEnabled = false
            adapter = payTypeAdapter
        }
        initListeners()
        // Paired with BroadcastUtil.unregister in onDetachedFromWindow.
        BroadcastUtil.register(activity, this)
        // OrderSource.sourceCode is reported as it stands when the dialog opens, before startPay
        // may overwrite a zero value.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(312)
                .setAccessPointDesc("充值弹框曝光来源")
                .setExtInt1(OrderSource.sourceCode)
                .report()
    }

    private fun initListeners() {
        // Dismissing detaches the window, which runs the cleanup in onDetachedFromWindow.
        findViewById<ImageView>(R.id.iv_close)?.clickWithTrigger { dismiss() }
        //支付
        findViewById<UniversalDrawableTextView>(R.id.btn_pay)?.clickWithTrigger {
            startPay()
        }
        productAdapter?.setCallback(object :ProductCallback{
            override fun onPriceSelected(price: Float) {
                // Shows the cost of the tapped product on the pay button. A Float such as 6f
                // prints as "6.0".
                findViewById<UniversalDrawableTextView>(R.id.btn_pay).text = BaseApplication.getContext().getString(R.string.pay_right_now_s, price.toString())
            }
        })
    }

    private fun startPay() {
        // Paying does nothing unless both a product and a pay type are flagged. showProducts sets
        // these defaults, and taps in the adapters change them.
        val currentSelectedProduct = products.firstOrNull {
            it.selected
        } ?: return
        val currentSelectedPayType = payTypes.firstOrNull {
            it.defaultSelected
        } ?: return
        // Only a zero source is replaced; a non-zero code set elsewhere is kept for the order.
        if (OrderSource.sourceCode == 0) {
            OrderSource.sourceCode = 10001
        }
        // Stored before paying, so the later success broadcast carries the amount of the product
        // just bought.
        roseNumber = currentSelectedProduct.amount
        payManager?.pay(currentSelectedPayType.type, currentSelectedProduct.id, 0)
    }

    override fun showProducts(entity: RosesTabProductEntity) {
        findViewById<TextView>(R.id.tv_loading)?.visibility = View.GONE
        // The balance is passed to AccountManager as well as shown in the label.
        AccountManager.getInstance().onCountChanged(entity.balance)
        findViewById<TextView>(R.id.my_rose_num)?.text = entity.balance.toString()
        findViewById<TextView>(R.id.my_rose_num)?.paint?.isFakeBoldText = true
        products = entity.products
        if (!products.isNullOrEmpty()) {
            // If the server flagged no product, the first one is flagged. Example: for [a, b, c]
            // with none selected, a becomes selected and the button shows a.cost.
            val selectedProduct = products.firstOrNull {
                it.selected
            }?: products[0].apply {
                selected = true
            }
            findViewById<UniversalDrawableTextView>(R.id.btn_pay)?.text = BaseApplication.getContext().getString(R.string.pay_right_now_s, selectedProduct.cost.toString())
            // The adapter gets the same list object, so its click handlers change the same items
            // that startPay scans.
            productAdapter?.setProducts(products)
        }
        payTypes = entity.payTypelist
        if (!payTypes.isNullOrEmpty()) {
            // The same defaulting applies to pay types: if none is flagged, the first becomes
            // selected.
            payTypes.firstOrNull {
                it.defaultSelected
            }?: payTypes[0].apply {
                defaultSelected = true
            }
            payTypeAdapter?.setPayTypes(payTypes)
        }
    }

    override fun showLoading() {
        LoadingManager.showLoading(context)
    }

    override fun hideLoading() {
        LoadingManager.hideLoading(activity)
    }

    override fun showLoadFailed() {
        // The loading label stays visible and now shows the no-network text; only showProducts
        // hides it.
        findViewById<TextView>(R.id.tv_loading)?.setText(R.string.no_network_connected)
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Runs however the dialog closes, whether by the close icon or after a payment success.
        payManager?.release()
        BroadcastUtil.unregister(this)
    }

    fun onPayRoseSuccess() {
        // The order is toast, then the outgoing broadcast, then dismiss, so roseNumber is read
        // while the dialog is still alive.
        ToastUtils.showToast(activity, R.string.pay_success_toast)
        sendPaySuccessBroadcast()
        dismiss()
    }

    private fun sendPaySuccessBroadcast() {
        val args = Bundle().apply {
            putInt("rose_pay_number", roseNumber)
        }
        // The outgoing action "pay_rose_success" differs from the incoming "pay_success_rose", so
        // this dialog's own receiver does not receive it.
        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getContext(), args, "pay_rose_success")
    }
    /**
     * Draws the product grid from the shared list and reports the cost of a tapped product through
     * ProductCallback.
     */
    private inner class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var products: List<ProductItem> = ArrayList()
        private var callback: PayRoseDialog.ProductCallback? = null

        fun setProducts(dataList: List<ProductItem>) {
            products = dataList
            notifyDataSetChanged()
        }

        fun setCallback(callback: PayRoseDialog.ProductCallback) {
            this.callback = callback
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.pay_rose_dialog_product_list_item, parent, false)
            val holder = ProductViewHolder(view)
            // Non-recyclable holders are not returned to the recycled view pool. Every tap calls
            // notifyDataSetChanged, so all rows are rebound from the item flags.
            holder.setIsRecyclable(false)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductViewHolder) {
                holder.bind(products[position])
            }
        }

        override fun getItemCount(): Int {
            return products.size
        }

        private inner class ProductViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

            fun bind(item: ProductItem) {
                containerView.findViewById<TextView>(R.id.tv_num)?.text = item.amount.toString()
                // The price label is the cost followed by "元", for example 30.0 gives "30.0元".
                containerView.findViewById<TextView>(R.id.tv_price)?.text = item.cost.toString() + "元"
                containerView.findViewById<TextView>(R.id.tv_num)?.paint?.isFakeBoldText = true
                containerView.findViewById<TextView>(R.id.tv_rose)?.paint?.isFakeBoldText = true
                // The background and text colours follow the item's selected flag, so a rebind
                // after a tap moves the highlight.
                if (item.selected) {
                    itemView?.backgroundResource = R.drawable.bg_rose_item_checked
                    containerView.findViewById<TextView>(R.id.tv_num)?.textColorResource = R.color.color_ff2e7f
                    containerView.findViewById<TextView>(R.id.tv_rose)?.textColorResource = R.color.color_ff2e7f
                    containerView.findViewById<TextView>(R.id.tv_price)?.textColorResource = R.color.color_ff2e7f
                } else {
                    itemView?.backgroundResource = R.drawable.bg_rose_item_normal
                    containerView.findViewById<TextView>(R.id.tv_num)?.textColorResource = R.color.color_333333
                    containerView.findViewById<TextView>(R.id.tv_rose)?.textColorResource = R.color.color_333333
                    containerView.findViewById<TextView>(R.id.tv_price)?.textColorResource = R.color.color_999999
                }
                itemView?.setOnClickListener {
                    // Single choice: clear whichever item is flagged, flag this one, report its
                    // cost, then redraw. Example: with [a selected, b], tapping b leaves only b
                    // flagged and the button shows b.cost.
                    products.firstOrNull {
                        it.selected
                    }?.selected = false

                    item.selected = true

                    callback?.onPriceSelected(item.cost)

                    notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Draws the pay-type grid from the shared list; the flag it changes is the one startPay reads.
     */
    private inner class PayTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var payTypes: List<PayType> = ArrayList()

        fun setPayTypes(dataList: List<PayType>) {
            payTypes = dataList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.pay_rose_dialog_pay_type_item, parent, false)
            val holder = PayTypeViewHolder(view)
            holder.setIsRecyclable(false)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is PayTypeViewHolder) {
                holder.bind(payTypes[position])
            }
        }

        override fun getItemCount(): Int {
            return payTypes.size
        }

        private inner class PayTypeViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

            fun bind(item: PayType) {
                containerView.findViewById<CheckBox>(R.id.cb_item)?.isChecked = item.defaultSelected
                containerView.findViewById<CheckBox>(R.id.cb_item)?.text = item.title
                // The icon is chosen by type code; codes other than 7 and 13 get no left icon.
                when (item.type) {
                //微信支付
                    7 -> containerView.findViewById<CheckBox>(R.id.cb_item)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_new_pay_wechat, 0, 0, 0)
                    13 -> containerView.findViewById<CheckBox>(R.id.cb_item)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_new_pay_alipay, 0, 0, 0)
                    else -> {
                    }
                }
                // A CheckBox toggles itself before this listener runs. Tapping an already-checked
                // box first unchecks it, then the listener sets defaultSelected back to true and
                // the rebind checks it again. The box therefore always mirrors the flag.
                containerView.findViewById<CheckBox>(R.id.cb_item)?.setOnClickListener{
                    //先把其它的置为未选中
                    payTypes.firstOrNull {
                        it.defaultSelected
                    }?.defaultSelected = false

                    item.defaultSelected = true

                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Lets ProductAdapter pass the tapped product's cost back to the dialog, which uses it only
     * for the pay button text.
     */
    interface ProductCallback {

        fun onPriceSelected(price: Float)
    }

}
