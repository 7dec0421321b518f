/*
 * Runs the VIP purchase screen. During init it fills source from the intent, creates and registers
 * a success receiver, and asks the presenter for products, whose result comes back through
 * showVipProducts. That callback uses switches in the entity to choose between the banner carousel
 * and a static image, between two product layouts, and between a privilege grid and a row list,
 * then sets the service-time label from the duration status code. Picking a product in either
 * layout routes to the confirm-payment screen with a ProductExtra. A payment-success broadcast
 * shows a dialog and reloads products without the loading view.
 */
package com.dalvebex.android.mine.pay.vip

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration

import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.entity.BannerEntity
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.pay.entity.PrivilegeItem
import com.dalvebex.android.mine.pay.entity.ProductItem
import com.dalvebex.android.mine.pay.sure_pay.ProductExtra
import com.dalvebex.android.mine.pay.vip.entity.VipProductEntity
import com.dalvebex.android.mine.pay.vip.presenter.PayVipPresenter
import com.dalvebex.android.mine.pay.vip.view.PayVipView
import com.dalvebex.android.mine.pay.widget.VipPrivilegeListAdapter
import com.dalvebex.android.mine.pay.widget.VipProductLayout
import com.dalvebex.android.mine.pay.widget.VipProductLayout2
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBGridLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.RecyclerViewDivider
import com.talreren.lib.image.loader.ZAImageLoader

import kotlinx.android.synthetic.main.pay_vip_activity.*

import kotlin.jvm.JvmField

/**
 * 会员购买
 */
class PayVipActivity : BaseWhiteTitleActivity(), PayVipView {

    /**
     * Status codes compared with entity.currentDuration?.statusCode in showVipProducts: 1 and -1
     * both show the "none" text, 0 shows the date range, and anything else hides the label.
     */
    companion object {
        var SERVICE_UNSET = -1
        val SERVICE_PERIOD = 0
        var SERVICE_FOREVER = 1
    }

    /**
     * Built on first use, which happens in the first requestProducts call, with this activity as
     * its view.
     */
    private val mPresenter : PayVipPresenter by lazy{ PayVipPresenter(this) }

    /**
     * Set by ARouter injection from the "source" extra and passed to the exposure report, the
     * banner view and loadProductList.
     */
    @JvmField
    var source = -1

    /**
     * Set by each requestProducts call. showLoading and hideLoading show and dismiss the loading
     * view only when the latest request passed true.
     */
    private var isLoading = false
    /**
     * Created in init and set back to null in unregisterSuccessReceiver, so a second unregister
     * call skips the manager.
     */
    private var payReceiver : `PayVipActivity$$BroadcastReceiver` ?= null
    /**
     * The context used for registration, kept so unregistering goes to the same
     * LocalBroadcastManager.
     */
    private var registeredContext : Context? = null

    override fun getLayoutId(): Int {
        return R.layout.pay_vip_activity
    }

    override fun findViews() {
    }

    override fun init() {
        super.init()
        setTitle(R.string.pay_vip_title)
        // Fills source; any code that reads source before this call sees -1.
        ARouter.getInstance().inject(this)
        // Must exist before registerSuccessReceiver, which unwraps it with !!.
        payReceiver = `PayVipActivity$$BroadcastReceiver`(this)
        registerSuccessReceiver(this)
    }

    override fun initViewData() {
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(41)
                .setAccessPointDesc("会员购买页曝光")
                .setExtInt1(source)
                .report()
        requestProducts(true)
    }

    override fun bindListener() {
        // Both product layouts get the same handling; showVipProducts shows only one of them.
        view_product?.setCallback(object : VipProductLayout.ProductCallback{
            override fun onProductSelected(item: ProductItem?) {
                if(item == null){
                    ToastUtils.showToast(activity, R.string.pay_please_select_product_tips)
                    return
                }
                // Amount and unit are joined with no separator, and the cost gets a "¥" prefix.
                // For example, amount 3 and unit "months" give "3months".
                val params = ProductExtra(item.id, item.description, item.amount.toString() +
                        item.unit, "¥${item.getCostString()}")
                RouterManager.buildSlidePostcard("/module_mine/pay/SurePayActivity")
                        .withInt("type", 1)
                        .withSerializable("arg_product", params)
                        .navigation()
            }

        })

        view_product2?.setCallback(object : VipProductLayout2.ProductCallback{
            override fun onProductSelected(item: ProductItem?) {
                if(item == null){
                    ToastUtils.showToast(activity, R.string.pay_please_select_product_tips)
                    return
                }
                val params = ProductExtra(item.id, item.description, item.amount.toString() +
                        item.unit, "¥${item.getCostString()}")
                RouterManager.buildSlidePostcard("/module_mine/pay/SurePayActivity")
                        .withInt("type", 1)
                        .withSerializable("arg_product", params)
                        .navigation()
            }

        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in init, so the receiver does not outlive
        // the activity.
        unregisterSuccessReceiver(this)
    }

    override fun onReload() {
        super.onReload()
        requestProducts(true)
    }

    /**
     * A null activity leaves registeredContext null, so nothing is registered and unregistering
     * skips the manager call.
     */
    private fun registerSuccessReceiver(activity: Activity?) {
        registeredContext = activity
        if(registeredContext == null) return
        val filter = IntentFilter()
        filter.addAction("pay_success_vip")
        LocalBroadcastManager.getInstance(registeredContext!!).registerReceiver(payReceiver!!, filter)
    }

    /**
     * Works from the context saved at registration, not from the argument.
     */
    private fun unregisterSuccessReceiver(activity: Any?) {
        val context = registeredContext
        if (context != null) {
            payReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        }
        payReceiver = null
    }

    /**
     * Refreshes with false, so showLoading and hideLoading leave the loading view alone during
     * this background reload.
     */
    fun onPayVipSuccess() {
        val title = getString(R.string.pay_success_dialog_title)
        val content = getString(R.string.pay_vip_success_dialog_content)
        val ok = getString(android.R.string.ok)
        val config = DialogConfig(this, title, content, "", "", ok)
        ZADialogUtils.createDialog(config).show()
        AccountManager.getInstance().markPopupShown()
        requestProducts(false)
    }

    override fun showVipProducts(entity: VipProductEntity) {
        // The result can arrive after the activity has started finishing, and in that case no view
        // is updated.
        if (isFinishing) {
            return
        }
        val topBannerList = entity.topBannerList
        // A non-empty top banner list replaces the static iv_banner. A null or empty list shows
        // the static image.
        if (topBannerList != null && topBannerList.isNotEmpty()) {
            iv_banner?.visibility = View.GONE
            vip_banners?.setVisibility(View.VISIBLE)
            val bannerSize = topBannerList.size
            // Sized to the banner count; each item is converted in list order.
            val bannerListEntity = ArrayList<BannerEntity>(bannerSize)
            topBannerList.forEach {
                bannerListEntity.add(it.toBannerEntity())
            }
            vip_banners.setBannerDataByFlag(bannerListEntity, source)
            vip_banners.startAutoScroll()
        } else {
            iv_banner?.visibility = View.VISIBLE
            vip_banners?.visibility = View.GONE
        }
        ll_content_container?.visibility = View.VISIBLE
        // true shows view_product2 and false shows view_product; both get the same products list.
        if (entity.buyVipSwitch) {
            view_product.visibility = View.GONE
            view_product2.visibility = View.VISIBLE
            view_product2.setData(entity.products)
        }else{
            view_product2.visibility = View.GONE
            view_product.visibility = View.VISIBLE
            view_product.setData(entity.products)
        }
        val privileges = entity.privileges
        // true shows a three-column grid; false fills ll_introduce with one inflated row per
        // privilege.
        if (entity.vipPrivilegeSwitch) {
            ll_introduce?.visibility = View.GONE
            rv_privilege_list?.visibility = View.VISIBLE
            rv_privilege_list?.isNestedScrollingEnabled = false
            val layoutManger = FixOOBGridLayoutManager(context, 3)
            rv_privilege_list?.layoutManager = layoutManger
            val verticalDivider = RecyclerViewDivider(this, DividerItemDecoration.VERTICAL,
                    2, resources.getColor(R.color.color_f4f4f4))
            val horizontalDivider = RecyclerViewDivider(this, DividerItemDecoration.HORIZONTAL,
                    2, resources.getColor(R.color.color_f4f4f4))
            // showVipProducts runs again after onReload and after payment success, so old dividers
            // are removed first; without this, each reload would stack two more decorations.
            rv_privilege_list?.let { while (it.itemDecorationCount > 0) it.removeItemDecorationAt(0) }
            rv_privilege_list?.addItemDecoration(verticalDivider)
            rv_privilege_list?.addItemDecoration(horizontalDivider)
            val privilegeAdapter = VipPrivilegeListAdapter(this, privileges)
            rv_privilege_list?.adapter = privilegeAdapter
        } else {
            rv_privilege_list?.visibility = View.GONE
            ll_introduce?.visibility = View.VISIBLE
            // Cleared for the same reason, so that a repeated call does not duplicate the rows.
            ll_introduce?.removeAllViews()
            for (privilege in privileges) {
                ll_introduce?.addView(createPrivilegeView(privilege))
            }
        }
        // A null currentDuration gives a null statusCode and falls to the else branch, which hides
        // the label.
        when (entity.currentDuration?.statusCode) {
            SERVICE_FOREVER -> showNoServiceTime()
            SERVICE_PERIOD -> {
                tv_vip_service_time?.visibility = View.VISIBLE
                // The begin and end dates are joined with "-" after the "服务期:" prefix, for example
                // "服务期:A-B".
                tv_vip_service_time?.text = "服务期:${entity.currentDuration?.beginDate}-${entity.currentDuration?.endDate}"
            }
            SERVICE_UNSET -> showNoServiceTime()
            else -> tv_vip_service_time?.visibility = View.GONE
        }
    }

    private fun createPrivilegeView(item: PrivilegeItem): View {
        // With a null parent, the row's root layout params from XML are not applied when it is
        // added to ll_introduce.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.layout_privilege_item, null)
        val descContainer = view.findViewById<TextView>(R.id.tv_content)
        descContainer?.text = item.name
        // Loads iconUrl into the row's iv_icon view.
        ZAImageLoader.getLoader().with(context)
                .load(item.iconUrl)
                .into(view.findViewById<ImageView>(R.id.iv_icon))
        return view
    }

    /**
     * Shared by the forever and unset status cases.
     */
    fun showNoServiceTime() {
        tv_vip_service_time?.visibility = View.VISIBLE
        tv_vip_service_time?.text = ResourceUtil.getString(R.string.pay_vip_none)
    }

    fun requestProducts(show: Boolean) {
        // Set before the presenter call, so showLoading and hideLoading calls made during this
        // request read the new value.
        this.isLoading = show
        mPresenter.loadProductList(source)
    }

    override fun showLoading() {
        if (isLoading) LoadingManager.showLoading(getActivity())
    }

    override fun hideLoading() {
        if(isLoading){
            LoadingManager.hideLoading(getContext())
        }
    }

}
