/*
 * Shows a paged list of the users who praised one moment. initEvents reads the moment and owner
 * ids from the arguments, creates the presenter, sets up the list view and requests page 1. The
 * presenter answers through showPraiseUsers and setLoadingVisible. The shared page field ties
 * these together: load-more increments it before each request, refresh resets it to 1, and the
 * callbacks read it to choose between replacing and appending. While the list scrolls, a listener
 * turns nested scrolling on or off depending on whether the host MomentDetailActivity has its app
 * bar collapsed.
 */
package com.dalvebex.android.moment.detail

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.detail.adapter.MomentPraiseAdapter
import com.dalvebex.android.moment.detail.contract.IPraiseView
import com.dalvebex.android.moment.detail.presenter.MomentPraisePresenter
import com.dalvebex.android.moment.entity.PraiseUserInfo
import com.dalvebex.android.moment.widget.SoftInputListenSwipeRecyclerView
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.CollectionUtils
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener

/**
 *
 * @desc   赞列表界面
 */
class MomentPraiseFragment : BaseFragment(), IPraiseView{

    companion object {
        @JvmStatic
        fun newInstance(momentId: Long, memberId: Long): MomentPraiseFragment {
            return MomentPraiseFragment().apply {
                arguments = bundleOf(Pair("moment_moment_id", momentId), Pair("moment_member_id", memberId))
            }
        }
    }

    /**
     * This is assigned only in initEvents, so using it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: MomentPraisePresenter

    lateinit var mLinearLayoutManager: LinearLayoutManager

    /**
     * This stays 0 when the arguments lack the id.
     */
    private var momentId: Long = 0

    //动态所属人id，不一定是当前用户
    private var memberId: Long = 0

    private var adapter: MomentPraiseAdapter =
        MomentPraiseAdapter()

    /**
     * This is a 1-based page number shared by the load listener and the presenter callbacks. A
     * value of 1 means the next result replaces the list and may show the empty hint.
     */
    private var page: Int = 1

    override fun getLayoutId(): Int = R.layout.moment_fragment_moments_comment_list

    override fun initViews() {
    }

    override fun initEvents() {
        // The elvis covers null arguments, and Bundle.getLong already yields 0 for a missing key.
        momentId = arguments?.getLong("moment_moment_id") ?: 0
        memberId = arguments?.getLong("moment_member_id") ?: 0
        presenter = MomentPraisePresenter(this)
        mLinearLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv)
            .setLayoutManager(mLinearLayoutManager)
        view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv)
            .setAdapter(adapter)
        view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv)
            .setRefreshEnable(false)
        view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv)
            .setShowFooter(true)
        // This is the first request, always for page 1, because page has not been changed yet.
        loadPage(page)
    }

    override fun initData() {
    }

    override fun refresh() {
        super.refresh()
        // The safe calls make this a no-op when the view is already gone.
        view?.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv)?.startRefresh(true)
    }

    /**
     * This returns true whenever the host is not MomentDetailActivity, so in any other host a
     * downward-content scroll (dy > 0) disables nested scrolling.
     */
    private fun isDetailActivityReady(): Boolean {
        activity?.let {
            if (it is MomentDetailActivity) {
                return it.isAppBarCollapsed()
            }
        }
        return true
    }

    /**
     * Worked cases: page 1 with 20 users hides the hint and replaces the data; page 3 with 20
     * users appends them; page 1 with no users shows the hint; page 3 with no users changes
     * nothing but the footer. Every call ends the footer's loading state, and any empty result
     * marks the list as having no more pages.
     */
    override fun showPraiseUsers(praiseList: ArrayList<PraiseUserInfo>) {
        if (!CollectionUtils.isEmpty(praiseList)) {
            if (page == 1) {
                updateEmptyState(false)
                adapter.setData(praiseList)
            } else {
                adapter.addData(praiseList)
            }
        } else if (page == 1) {
            updateEmptyState(true)
        }
        view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv).loadComplete()
        if (CollectionUtils.isEmpty(praiseList)) {
            view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv)
                .setNoMore(true)
        }
    }


    override fun setLoadingVisible(visible: Boolean) {
        // The footer is left alone while on page 1, so the first load never toggles load-more.
        if (page == 1) {return}
        view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv)
            .setLoadMoreEnable(visible)
    }

    private fun loadPage(page: Int) {
        // The page size is fixed at 20.
        presenter.loadPraiseList(momentId, page, 20, memberId)
    }

    override fun initListeners() {
        view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv)
            .setOnLoadListener(object : OnLoadListener {
                override fun onLoadMore() {
                    // The page is advanced before the request, so showPraiseUsers sees the new
                    // page and appends.
                    page++
                    loadPage(page)
                }

                override fun onRefresh() {
                    // Resetting to 1 makes the next result replace the adapter data.
                    page = 1
                    loadPage(page)
                }

            })
        view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv).recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 上滑且详情页头部已折叠时，关闭列表的嵌套滚动
                if (dy <= 0) {
                    // When there is no movement or the content scrolls back (dy <= 0), nested
                    // scrolling is always restored.
                    view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv).recyclerView.setNestedScrollingEnabled(true)
                } else {
                    view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv).recyclerView.setNestedScrollingEnabled(!isDetailActivityReady())
                }
            }
        })
        // A tap opens the tapped user's profile, passing their userId and userSid plus a fixed 21.
        adapter.onItemClickListener = {
            ActivitySwitchUtils.openOtherProfileSimple(
                it.userId,
                it.userSid,
                21
            )
        }
    }

    /**
     * 更新“暂无赞”的提示
     */
    fun updateEmptyState(show: Boolean) {
        if (show) {
            view!!.findViewById<TextView>(R.id.empty_comment_layout).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.empty_comment_layout)
                .setText(R.string.moment_no_praise)
            view!!.findViewById<TextView>(R.id.empty_comment_layout)
                .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moment_praise_empty, 0, 0)
            // A single space as the no-more text keeps the footer blank beneath the empty hint.
            view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv)
                .setNoMoreText(" ")
        } else {
            view!!.findViewById<TextView>(R.id.empty_comment_layout).visibility = View.GONE
            // When the hint is hidden, the footer shows the normal no-more string again.
            view!!.findViewById<SoftInputListenSwipeRecyclerView>(R.id.moment_comment_rv)
                .setNoMoreText(getString(R.string.moment_nomore_loading))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
