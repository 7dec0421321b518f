/*
 * Shows a paged list of rose consumption records in a list that supports pull-to-refresh and
 * load-more. Pull-to-refresh, load-more and an error-view reload each ask the presenter for a page
 * of 20 records. Results arrive in showRecordList, which uses the list's refreshing state and
 * reloadPending to decide whether to replace or append rows. It also tracks currentPage so the
 * next load-more asks for the page after it. Only the error-view reload sets isRefresh, so only
 * that path shows the loading dialog.
 */
package com.dalvebex.android.mine.pay.rose

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.pay.entity.RecordItem
import com.dalvebex.android.mine.pay.rose.presenter.RoseRecordPresenter
import com.dalvebex.android.mine.pay.rose.view.RoseRecordView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.widget.recyclerview.DragRecyclerView
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import com.talreren.base.widget.recyclerview.xrecylerview.XRecyclerView

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.rose_record_activity_layout.*

/**
 * @description 玫瑰花-消费记录
 */
class RoseRecordActivity : BaseWhiteTitleActivity(), RoseRecordView, OnLoadListener {

    // Created on first use, with this activity passed as the presenter's view.
    private val presenter = lazy { RoseRecordPresenter(this) }
    private val adapter = lazy { RecordAdapter() }
    // Last page shown: 0 before any data, 1 after a refresh that returned rows, plus one for each
    // append. For example, after a refresh with rows, onLoadMore asks for page 2, and the append
    // then makes it 2.
    private var currentPage = 0
    private var isRefresh = false
    // Set by a reload from the error view, whose page 1 must replace the rows.
    private var reloadPending = false

    // Set by ARouter.inject in init. It stays -1 when the intent carries no "source" extra.
    @Autowired(name = "source")
    @JvmField
    var source = -1

    override fun bindListener() {

    }

    override fun findViews() {
        findViewById<DragRecyclerView>(R.id.rv_rose_record_list).let {
            //设置层级管理器
            it.setLayoutManager(FixOOBLinearLayoutManager(context))
        }
        // Draws a 0.5dp divider in color_eeeeee between rows.
        findViewById<DragRecyclerView>(R.id.rv_rose_record_list).recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context)
                        .color(resources.getColor(R.color.color_eeeeee))
                        .size(DensityUtils.dp2px(context, 0.5f))
                        .build())
        findViewById<DragRecyclerView>(R.id.rv_rose_record_list).run {
            //设置适配器
            setAdapter(this@RoseRecordActivity.adapter.value)
            //刷新的布局管理器
            setLayoutManager(FixOOBLinearLayoutManager(context))
            //设置加载更多监听
            setOnLoadListener(this@RoseRecordActivity)
        }
        // Turns on pull-to-refresh, which calls onRefresh.
        findViewById<DragRecyclerView>(R.id.rv_rose_record_list).setCanRefresh(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.rose_record_activity_layout
    }

    override fun init() {
        super.init()
        setTitle(R.string.expense_record)
        // Injection runs here so that source holds the intent's value before the view data loads.
        ARouter.getInstance().inject(this)
        showTitleBarBottomLine()
    }

    override fun initViewData() {
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(322).setAccessPointDesc("玫瑰消费记录").report()
        // Starts a refresh of the list as soon as the screen opens.
        findViewById<DragRecyclerView>(R.id.rv_rose_record_list).autoRefresh(true)
    }

    // Ends whichever indicator is running, refresh or load-more, so the list does not stay stuck
    // in that state after a failed request. A finishing activity is skipped.
    override fun showNetErrorView() {
        super<BaseWhiteTitleActivity>.showNetErrorView()
        if (isFinishing) {
            return
        }
        // This cast throws if the inner view is not an XRecyclerView.
        if ((rv_rose_record_list.recyclerView as XRecyclerView).isRefreshing) {
            rv_rose_record_list.refreshComplete()
        } else {
            rv_rose_record_list.loadMoreComplete()
        }
    }

    override fun onReload() {
        super.onReload()
        refresh(true)
    }

    // Always asks for page 1. The list's refreshing state then makes showRecordList replace the
    // rows.
    override fun onRefresh() {
        presenter.value.loadRecordList(1, 20)
    }

    override fun onLoadMore() {
        // Clears any flag left by an earlier reload, so this page is appended rather than
        // replacing the rows.
        reloadPending = false
        presenter.value.loadRecordList(currentPage + 1, 20)
    }

    // Only this path sets isRefresh, which showLoading and hideLoading check before showing and
    // closing the loading dialog.
    private fun refresh(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        // Needed because an error-view reload does not put the list into its refreshing state, and
        // without the flag page 1 would be appended.
        reloadPending = true
        presenter.value.loadRecordList(1, 20)
    }


    override fun showLoading() {
        if (isRefresh) LoadingManager.showLoading(activity)
    }

    override fun hideLoading() {
        if (isRefresh) {
            LoadingManager.hideLoading(context)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showRecordList(entity: ZAResponse.ListData<RecordItem>) {
        if (isFinishing) {
            return
        }
        // A refresh replaces the rows and an append path adds to them. The list's refreshing state
        // or a pending reload tells the two apart.
        if ((findViewById<DragRecyclerView>(R.id.rv_rose_record_list).recyclerView as XRecyclerView).isRefreshing || reloadPending) {
            reloadPending = false
            findViewById<DragRecyclerView>(R.id.rv_rose_record_list).refreshComplete()
            // A null or empty first page only shows the empty layout. The old rows and currentPage
            // stay as they were.
            if (entity.list != null && entity.list.size > 0) {
                adapter.value.setRecords(entity.list)
                currentPage = 1
                findViewById<LinearLayout>(R.id.expense_empty_layout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.expense_empty_layout).visibility = View.VISIBLE
            }
        } else {
            // Counts the page even when its list is null.
            currentPage++
            entity.list?.let { adapter.value.addRecords(it) }
            findViewById<DragRecyclerView>(R.id.rv_rose_record_list).loadMoreComplete()
        }
        // The server's hasNext decides whether load-more stays available, so the last page turns
        // it off.
        findViewById<DragRecyclerView>(R.id.rv_rose_record_list).setLoadMoreEnable(entity.hasNext)
    }

    // Holds the rows shown in the list. setRecords keeps the caller's list itself, and later
    // appends go into that same list.
    private inner class RecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var records: MutableList<RecordItem> = ArrayList()

        fun addRecords(data: List<RecordItem>) {
            records.addAll(data)
            notifyDataSetChanged()
        }

        fun setRecords(dataList: MutableList<RecordItem>) {
            this.records = dataList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.rose_record_list_item, parent, false)
            val viewHolder = ProductViewHolder(v)
            // Marks each holder as non-recyclable, so rows scrolled off screen are not reused.
            viewHolder.setIsRecyclable(false)
            return viewHolder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only ProductViewHolder is ever created, so every position gets bound.
            when (holder) {
                is ProductViewHolder -> {
                    holder.bind(records[position])
                }
            }
        }

        override fun getItemCount(): Int = records.size

        @SuppressLint("SetTextI18n")
        private inner class ProductViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

            fun bind(item: RecordItem) {
                containerView.findViewById<TextView>(R.id.expense_name).text = item.consumeType
                containerView.findViewById<TextView>(R.id.expense_timing).text = item.createTime
                // Shows the count with an "x" prefix, so a consumeValue of 3 appears as "x3".
                containerView.findViewById<TextView>(R.id.expense_count).text = "x${item.consumeValue}"
            }

        }

    }


}
