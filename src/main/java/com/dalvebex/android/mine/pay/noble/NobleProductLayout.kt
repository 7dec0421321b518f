/*
 * Shows one noble product as a page. bind fills the medal background, the looping SVGA medal and
 * effect, the expiry text, the privilege count, the mount texts, a bottom panel that depends on
 * the product status, and a 3-column privilege grid. showBottomView swaps the bottom panel,
 * keeping it findable under one id and recording its layout in the tag. Animations keep looping
 * until releaseAnimations stops them. A detach marks the page for a replay, and the next attach
 * restarts both animations for the last bound item.
 */
package com.dalvebex.android.mine.pay.noble

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.widget.span.SpannedText
import com.dalvebex.android.common.widget.span.TextSpan
import com.dalvebex.android.mine.R
import com.opensource.svgaplayer.SVGAImageView
import com.talreren.gift.effect.DefaultParseCompletion
import com.talreren.gift.effect.SvgaEffectHelper

class NobleProductLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set on detach and cleared on attach, after the animations are replayed.
     */
    private var needsRebind: Boolean = false

    /**
     * The last item passed to bind, used to replay animations on reattach.
     */
    private var currentItem: NobleProductItem? = null

    /**
     * Click handlers read this field at click time, so it may be set after bind.
     */
    var nobleProductListener: NobleProductListener? = null

    init {
        inflate(context, R.layout.layout_noble_product, this)
    }

    fun bind(position: Int, data: NobleProductEntity, currentNoble: NobleProductItem?) {
        // products must be non-null and position within it.
        val item = data.products!![position].also { currentItem = it }

        // 属性icon背景
        ImageLoaderUtil.loadImage(findViewById(R.id.iv_icon_background), item.label3)

        // icon特效
        loadIconEffect(item)

        // 到期时间
        findViewById<TextView>(R.id.tv_duration).text = when {
            // A product above the user's grade shows as not opened. Otherwise the expiry comes
            // from the duration with the same grade, and is empty if none matches.
            currentNoble == null -> "未开通"
            item.grade > currentNoble.grade -> "未开通"
            else -> data.nobles?.find { it.grade == item.grade }?.endTimeStr ?: ""
        }

        // 特权
        findViewById<TextView>(R.id.tv_privilege_count).also {
            it.paint.isFakeBoldText = true
            // The first %s takes the description unstyled. The second takes e.g. "5/12"
            // (privilegeNum over the total privileges) in gold.
            val tpl = SpannedText("%s特权 %s").replacePlaceholder("%s", item.description, null)
            val text = "${item.privilegeNum}/${data.privileges?.size}"
            val span = TextSpan()
            span.color = ContextCompat.getColor(it.context, R.color.color_E2B159)
            it.text = tpl.replacePlaceholder("%s", text, span).build()
        }

        // 坐骑文案
        findViewById<TextView>(R.id.tv_rider_1).text = item.middleBigDesc
        findViewById<TextView>(R.id.tv_rider_2).text = item.horseEffectDesc

        // 底部按钮
        val scrollLayout = findViewById<View>(R.id.scroll_layout)
        // Status 1 means owned, 2 can be opened and 3 can be renewed. Any other status leaves the
        // bottom panel and padding as they were. The padding keeps the scroll content clear of the
        // panel, which is taller for owned products.
        when (item.productStatus) {
            // 已开通
            1 -> {
                scrollLayout.setPadding(0, 0, 0, 90f.dp2Px())
                val bottomView = showBottomView(R.layout.layout_noble_product_bottom_got)
                val stateView = bottomView.findViewById<TextView>(R.id.tv_state)
                // Names the user's current noble, not the product shown.
                if (currentNoble != null) {
                    stateView.visibility = VISIBLE
                    stateView.text =
                        stateView.resources.getString(R.string.already_be_noble_s, currentNoble.description)
                } else {
                    stateView.visibility = GONE
                }
                bottomView.findViewById<View>(R.id.btn_pay).setOnClickListener {
                    nobleProductListener?.onItemClick(item)
                }
            }

            // 可开通 / 可续费
            2, 3 -> {
                scrollLayout.setPadding(0, 0, 0, 65f.dp2Px())
                val bottomView = showBottomView(R.layout.layout_noble_product_bottom_buy)
                // Status 2 shows first-purchase pricing and status 3 shows renewal pricing.
                val isNewUser = item.productStatus == 2
                bottomView.findViewById<TextView>(R.id.tv_product_item_now_price).also {
                    it.paint.isFakeBoldText = true
                    val color = ContextCompat.getColor(it.context, R.color.color_ff2e7f)
                    // E.g. "首开 30元/月 送100玫瑰", with price and roses coloured. When presentRoseNum
                    // is 0 the whole " 送%s" part is removed.
                    val tpl = SpannedText("${if (isNewUser) "首开" else "续费仅"} %s/月 送%s")
                        .replacePlaceholder("%s", item.getCostString() + "元", TextSpan().also { span -> span.color = color })
                    if (item.presentRoseNum > 0) {
                        val text = item.presentRoseNum.toString() + "玫瑰"
                        tpl.replacePlaceholder("%s", text, TextSpan().also { span -> span.color = color })
                    } else {
                        tpl.replacePlaceholder(" 送%s", "", null)
                    }
                    it.text = tpl.build()
                }
                // The second line shows the other price: the renewal price, plus renewal roses if
                // any, for status 2, or the opening cost for status 3.
                bottomView.findViewById<TextView>(R.id.tv_product_item_per_price).text = when {
                    isNewUser -> "续费仅 ${item.getFormattedRenewCost()}元/月${if (item.renewPresentRoseNum > 0) " 送${item.renewPresentRoseNum}玫瑰" else ""}"
                    else -> "首开 ${item.openCost}元/月"
                }
                bottomView.findViewById<TextView>(R.id.btn_pay).also { TextView ->
                    TextView.setText(if (isNewUser) R.string.buy_noble else R.string.renew_noble)
                }.setOnClickListener {
                    nobleProductListener?.onBuyClick(item)
                }
            }
        }

        // 特权
        val privileges = data.privileges
        // A fresh adapter is set on each bind. Unlocked cells come from this product's
        // privilegeNum, so higher grades light more icons.
        if (!privileges.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.recycler_view).also {rv ->
                rv.layoutManager = GridLayoutManager(rv.context,3, RecyclerView.VERTICAL,false)
                rv.adapter = NoblePrivilegeAdapter(privileges,item.privilegeNum,3)
            }
        }

        loadSvgaEffect(item)
    }

    /**
     * Inflating with this as parent but without attaching gives the view its XML params. It is
     * then added full width and pinned to the bottom.
     */
    private fun addChildView(@LayoutRes layoutResId: Int): View {
        val rootView = LayoutInflater.from(context).inflate(layoutResId, this, false)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM
        addView(rootView, params)
        return rootView
    }

    /**
     * The first call inflates the ViewStub with the requested layout. Later calls find the
     * inflated view under the stub id and reuse it if its tag holds the same layout, or replace it
     * otherwise. When the id is missing the view is simply added.
     */
    private fun showBottomView(@LayoutRes layoutResId: Int): View {
        val stubId = R.id.bottom_view_stub
        val view = when (val stub = findViewById<View>(stubId)) {
            is ViewStub -> stub.also {
                it.layoutResource = layoutResId
            }.inflate()
            null -> {
                addChildView(layoutResId)
            }
            else -> if (stub.tag != layoutResId) {
                removeView(stub)
                addChildView(layoutResId)
            } else {
                stub
            }
        }
        // Setting the stub id and layout tag lets the next call find and compare this view.
        view.id = stubId
        view.tag = layoutResId
        return view
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a detach followed by an attach replays. The first attach after creation does not,
        // since bind already started playback.
        if (needsRebind) {
            // 重新attach后恢复SVGA动画
            currentItem?.apply {
                loadIconEffect(this)
                loadSvgaEffect(this)
            }
        }
        needsRebind = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        needsRebind = true
    }

    /**
     * Pages call this to end playback. A later reattach may restart it through onAttachedToWindow.
     */
    fun releaseAnimations() {
        stopSvga(findViewById(R.id.iv_icon))
        stopSvga(findViewById(R.id.svgaplayer))
    }

    private fun loadIconEffect(item: NobleProductItem) {
        playSvga(findViewById(R.id.iv_icon), item.iconUrl)
    }

    private fun loadSvgaEffect(item: NobleProductItem) {
        playSvga(findViewById(R.id.svgaplayer), item.label2)
    }

    /**
     * A view with no drawable loads the URL and loops up to Int.MAX_VALUE times. A view that
     * already has a drawable just restarts it.
     */
    private fun playSvga(imageView: SVGAImageView, url: String) {
        if (imageView.drawable == null) {
            imageView.setAutoRelease(false)
            SvgaEffectHelper(imageView).run {
                setSource(null, url)
                setLoops(Int.MAX_VALUE)
                setParseCompletion(DefaultParseCompletion(imageView, url, null))
                start(context)
            }
        } else {
            imageView.startAnimation()
        }
    }

    private fun stopSvga(imageView: SVGAImageView) {
        imageView.stopAnimation()
        imageView.release()
    }
}
