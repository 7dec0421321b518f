/*
 * Shows the noble-rank purchase page as a pager with one tab per product, fed by PayNoblePresenter
 * through showNobleProducts. The first response builds the adapter and picks the starting tab, and
 * later responses rebind the pages already built. A buy click opens the confirm-pay screen with a
 * ProductExtra. A local "pay_noble_success" broadcast shows a loading state, then reloads after a
 * delay. Time spent on each tab is kept in timeRecords by position, and currentPosition names the
 * tab being timed, so a start time must be stored before that tab can be reported.
 */
package com.dalvebex.android.mine.pay.noble

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.util.SparseLongArray
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.framework.white_list.UrlKey
import com.dalvebex.android.common.framework.white_list.WhiteListManager
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.widget.LazyViewPagerAdapter
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.pay.sure_pay.ProductExtra
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ToastUtils
import kotlinx.android.synthetic.main.pay_noble_activity.*
import me.yintaibing.universaldrawable.UniversalDrawableFactory

/**
 * - 购买贵族页面
 */
class PayNobleActivity : BaseActivity(), NobleProductListView, NobleProductListener {
    override fun getLayoutId(): Int {
        return R.layout.pay_noble_activity
    }

    override fun findViews() {
    }

    @JvmField
    @Autowired(name = "anchorId")
    var anchorId: Long = 0

    @JvmField
    @Autowired(name = "tab")
    var tab = 0
    /**
     * Latest product data, which onItemClick and recordTabTime use to look up products and grades.
     */
    private var productEntity: NobleProductEntity? = null
    override fun bindListener() {
    }

    override fun showNobleProducts(data: NobleProductEntity) {
        productEntity = data
        val productItems = data.products

        //商品列表为空，直接返回
        if (productItems == null || productItems.isEmpty()) {
            return
        }

        //选择贵族的当前现实页
        val maxNobleGrade = data.maxNobleGrade
        // This is -1 when no product has the user's current maximum grade, which leaves
        // selectedProduct null.
        var selectedPosition = productItems.indexOfFirst { it.grade == maxNobleGrade }

        //找到当前贵族等级对应的商品，则选择当前贵族显示
        if (selectedPosition >= 0) {
            selectedProduct = productItems[selectedPosition]
        }

        //如果adapter为空，则说明第一次加载数据
        if (view_pager.adapter == null) {
            // Tab titles come from product descriptions, and the creator keeps the data and
            // selected product so pages built lazily can bind them.
            view_pager.setAdapter(LazyViewPagerAdapter(null, productItems.map {
                it.description
            }, NobleProductLayoutCreator(data, selectedProduct, this)))
            table_layout_title.visibility = View.VISIBLE
            table_layout_title.mViewPager = view_pager
            tab_indicator.visibility = View.VISIBLE
            tab_indicator.mViewPager = view_pager

            // Only a router tab from 1 to size-1 is honoured; with 4 products, tab 2 opens page 2,
            // while tab 0 or 5 falls through to the default choice.
            if (tab in 1 until productItems.size) {
                selectPage(tab)
            } else {
                //如果外界没设置显示当前tab，则选中默认贵族
                if (selectedProduct == null) {
                    //如果请求接口时，没有默认贵族，则看包是否有默认贵族
                    for (i in productItems.indices) {
                        if (productItems[i].selected) {
                            selectedPosition = i
                            break
                        }
                    }
                }
                // Page 0 is already showing, so it only starts timing; a -1 result also lands here
                // and times tab 0.
                if (selectedPosition > 0) {
                    selectPage(selectedPosition)
                } else {
                    recordTabTime(0, false)
                }
            }
            // The listener is attached after the first selectPage, so that jump is not reported as
            // a tab switch.
            view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    onTabSelected(position)
                }

                override fun onPageScrollStateChanged(value: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }
            })
            return
        }

        //刷新数据
        val adapter = view_pager.getAdapter() as LazyViewPagerAdapter<NobleProductLayout>
        val creator = adapter.creator as NobleProductLayoutCreator
        // The creator gets the new data and current noble so pages created later bind them too.
        creator.mData = data
        creator.item = selectedProduct
        // Pages not yet created are null in items, but position still advances so each page binds
        // with its own index.
        var position = 0
        adapter.items.forEach {
            it?.bind(position, data, selectedProduct)
            position++
        }
    }

    override fun initViewData() {
        presenter.loadProducts()
        // Start of the page stay that onDestroy reports.
        startTime = System.currentTimeMillis()
    }

    override fun init() {
        title_bar.run {
            setBackground(null)
            // Light titles on the page's dark background.
            setTitleTextColor(R.color.white)
            setRightTextColor(Color.WHITE)
            setTitleText(R.string.noble_privilege)
            setLeftBackListener(View.OnClickListener {
                SoftInputManager.hideSoftInputFromFocus(this@PayNobleActivity)
                finish()
            })
            setRightText(R.string.noble_intro, View.OnClickListener {
                ActivitySwitchUtils.openHtml(WhiteListManager.getUrl(UrlKey.Key.NOBLE_INTRO))
                AccessPointReporter
                    .create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(454)
                    .setAccessPointDesc("购买页中点击贵族说明")
                    .report()
            })
            showRightText()
        }
        val drawable = UniversalDrawableFactory.createStateless()
        // Vertical dark gradient applied as the background of the bg view.
        drawable.fillMode(2).linearGradientOrientation(1).colorGradient(
            Color.parseColor("#FF2F2F35"),
            Color.parseColor("#FF232325")
        ).asBackground(bg)
        // Fills the @Autowired fields anchorId, tab and source from the launch arguments.
        ARouter.getInstance().inject(this)
        // The receiver must exist before registering, because registerPaySuccessReceiver
        // dereferences it with !!.
        receiver = PayNobleBroadcastReceiver(this)
        //支付成功通知
        registerPaySuccessReceiver(this)
    }

    private var startTime: Long = 0

    private var selectedProduct: NobleProductItem? = null

    @JvmField
    @Autowired(name = "source")
    var source = 4001

    /**
     * currentPosition is set before recordTabTime with report false, so only a start time is
     * stored for the new tab.
     */
    fun selectPage(position: Int) {
        view_pager.setCurrentItem(position)
        currentPosition = position
        recordTabTime(position, false)
    }

    var currentPosition = 0

    /**
     * The report runs before currentPosition changes, so it covers the tab being left; a tab
     * started at 2000 ms and left at 5000 ms reports "3.0".
     */
    fun onTabSelected(position: Int) {
        recordTabTime(position, true)
        currentPosition = position
    }

    override fun onBuyClick(product: NobleProductItem) {
        // Status 3 is labelled as a renewal and every other status as an opening; the title joins
        // this label with the description.
        val payWay = if (product.productStatus == 3) "续费" else "开通"
        val extraProduct =
            ProductExtra(
                product.id,
                "${payWay}${product.description}",
                "",
                "¥${product.getCostString()}",
                objectID = anchorId
            )
        // Type 3 and the serialized product tell SurePayActivity what is being bought, with
        // anchorId passed as objectID.
        RouterManager
            .buildSlidePostcard("/module_mine/pay/SurePayActivity")
            .withInt("type", 3)
            .withSerializable("arg_product", extraProduct)
            .navigation()

        trackBuyClick(product)
    }

    fun trackBuyClick(productItem: NobleProductItem) {
        AccessPointReporter
            .create()
            .setResourceKey("interestingdate")
            .setAccessPoint(455)
            .setAccessPointDesc("购买页中点击开通/续费/查看贵族")
            .setExtInt1(productItem.grade)
            .setExtInt2(
                when (productItem.productStatus) {
                    // Report codes reorder the status: 1 becomes 3, 2 becomes 1, 3 becomes 2, and
                    // any other value becomes 0.
                    1 -> 3
                    2 -> 1
                    3 -> 2
                    else -> 0
                }
            )
            .report()
    }

    private val presenter = PayNoblePresenter(this)

    override fun onDestroy() {
        super.onDestroy()
        // The safe cast yields null when no data ever arrived and the adapter was never set, so
        // nothing is released.
        val layouts = (view_pager.adapter as? LazyViewPagerAdapter<NobleProductLayout>)?.items
        if (layouts != null) {
            for (layout: NobleProductLayout? in layouts) {
                layout?.releaseAnimations()
            }
        }
        unregisterPaySuccessReceiver(this)
        // Closes timing for the tab still showing when the page is destroyed.
        recordTabTime(currentPosition, true)
        //贵族购买页曝光，上报停留时长
        AccessPointReporter
            .create()
            .setResourceKey("interestingdate")
            .setAccessPoint(451)
            .setAccessPointDesc("贵族购买页曝光")
            .setExtInt1(OrderSource.sourceCode)
            .setExtInt2(LiveType.NORMAL)
            .setExtString1(((System.currentTimeMillis() - startTime).toDouble() / 1000.0).toString())
            .report()
    }

    //贵族支付成功，刷新数据
    fun onPayNobleSuccess() {
        LoadingManager.showLoading(this@PayNobleActivity)
        // After 2000 ms the loading state is hidden, products are reloaded and the live module is
        // told to refresh noble info.
        window.decorView.postDelayed({
            LoadingManager.hideLoading(this@PayNobleActivity)
            ToastUtils.showToast(this, R.string.pay_success_toast)
            presenter.loadProducts()
            // The safe cast leaves provider null when no ILiveProvider is found, and the update is
            // then skipped.
            val provider = RouterManager.getProvider("/module_live/provider/LiveProvider") as? ILiveProvider
            //更新直播间贵族信息
            provider?.updateLiveConfig(null, true)
        }, 2000)
    }

    override fun onItemClick(fromProduct: NobleProductItem) {
        // Without a selected product the click does nothing, and no tracking is sent either.
        if (selectedProduct == null) {
            return
        }
        // The pager moves to the selected product's page rather than fromProduct's, and -1 means
        // there is no data or no match.
        val index = productEntity?.products?.indexOf(selectedProduct!!) ?: -1
        if (index >= 0 && index != view_pager.currentItem) {
            view_pager.setCurrentItem(index)
        }
        trackBuyClick(fromProduct)
    }

    /**
     * Maps tab position to the time its current view started, with an initial capacity of 5.
     */
    var timeRecords: SparseLongArray = SparseLongArray(5)

    //记录每个贵族tab页切换时间
    fun recordTabTime(position: Int, report: Boolean) {
        val endTime = System.currentTimeMillis()
        //结束上次记录
        if (report) {
            // Elapsed milliseconds since the stored start of the tab being left, with 0 used when
            // none was stored.
            val time = (endTime - timeRecords.get(currentPosition, 0L)).toDouble()
            AccessPointReporter
                .create()
                .setResourceKey("interestingdate")
                .setAccessPoint(453)
                .setAccessPointDesc("购买页中各贵族tab曝光")
                .setExtInt1(
                    productEntity?.products?.get(currentPosition)?.grade
                        ?: 0
                )
                .setExtString1((time / 1000.0f).toString())
                .report()
        }
        // Overwrites any earlier start for this position, so each visit is timed from its own
        // start.
        timeRecords.put(position, endTime)
    }

    var receiver: PayNobleBroadcastReceiver? = null

    var receiverContext: Context? = null

    //贵族支付成功通知
    fun registerPaySuccessReceiver(activity: Activity) {
        // The context is kept so unregisterPaySuccessReceiver can reach the same
        // LocalBroadcastManager.
        this.receiverContext = activity
        if (receiverContext == null) {
            return
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("pay_noble_success")
        LocalBroadcastManager.getInstance(receiverContext!!).registerReceiver(receiver!!, intentFilter)
    }

    //取消贵族支付成功通知
    fun unregisterPaySuccessReceiver(target: Any?) {
        // Unregisters only after a registration, then drops the receiver and its activity
        // reference.
        if (receiverContext != null) {
            LocalBroadcastManager.getInstance(receiverContext!!).unregisterReceiver(receiver!!)
        }
        receiver = null
    }
}
