/*
 * Shows a rose top-up screen: the presenter loads a RoseProductEntity, and showRoseProducts draws
 * its banner, balance, product list and privilege rows, and also pushes the balance to
 * AccountManager. Tapping a product stores its amount in roseCount and opens the SurePayActivity
 * route with that product and extraSource. A local "pay_success_rose" broadcast reaches the
 * receiver registered in init, which calls onPayRoseSuccess; that method shows a toast,
 * rebroadcasts roseCount and reloads the list. The shared loading flag makes showLoading and
 * hideLoading act only for reloads started with setLoading(true), such as onReload.
 */
package com.dalvebex.android.mine.pay.rose

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.pay.PayExtSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.pay.entity.PrivilegeItem
import com.dalvebex.android.mine.pay.entity.ProductItem
import com.dalvebex.android.mine.pay.rose.entity.RoseProductEntity
import com.dalvebex.android.mine.pay.rose.presenter.PayRosePresenter
import com.dalvebex.android.mine.pay.rose.view.PayRoseView
import com.dalvebex.android.mine.pay.sure_pay.ProductExtra
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.lib.image.loader.ZAImageLoader
import kotlin.jvm.JvmField
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.pay_rose_activity.*
import kotlinx.android.synthetic.main.pay_rose_product_list_item.*

class PayRoseActivity : BaseWhiteTitleActivity(), PayRoseView {

    // Filled by ARouter injection in init; it stays -1 when the intent has no "source" extra, and
    // is sent as the exposure report's first int.
    @JvmField
    @Autowired(name = "source")
    var source = -1

    // Null unless the intent carries "extra_source"; onProductClick passes it on unchanged to the
    // confirm-pay screen.
    @JvmField
    @Autowired(name = "extra_source")
    var extraSource: PayExtSource? = null

    override fun bindListener() {
    }

    // False at start, so the first load from initViewData shows no loading dialog.
    private var loading = false

    // Amount of the last tapped product, set in onProductClick; it stays 0 if a success broadcast
    // arrives before any tap on this screen.
    private var roseCount = 0

    // Created in init before registerReceiver, which dereferences it with !!; set to null again on
    // destroy.
    var receiver: PayRoseActivityBroadcastReceiver? = null

    private val presenter by lazy { PayRosePresenter(this) }

    private val adapter by lazy { ProductAdapter() }

    // Tells other listeners how many roses were bought, through the "rose_pay_number" extra; for
    // example, after tapping a product with amount 100, the extra is 100.
    fun sendPaySuccessBroadcast() {
        val bundle = Bundle()
        bundle.putInt("rose_pay_number", roseCount)
        BroadcastUtil.sendBroadcastWithExtras(this@PayRoseActivity, bundle, "pay_rose_success")
    }

    override fun showRoseProducts(products: RoseProductEntity) {
        // Results that arrive after the activity starts finishing are dropped, so no views are
        // touched.
        if (isFinishing) return
        ImageLoaderUtil.loadImageWithDefaultRes(
            iv_banner,
            products.bannerUrl,
            R.drawable.pay_rose_banner_img
        )
        // Keeps the shared account count in step with the balance just loaded.
        AccountManager.getInstance()
            .onCountChanged(products.balance)
        tv_rose_remain.text =
            Html.fromHtml(getString(R.string.pay_rose_remain_txt, products.balance))
        adapter.setProducts(products.products)
        // Old rows are cleared first, so a reload shows each privilege once instead of appending
        // duplicates.
        ll_introduce.removeAllViews()
        products.privileges.forEach { ll_introduce.addView(createPrivilegeView(it)) }
    }

    // Every call reloads the product list, which also refreshes the balance. The flag only decides
    // whether the load shows the loading dialog and hideLoading dismisses it.
    fun setLoading(loading: Boolean) {
        this.loading = loading
        presenter.loadProductList()
    }

    override fun hideLoading() {
        // Dismisses only a dialog that showLoading opened for this load.
        if (loading) {
            LoadingManager.hideLoading(context)
        }
    }

    override fun findViews() {
        rv_rose_list.layoutManager = FixOOBLinearLayoutManager(context)
        // The list scrolls with its parent, and the divider is a transparent 10dp gap between
        // products.
        rv_rose_list.isNestedScrollingEnabled = false
        rv_rose_list.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(0).size(DensityUtils.dp2px(context, 10f)).build()
        )
        rv_rose_list.adapter = adapter
    }

    override fun getLayoutId(): Int = R.layout.pay_rose_activity

    override fun init() {
        super.init()
        this.setTitle(R.string.pay_rose_title)
        // Fills source and extraSource from the intent; the exposure report and onProductClick
        // read them later.
        ARouter.getInstance().inject(this)
        // The receiver must exist before registerReceiver runs.
        receiver = PayRoseActivityBroadcastReceiver(this)
        registerReceiver(this)
        baseTitleBar.setRightText(R.string.expense_record)
        baseTitleBar.setRightTextColor(ContextCompat.getColor(this, R.color.color_666666))
        baseTitleBar.setRightListener(PayRoseRightClickListener)
    }

    override fun initViewData() {

        // 打开页面的接入点打点
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(42)
            .setAccessPointDesc("玫瑰充值页曝光来源")
            .setExtInt1(source)
            .report()

        // Runs with loading false, so this load shows no dialog.
        presenter.loadProductList()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(this)
    }

    // Order matters: the toast comes first, then the broadcast of roseCount, then a reload without
    // a dialog so the balance updates.
    fun onPayRoseSuccess() {
        ToastUtils.showToast(this, R.string.pay_success_toast)
        sendPaySuccessBroadcast()
        setLoading(false)
    }

    override fun onReload() {
        super<BaseWhiteTitleActivity>.onReload()
        // Retries with loading true, so the reload shows the dialog and hideLoading dismisses it.
        setLoading(true)
    }

    override fun showNetErrorView() {
        super<BaseWhiteTitleActivity>.showNetErrorView()
    }

    // Called once per privilege by showRoseProducts; the row is inflated without a parent, and its
    // icon falls back to default_drawable when the URL cannot be loaded.
    fun createPrivilegeView(privilegeItem: PrivilegeItem): View {
        val ll = LayoutInflater.from(context).inflate(R.layout.layout_privilege_item, null)
        val tvLabel = ll.findViewById<TextView>(R.id.tv_content)
        tvLabel.text = privilegeItem.name
        ImageLoaderUtil.loadImageWithDefaultRes(
            ll.findViewById<ImageView>(R.id.iv_icon),
            privilegeItem.iconUrl,
            R.drawable.default_drawable
        )
        return ll
    }

    override fun showLoading() {
        if (loading) LoadingManager.showLoading(activity)
    }

    inner class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Starts empty, so getItemCount is 0 until the first load.
         */
        private var products: List<ProductItem> = ArrayList()

        fun setProducts(dataList: List<ProductItem>) {
            // Keeps the given list and redraws every row.
            products = dataList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.pay_rose_product_list_item, parent, false)
            return ProductViewHolder(view).apply {
                // Each holder is marked non-recyclable, so RecyclerView does not reuse it for
                // another position.
                setIsRecyclable(false)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductViewHolder) {
                holder.bind(products[position])
            }
        }

        override fun getItemCount(): Int = products.size

        inner class ProductViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

            fun bind(item: ProductItem) {
                // No space is inserted, so amount 60 with unit "roses" shows as "60roses".
                tv_num.text = "${item.amount}${item.unit}"
                btn_pay.text = "¥ ${item.getCostString()}"
                ZAImageLoader.getLoader().with(iv_label.context).load(item.label1).into(iv_label)
                // A null or empty label2 hides the description line.
                if (TextUtils.isEmpty(item.label2)) {
                    tv_desc.gone()
                } else {
                    tv_desc.visible()
                    tv_desc.text = item.label2
                }
                // The whole row is clickable and captures the item bound here.
                itemView.setOnClickListener { onProductClick(item) }
            }
        }
    }

    fun onProductClick(item: ProductItem) {
        // Summary for the confirm screen; unlike the row's button text, the price here has no
        // space after ¥.
        val product = ProductExtra(
            item.id, item.description,
            "${item.amount}${item.unit}", "¥${item.getCostString()}"
        )
        // Saved before navigating, so the later success broadcast reports this amount.
        roseCount = item.amount
        RouterManager
            .buildSlidePostcard("/module_mine/pay/SurePayActivity")
            .withInt("type", 2)
            .withSerializable("arg_product", product)
            .withSerializable("extra_source", extraSource)
            .navigation()

        // 商品点击的埋点
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(396)
            .setAccessPointDesc("玫瑰充值页点击")
            .setExtString1(item.getCostString())
            .report()
    }

    // Listens on the local broadcast manager for "pay_success_rose"; the context is saved so that
    // unregisterReceiver uses the same manager.
    fun registerReceiver(activity: Activity) {
        receiverContext = activity

        if (receiverContext == null) return
        val successFilter = IntentFilter()
        successFilter.addAction("pay_success_rose")
        LocalBroadcastManager.getInstance(receiverContext!!)
            .registerReceiver(receiver!!, successFilter)
    }

    private var receiverContext: Context? = null

    // Called from onDestroy; it unregisters only if registerReceiver saved a context, then drops
    // the receiver reference.
    fun unregisterReceiver(context: Any?) {
        if (this.receiverContext != null) {
            LocalBroadcastManager.getInstance(this.receiverContext!!).unregisterReceiver(receiver!!)
        }
        receiver = null
    }
}
