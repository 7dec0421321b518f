/*
 * Bottom sheet that lists a broadcaster's audience with nobles first, plus a button to the noble
 * page. show stores anchorId in the arguments, and initView reads it back. initListeners wires the
 * list, starts a pull-to-refresh, and handles onRefresh by asking AudiencePresenter to load the
 * list. The presenter holds this dialog as its AudienceView: showAudienceList splits the list with
 * a blank spacer row and updates the noble count, while onAudienceRefreshed only redraws and ends
 * the refresh. A scroll listener shows the pinned header once the list scrolls past the spacer
 * row.
 */
package com.dalvebex.android.live.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.utils.ext.dp5
import com.dalvebex.android.common.utils.ext.dp75
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.live.R
import com.dalvebex.android.live.adapter.AudienceDialogAdapter
import com.dalvebex.android.live.entity.LoyalAudience
import com.dalvebex.android.live.presenter.AudiencePresenter
import com.dalvebex.android.live.presenter.AudienceView
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.ArrowRefreshHeader
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import kotlinx.android.synthetic.main.dialog_live_audience.*

class AudienceDialog : BaseDialogFragment(), OnLoadListener, AudienceView {

    // Built with this dialog as its AudienceView, so loaded data comes back through the callbacks
    // below.
    private val presenter = AudiencePresenter(this)
    // Stays 0 when the dialog is opened without an anchorId argument.
    private var anchorId: Long = 0

    companion object {

        @JvmStatic
        fun show(activity: BaseActivity, anchorId: Long) {
            val dialog = AudienceDialog()
            val bundle = Bundle()
            bundle.putLong("anchorId", anchorId)
            dialog.arguments = bundle
            dialog.show(activity.supportFragmentManager)
        }
    }

    private val adapter: AudienceDialogAdapter by lazy {
        val audienceDialogAdapter = AudienceDialogAdapter()
        // Retrying after a network error runs the same refresh that opening the dialog does.
        audienceDialogAdapter.netErrorClickListener = View.OnClickListener {
            recycler_view.refresh(true, true)
        }
        audienceDialogAdapter.onItemClickListener = object :
            OnItemClickListener<LoyalAudience> {
            // Opens the tapped viewer's profile and passes the signed-in user's id as a string.
            override fun onItemClick(view: View, loyalAudience: LoyalAudience) {
                ActivitySwitchUtils.openOtherProfile(
                    loyalAudience.userId,
                    loyalAudience.userSid,
                    MirUserManager.getCurrentUser().userId.toString(), 10
                )
            }
        }
        return@lazy audienceDialogAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_audience
    }

    override fun getDialogHeight(): Int {
        // Fixed height of 437 dp, converted to pixels for the current screen.
        return DensityUtils.dp2px(context, 437f)
    }

    override fun getWindowAnimations(): Int {
        return R.style.BottomPopupWindow
    }

    override fun initData() {
    }

    override fun initView() {
        setGravity(Gravity.BOTTOM)
        anchorId = arguments?.getLong("anchorId", 0L) ?: 0
        // A negative count fills the placeholder with an empty string, so no number shows until
        // the list arrives.
        setOnlineCount(-1)
    }

    override fun initListeners() {
        val refreshHeader = ArrowRefreshHeader(context)
        refreshHeader.setProgressStyle(-1)
        recycler_view.adapter = adapter
        recycler_view.layoutManager = FixOOBLinearLayoutManager(recycler_view.context)
        // Only refresh is used and the whole list comes in one call, which is why onLoadMore does
        // nothing.
        recycler_view.setLoadingMoreEnabled(false)
        recycler_view.setOnLoadingListener(this)
        recycler_view.setRefreshHeader(refreshHeader)
        recycler_view.refresh(true, true)
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Running sum of vertical scroll deltas, used in place of the list's scroll offset.
            internal var totalDy = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // No spacer row exists when every entry is a noble, because spacerPosition then
                // equals the size. In that case the header is left as it is.
                if (adapter.spacerPosition >= adapter.items.size) {
                    return
                }
                totalDy += dy
                // Scroll point of the spacer row. For example, with spacerPosition 3 it is 3 *
                // dp75 + dp5. With 0 it is 0, so the header appears on any downward scroll.
                val criticalPoint = adapter.spacerPosition * dp75 +
                        if (adapter.spacerPosition > 0) dp5 else 0
                val newVisibility = if (totalDy > criticalPoint) View.VISIBLE else View.GONE
                if (layout_usual_audience_header.visibility != newVisibility) {
                    layout_usual_audience_header.visibility = newVisibility
                }
            }
        })
        val provider =
            RouterManager.getProvider("/module_live/provider/LiveProvider") as? ILiveProvider
        val mirMode = provider?.isLiveMode ?: false
        // The label follows the live provider's mode. A missing provider or one of another type
        // counts as false and shows the buy label.
        tv_noble.setText(if (mirMode) R.string.view_noble else R.string.buy_noble)
        tv_noble.setOnClickListener {
            OrderSource.sourceCode = 4002
            ActivitySwitchUtils.openNobleDefault(anchorId)
        }

        layout_usual_audience_header.findViewById<View>(R.id.spacer).visibility = View.GONE
    }

    override fun onRefresh() {
        presenter.loadAudienceList(anchorId)
    }

    override fun onLoadMore() {
    }

    override fun onAudienceRefreshed() {
        adapter.updateEmptyState()
        adapter.notifyDataSetChanged()
        // The ?. skips ending the refresh when recycler_view is no longer found.
        recycler_view?.refreshComplete()
    }

    // Counts the nobles at the head of the list and stops at the first entry with nobleGrade 0 or
    // less. A blank LoyalAudience is inserted there as the spacer row, changing the caller's list.
    // For grades 3, 1, 0, 2 the count is 2 and the list becomes noble, noble, spacer, then the
    // other two. If all entries are nobles, no spacer is added and spacerPosition equals the size.
    // A null or empty list gives 0.
    override fun showAudienceList(loyalAudiences: MutableList<LoyalAudience>?) {
        var usualAudienceCount = 0
        if (!loyalAudiences.isNullOrEmpty()) {
            for (index in loyalAudiences.indices) {
                if (loyalAudiences[index].nobleGrade > 0) {
                    usualAudienceCount++
                } else {
                    break
                }
            }
            if (usualAudienceCount < loyalAudiences.size) {
                loyalAudiences.add(usualAudienceCount, LoyalAudience())
            }
        }
        adapter.spacerPosition = usualAudienceCount
        adapter.replaceItems(loyalAudiences)
        adapter.notifyDataSetChanged()
        recycler_view?.refreshComplete()
        // The shown count covers only the leading nobles, not the whole list.
        setOnlineCount(usualAudienceCount)
    }

    private fun setOnlineCount(count: Int) {
        // The count fills the string's placeholder; negatives become an empty string.
        tv_online.text =
            getString(R.string.online_noble_count, if (count >= 0) count.toString() else "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
