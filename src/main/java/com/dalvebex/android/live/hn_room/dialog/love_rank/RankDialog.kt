/*
 * Dialog at the bottom of the screen that shows the love rank list for a user, backed by
 * RankViewModel and RankAdapter. show packs a user id and a LiveUser into the arguments. initData
 * unpacks them, fills the header and puts the list into refreshing. The list's refresh and
 * load-more callbacks ask the view model for a page using both ids and pageNumber. The observer in
 * initListeners turns each result into the total count, the adapter's rows or its error row, and
 * tapping the error row sets refreshing again.
 */
package com.dalvebex.android.live.hn_room.dialog.love_rank

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.api.Status
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LiveUser
import com.talreren.base.util.DensityUtils
import com.talreren.base.widget.recyclerview.DragRecyclerView
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.ArrowRefreshHeader
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener

class RankDialog : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, userId: Long, user: LiveUser) {
            RankDialog().let {
                it.arguments = Bundle().apply {
                    putLong("user_id", userId)
                    putSerializable("user", user)
                }
                it.show(activity.supportFragmentManager)
            }
        }
    }

    private var userId = 0L
    private lateinit var mUser: LiveUser

    /**
     * The retry callback runs only after the view exists, since it finds the list through
     * requireView.
     */
    private val mAdapter: RankAdapter by lazy {
        RankAdapter().apply {
            externalClickListener = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<DragRecyclerView>(R.id.recycler_view).setRefreshing(true)
                }
            }
        }
    }

    private val mViewModel: RankViewModel by lazy {
        ViewModelProviders.of(this).get(RankViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.hn_love_rank_dialog_layout
    }

    override fun initData() {
        // Both arguments come from show; a missing user_id falls back to 0, while the cast needs
        // the user entry to hold a LiveUser.
        userId = arguments?.getLong("user_id", 0L) ?: 0L
        mUser = arguments?.getSerializable("user") as LiveUser

        requireView().findViewById<TextView>(R.id.tv_nickname).run {
            text = mUser.nickname
            paint.isFakeBoldText = true
        }
        requireView().findViewById<TextView>(R.id.tv_flower_count_total).run {
            paint.isFakeBoldText = true
        }

        requireView().findViewById<DragRecyclerView>(R.id.recycler_view).setRefreshing(true)
    }

    override fun getDialogHeight(): Int {
        return DensityUtils.dp2px(context, 436f)
    }

    override fun getWindowAnimations(): Int {
        return R.style.BottomPopupWindow
    }

    override fun initView() {
        setGravity(Gravity.BOTTOM)

        val footer = ArrowRefreshHeader(context)
        footer.setProgressStyle(-1)

        requireView().findViewById<DragRecyclerView>(R.id.recycler_view).run {
            layoutManager = FixOOBLinearLayoutManager(this.context)
            setRefreshHeaderView(footer)
            setShowFooter(true)
            setOnLoadListener(object : OnLoadListener {
                override fun onRefresh() {
                    // A refresh always restarts at page 1, and load-more increments first, so the
                    // first load-more requests page 2.
                    pageNumber = 1
                    mViewModel.loadRank(userId, mUser.userId, pageNumber)
                }

                override fun onLoadMore() {
                    mViewModel.loadRank(userId, mUser.userId, ++pageNumber)
                }
            })
            setAdapter(mAdapter)
        }
    }

    override fun initListeners() {
        mViewModel.getRankLiveData().observe(this, Observer {
            when (it?.status) {
                Status.SUCCESS -> {
                    it.data?.run {
                        requireView().findViewById<TextView>(R.id.tv_flower_this).run {
                            visibility = View.VISIBLE
                        }
                        requireView().findViewById<TextView>(R.id.tv_flower_count_total).run {
                            text = BaseApplication.getAppContext().getString(R.string.n_zhi, totalNum)
                            visibility = View.VISIBLE
                        }

                        // Any success clears the error row; an empty or null list keeps the rows
                        // already shown instead of blanking them.
                        mAdapter.setShowEmpty(false)
                        // 有数据时才更新列表
                        if (!list.isNullOrEmpty()) {
                            // The setter redraws the whole list with this result's rows.
                            mAdapter.items = list
                        }
                    }
                }
                Status.ERROR -> {
                    // 出错时，没有数据就显示失败，有数据不处理
                    mAdapter.setShowEmpty(mAdapter.items.isNullOrEmpty())
                    // A failed load-more asks for the same page again next time.
                    if (pageNumber > 1) pageNumber--
                }
                else -> {
                }
            }
            // Both indicators are stopped after every result, including statuses other than
            // success and error, so whichever of refresh or load-more was running ends.
            requireView().findViewById<DragRecyclerView>(R.id.recycler_view).refreshComplete()
            requireView().findViewById<DragRecyclerView>(R.id.recycler_view).loadMoreComplete()
        })
    }

    /**
     * Last page requested, e.g. load-more from 1 asks for 2; if that fails, the error branch
     * brings it back to 1, so the next load-more asks for 2 again.
     */
    private var pageNumber = 1

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
