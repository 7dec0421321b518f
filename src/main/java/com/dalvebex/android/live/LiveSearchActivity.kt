/*
 * Full-screen search page that sends a trimmed query to the presenter and lists the results it
 * returns. A query comes either from the search bar's own onSearch callback or from the search
 * button, and both paths end in search(). The presenter reports back through showSearchResult,
 * which either shows the empty-state text or fills the adapter. Each result row opens a live room,
 * a group or a user profile, depending on which of its ids are set. Fade animations are applied on
 * entry in init and on exit in finish.
 */
package com.dalvebex.android.live

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.widget.SearchBar
import com.dalvebex.android.live.adapter.SearchResultAdapter
import com.dalvebex.android.live.entity.SearchResult
import com.dalvebex.android.live.entity.SearchResultList
import com.dalvebex.android.live.presenter.SearchPresenter
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.dalvebex.android.live.view.SearchView
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager

class LiveSearchActivity : BaseActivity(), View.OnClickListener, SearchView {

    private lateinit var mTvSearch: TextView
    private lateinit var mSearchBar: SearchBar
    private lateinit var mTvEmptyResult: TextView
    private lateinit var mRecyclerView: RecyclerView

    private val mPresenter: SearchPresenter by lazy { SearchPresenter(this) }
    private val mAdapter: SearchResultAdapter by lazy {
        SearchResultAdapter().apply {
            onItemClickListener = 
                object : OnItemClickListener<SearchResult> {
                    override fun onItemClick(v: View, item: SearchResult) {
                        // The checks run in order, so a result with a positive liveType opens the
                        // live entry even if it also has a group id. Only results with neither go
                        // to the personal profile.
                        if (item.liveType > 0) {
                            // 直播入口
                            LiveVideoUtils.dispatchLiveEntry(
                                this@LiveSearchActivity,
                                item.liveType,
                                item.anchorId,
                                item,
                                12
                            )
                        } else if (item.groupId > 0) {
                            // 跳转群聊
                            ActivitySwitchUtils.openGroupProfile(
                                item.groupId.toString(),
                                6
                            )
                        } else {
                            // 跳转个人主页
                            ActivitySwitchUtils.openOtherProfileSimple(
                                item.userId,
                                item.userSid,
                                10
                            )
                        }
                    }

                }
        }
    }

    override fun finish() {
        overridePendingTransition(R.anim.no_change_200, R.anim.fade_out_200)
        super.finish(R.anim.no_change_200, R.anim.fade_out_200)
    }

    override fun isImmersionBarEnable(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_live_search
    }

    override fun init() {
        overridePendingTransition(R.anim.fade_in_200, R.anim.no_change_200)
        // The base immersion bar is switched off through isImmersionBarEnable, and this one is
        // configured here with dark status-bar text and the given keyboard mode.
        immersionBar = ImmersionBar.with(this)
        immersionBar?.run {
            statusBarDarkFont(true)
            keyboardMode(48)
            init()
        }
    }

    override fun findViews() {
        mTvSearch = findViewById(R.id.tv_search)
        mSearchBar = findViewById(R.id.search_bar)
        mTvEmptyResult = findViewById(R.id.tv_search_result_empty)
        mRecyclerView = findViewById(R.id.recycler_view)
    }

    override fun initViewData() {
        mSearchBar.requestInputFocus(true)
        val paint = mTvSearch.paint
        // Fake bold draws the search button's label bold through its Paint instead of through a
        // bold typeface.
        paint.isFakeBoldText = true
        mRecyclerView.layoutManager = FixOOBLinearLayoutManager(this)
    }

    override fun bindListener() {
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        mTvSearch.setOnClickListener(this)
        mSearchBar.searchListener = (object : SearchBar.SearchListener {
            override fun onSearch(content: String) {
                // Text from the search bar is trimmed before search, matching the button path, so
                // a query of only spaces counts as empty.
                search(content.trim())
            }
        })
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back) {
            SoftInputManager.hideSoftInputFromFocus(this)
            finish()
        } else if (v.id == R.id.tv_search) {
            SoftInputManager.hideSoftInputFromFocus(this)
            val content = mSearchBar.getInputContent().trim()
            search(content)
        }
    }

    /**
     * 输入content 搜索
     */
    private fun search(content: String) {
        // An empty query shows a prompt toast instead of calling the presenter; the click report
        // below is sent in both cases.
        if (!TextUtils.isEmpty(content))
            mPresenter.search(content)
        else
            ToastUtils.showToast(this, R.string.plz_input_search_content)
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(173).setAccessPointDesc("搜索按钮点击").report()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener so the search bar no longer holds this activity's anonymous callback
        // after destruction.
        mSearchBar.searchListener = null
    }

    override fun showSearchResult(list: SearchResultList?) {
        val infos = list?.matchmakerSearchInfos
        // A null list, a null result array or an empty one all count as no results. In that case
        // the keyboard is left open, and the old adapter items stay in place behind the hidden
        // list.
        if (infos == null || infos.isEmpty()) {
            mRecyclerView.visibility = View.GONE
            mTvEmptyResult.visibility = View.VISIBLE
            AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(174).setAccessPointDesc("搜索结果为空状态曝光").report()
            return
        }
        SoftInputManager.hideSoftInputFromFocus(this)
        mTvEmptyResult.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
        // The adapter is attached only on the first non-empty result, so until then the list has
        // no adapter.
        if (mRecyclerView.adapter == null) {
            mRecyclerView.adapter = mAdapter
        }
        // The new results replace the old ones entirely rather than being appended.
        mAdapter.items.clear()
        mAdapter.items.addAll(infos)
        mAdapter.notifyDataSetChanged()
    }
}
