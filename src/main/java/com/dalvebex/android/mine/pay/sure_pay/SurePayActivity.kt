/*
 * Runs a checkout screen. It reads the product and its origin from the launching intent, shows the
 * product's name and price, loads the available payment methods into a list, and starts the order
 * with the chosen method. The current choice is held only in the defaultSelected flag of each
 * PayType in payTypes. onItemClick writes that flag, the adapter displays it, and getSelectedType
 * reads it back when the confirm button is tapped. Payment results come back through the
 * BasePayActivity callbacks, where a success sends a broadcast chosen by sourceType and closes the
 * screen.
 */
package com.dalvebex.android.mine.pay.sure_pay

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.pay.BasePayActivity
import com.dalvebex.android.common.pay.PayExtSource
import com.dalvebex.android.common.pay.entity.PayType
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.mine.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.network.ZANetwork

import me.yintaibing.universaldrawable.view.UniversalDrawableButton

class SurePayActivity : BasePayActivity(), OnItemClickListener<PayType> {
    /**
     * 1:充值vip页面进入
     */
    private var sourceType = 0 //玫瑰：2
    /**
     * These three are read only to build a fallback ProductExtra when the intent carries no
     * arg_product.
     */
    private var productId = 0
    private var productName = ""
    private var price = ""

    private var payExtSource: PayExtSource? = null
    private var payTypes = ArrayList<PayType>()
    /**
     * The adapter is created on first use. findViews attaches this same instance to the list, and
     * loadPayTypes fills it later.
     */
    private val mAdapter: PayTypeAdapter by lazy { PayTypeAdapter(this) }

    /**
     * This placeholder is used until initViewData replaces it with the intent's product or a
     * fallback.
     */
    private var productExtra = ProductExtra()


    override fun onPayFailed(status: String) {
        SoftInputManager.hideSoftInput(activity)
        // TextUtils.equals compares content and accepts null, so a null status falls through to
        // the generic failure toast.
        if (TextUtils.equals(status, "8000")) {
            ToastUtils.showToast(activity, "支付结果确认中，请注意不要重复购买")
        } else {
            ToastUtils.showToast(activity, R.string.pay_fail_toast)
        }
    }


    private fun showPayResult(isSuccess: Boolean, msg: String) {
    }


    override fun onPayCancelled() {
        SoftInputManager.hideSoftInput(activity)
        ToastUtils.showToast(activity, R.string.pay_cancel_toast)
    }

    /**
     * 加载支付方式
     */
    private fun loadPayTypes() {
        val payTypes = ZANetwork.createService(PayTypeService::class.java)
            .payType
        ZANetwork.getRequestManager(lifecycleProvider).request(payTypes)
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.ListData<PayType>>>() {
                override fun onStart() {
                    LoadingManager.showLoading(activity)
                }

                override fun onCancel() {
                    LoadingManager.hideLoading(activity)
                }

                public override fun onSuccess(response: ZAResponse<ZAResponse.ListData<PayType>>) {
                    // Null data or a null list becomes an empty list, so getSelectedType returns 0
                    // and the confirm button only shows the select prompt. The adapter receives
                    // this same list instance, so flag changes made in onItemClick appear after a
                    // notify.
                    this@SurePayActivity.payTypes = response.data?.list ?: arrayListOf()
                    mAdapter.setDataList(this@SurePayActivity.payTypes)
                }
            })
    }

    /**
     * This returns the type of the first entry flagged defaultSelected. It returns 0 when none is
     * flagged, and bindListener treats 0 as nothing chosen.
     */
    private fun getSelectedType(): Int {
        for (payType in payTypes) {
            if (payType.defaultSelected) {
                return payType.type
            }
        }
        return 0
    }

    private fun submitPay() {
        // The ids come from productExtra, so a ProductExtra passed in the intent takes precedence
        // over the separate productId extra.
        startPayOrder(getSelectedType(), productExtra.productID, productExtra.objectID, payExtSource)
    }

    override fun bindListener() {
        findViewById<UniversalDrawableButton>(R.id.btn_sure_pay).clickWithTrigger {
            if (getSelectedType() == 0) {
                ToastUtils.showToast(activity, R.string.sure_pay_select_pay_type)
            } else {
                submitPay()

                // Only sourceType 2 reports the confirm click, and other sources only submit.
                when (sourceType) {
                    2 -> {
                        AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(337)
                            .setAccessPointDesc("玫瑰购买页-收银台页面-确认支付点击")
                            .report()
                    }

                }

            }
        }
    }


    public override fun findViews() {
        findViewById<RecyclerView>(R.id.rv_sure_pay_type_list).apply {
            layoutManager = FixOOBLinearLayoutManager(this@SurePayActivity)
            isNestedScrollingEnabled = false
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@SurePayActivity)
                    .colorResId(R.color.color_f4f4f4)
                    .sizeResId(R.dimen.dimen_1dp)
                    .margin(DensityUtils.dip2px(this@SurePayActivity, 15f))
                    .build()

            )
            adapter = mAdapter
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.sure_pay_activity
    }

    public override fun init() {
        super.init()
        setTitle(R.string.sure_pay_title)
        showTitleBarBottomLine()

    }

    override fun initViewData() {
        val intent = intent
        // A missing intent or missing extra gives 0, which matches no broadcast branch in
        // onPaySuccess and no source-specific report.
        sourceType = intent?.getIntExtra("type", 0) ?: 0
        val extra = intent?.getSerializableExtra("arg_product") as? ProductExtra
        productId = intent?.getIntExtra("productId", 0) ?: 0
        productName = intent?.getStringExtra("productName") ?: ""
        price = intent?.getStringExtra("price") ?: ""

        payExtSource = intent?.getSerializableExtra("extra_source") as? PayExtSource

        // Example: with no arg_product, the extras productId 5, productName "A" and price "9.9"
        // yield ProductExtra(5, "A", price = "9.9").
        productExtra = extra ?: ProductExtra(productId, productName, price = price)

        findViewById<TextView>(R.id.tv_check_product_name).text = productExtra.productName
        findViewById<TextView>(R.id.tv_check_price).text = productExtra.price

        loadPayTypes()

        if (sourceType == 2) AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(336)
            .setAccessPointDesc("玫瑰购买页-收银台页面曝光")
            .report()

        // This report is sent for every source and carries the product id and name.
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(456)
            .setAccessPointDesc("确认支付页曝光")
            .setExtInt1(productExtra.productID).setExtString1(productExtra.productName)
            .report()
    }

    public override fun onPaySuccess() {
        // Only values 1, 2 and 3 send a broadcast. Any other value still shows the result and
        // finishes.
        when (sourceType) {
            1 -> {
                BroadcastUtil.sendBroadcast(this, "pay_success_vip")
            }
            2 -> {
                BroadcastUtil.sendBroadcast(this, "pay_success_rose")
            }
            3 -> {
                BroadcastUtil.sendBroadcast(this, "pay_noble_success")
            }
        }
        showPayResult(true, "购买成功")
        finish()
    }

    override fun onItemClick(v: View, data: PayType) {
        val dataList = payTypes
        for (payType in dataList) {
            // Example: with types [1, 2, 3], tapping the item of type 2 sets the flags to false,
            // true, false. If two entries share a type, both are flagged, but getSelectedType
            // still returns that single type.
            payType.defaultSelected = payType.type == data.type
        }
        // A full refresh is used because every row's flag may have changed.
        mAdapter.notifyDataSetChanged()
    }

    companion object

}
