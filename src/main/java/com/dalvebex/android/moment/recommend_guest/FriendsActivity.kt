/*
 * Shows a list of recommended guests loaded through FriendsViewModel and returns the guest the
 * user taps to the caller. The result is RESULT_OK with the FriendEntity under the "data" extra.
 * Three LiveData observers drive the view: friends fills the adapter or shows the empty layout,
 * loadFailed shows the network-error layout, and hasMore toggles load-more. Pull-to-refresh and
 * load-more call back into the view model. The search page is started for result, and its OK
 * result is passed through unchanged. Every exit through finishWithResult sends a click report.
 */
package com.dalvebex.android.moment.recommend_guest

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.recycler_view.CommonFooter
import com.dalvebex.android.moment.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import kotlinx.android.synthetic.main.moment_friends_activity.*
import org.jetbrains.anko.UI
import org.jetbrains.anko.find
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView

class FriendsActivity : BaseWhiteTitleActivity(), OnItemClickListener<FriendEntity> {
    private val mAdapter: FriendsAdapter by lazy {
        FriendsAdapter(this)
    }
    private val mViewModel: FriendsViewModel by lazy {
        ViewModelProviders.of(this).get(FriendsViewModel::class.java)
    }
    private var errorLayout: View? = null
    /**
     * The friends observer fires after every refresh and load-more, so this flag limits the
     * exposure report to the first non-empty list of this activity instance.
     */
    private var isFirstExposure = true
    override fun getLayoutId() = R.layout.moment_friends_activity

    override fun init() {
        super.init()
        initHeaderLayout()
    }

    private fun initHeaderLayout() {
        showTitleBarBottomLine()
        getBaseTitleBar().addCenterView(UI {
            linearLayout {
                gravity = Gravity.CENTER
                orientation = LinearLayout.VERTICAL
                textView {
                    textResource = R.string.moment_recommend_guest
                    textColorResource = R.color.color_333333
                    textSize = 15f
                    paint.isFakeBoldText = true
                }
                textView {
                    textResource = R.string.moment_recommend_guest_sub_title
                    textColorResource = R.color.color_999999
                    textSize = 10f
                }
            }
        }.view)
    }

    override fun bindListener() {
        refresh_layout.run {
            setRefreshFooter(CommonFooter(context).apply { setNoMoreText(R.string.no_data) })
            // 刷新
            setOnRefreshListener {
                mViewModel.refresh()
            }
            // 加载
            setOnLoadMoreListener {
                mViewModel.loadMore()
            }
        }
        search_bar.clickWithTrigger { startSearchActivity() }
    }

    override fun findViews() {
        rv_friends.run {
            adapter = mAdapter
            // This layout manager reports that it cannot scroll vertically, so the RecyclerView
            // does not handle vertical scrolling itself.
            layoutManager = object : FixOOBLinearLayoutManager(this@FriendsActivity) {
                override fun canScrollVertically() = false
            }
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context).showLastDivider()
                    .marginResId(R.dimen.dimen_80dp, R.dimen.dimen_0dp)
                    .sizeResId(R.dimen.divider_size_small)
                    .colorResId(R.color.color_eeeeee).build())
        }
    }

    override fun initViewData() {
        mViewModel.friends.observe(this@FriendsActivity, Observer {
            // A null or empty list shows the empty layout and turns off pull-to-refresh, so the
            // user cannot refresh from the empty state.
            if (it.isNullOrEmpty()) {
                showEmptyLayout(R.drawable.img_message_empty, getString(R.string.empty_no_friend))
                refresh_layout.setEnableRefresh(false)
            } else {
                refresh_layout.setEnableRefresh(true)
                hideFailureLayout()
                mAdapter.setItems(it)
                // 统计上报-嘉宾推荐页曝光次数
                if (isFirstExposure) {
                    isFirstExposure = false
                    AccessPointReporter.create().setResourceKey("interestingdate")
                            .setAccessPoint(333)
                            .setAccessPointDesc("发布动态-嘉宾推荐页曝光次数").report()
                }
            }
            // Both finish calls run on every branch, so whichever indicator (refresh or load-more)
            // triggered the load is stopped.
            refresh_layout.finishLoadMore()
            refresh_layout.finishRefresh()
        })

        // A failure shows the error layout over whatever list is loaded but leaves refresh
        // enabled, so the user can pull to retry.
        mViewModel.loadFailed.observe(this@FriendsActivity, Observer {
            showEmptyLayout(R.drawable.icon_common_net_error, getString(R.string.common_net_error))
            refresh_layout.finishLoadMore()
            refresh_layout.finishRefresh()
        })

        mViewModel.hasMore.observe(this@FriendsActivity, Observer {
            // A null value counts as false, so load-more stays off until the view model reports
            // true.
            refresh_layout.setEnableLoadMore(it == true)
        })

        // The first load starts only after all three observers are attached, so its result is not
        // missed.
        mViewModel.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results from the search page are ignored, and this page stays open.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 512) {
            finishWithResult(data)
        }
    }

    private fun startSearchActivity() {
        val intent = Intent(this, SearchActivity::class.java)
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, search_bar, "transition_view")
        // 512: request code of the search page, handled in onActivityResult
        ActivityCompat.startActivityForResult(this, intent, 512, options.toBundle())
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached in errorLayout and
     * reused, with only its text and image updated on later calls.
     */
    override fun showEmptyLayout(imgRes: Int, title: String?) {
        if (errorLayout == null) {
            errorLayout = findViewById<ViewStub>(R.id.layout_error).inflate()
        }
        errorLayout?.visibility = View.VISIBLE
        errorLayout?.find<TextView>(R.id.tv_empty)?.text = title
        errorLayout?.find<ImageView>(R.id.iv_empty)?.setImageResource(imgRes)
    }

    override fun hideFailureLayout() {
        // This does nothing if the error layout was never inflated.
        errorLayout?.visibility = View.GONE
    }

    override fun onItemClick(v: View, item: FriendEntity) {
        val intent = Intent().apply {
            putExtra("data", item)
        }
        finishWithResult(intent)
    }

    /**
     * The result is set before finish() so it reaches the caller. The report reads the "data"
     * extra afterwards, and if data is null or holds no FriendEntity, "0" is reported as the user
     * id.
     */
    private fun finishWithResult(data: Intent?) {
        setResult(Activity.RESULT_OK, data)
        finish()
        // 统计上报-嘉宾推荐页-点击某个嘉宾次数
        val entity = data?.getSerializableExtra("data") as? FriendEntity
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(334)
                .setAccessPointDesc("发布动态-嘉宾推荐页-点击某个嘉宾次数")
                .setExtString1((entity?.userId ?: 0L).toString())
                .report()
    }
}
