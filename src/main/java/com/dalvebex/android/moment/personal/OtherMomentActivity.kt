/*
 * Shows another user's moment list in a pull-to-refresh list titled with their nickname. ARouter
 * injects nickname and user_id in init, which must happen before the title is built or any load
 * runs. Loads go through PersonalViewModel.requestObjMoments, and its LiveData drives the adapter,
 * the footer and the total count. A MomentListBroadcastManager registered in init feeds outside
 * lists back into the view model, and onDestroy unregisters it.
 */
package com.dalvebex.android.moment.personal

import android.text.TextUtils
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView
import com.dalvebex.android.moment.MomentListBroadcastManager
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.adapter.Config
import com.dalvebex.android.moment.adapter.MomentListAdapter
import com.dalvebex.android.moment.base.BaseMomentListActivity
import com.talreren.base.ActivityManager
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import kotlinx.android.synthetic.main.moment_list_only_activity.*

/**
 * 其他用户动态
 */
class OtherMomentActivity : BaseMomentListActivity() {

    private val mViewModel by lazy {
        ViewModelProvider(this).get(PersonalViewModel::class.java)
    }

    // Assigned in init; onDestroy relies on init having run.
    private lateinit var mBroadcastManager: MomentListBroadcastManager

    private val adapter = MomentListAdapter(Config())

    @JvmField
    @Autowired(name = "nickname")
    var nickname: String? = null

    @JvmField
    @Autowired(name = "user_id")
    var userId = 0L

    override fun getLayoutId(): Int {
        return R.layout.moment_list_only_activity
    }

    override fun init() {
        super.init()
        showTitleBarBottomLine()
        ARouter.getInstance().inject(this)
        ActivityManager.getInstance().finishExcessActivitiesOfClass(OtherMomentActivity::class.java, 5)

        // isEmpty also covers null, so the assertion below cannot throw.
        if (!TextUtils.isEmpty(nickname)) {
            nickname = abbreviate(nickname!!)
            title = resources.getString(R.string.moment_xx_moment, nickname)
        } else {
            title = resources.getString(R.string.moment)
        }

        // Each delivered list replaces the view model's moments, which rebuilds the items and
        // fires the items observer below again.
        mBroadcastManager = MomentListBroadcastManager(5) {
            mViewModel.setMoments(it)
        }
        mBroadcastManager.register(this)
    }

    override fun findViews() {
        rv_moment.setLayoutManager(LinearLayoutManager(this))
        rv_moment.setAdapter(adapter)
    }

    override fun initViewData() {
        mViewModel.totalCount.observe(this, Observer { adapter.config = Config(5, it) })

        // The footer shows no-more only when the loading value is exactly false; null leaves it
        // off.
        mViewModel.loadingLiveData.observe(this, Observer { rv_moment.setNoMore(it == false) })

        mViewModel.itemsLiveData.observe(this, Observer {
            // On every items update the manager gets the current moments first, then the adapter
            // redraws, the footer resets and autoplay restarts, in that order.
            mBroadcastManager.setDataList(mViewModel.momentList)
            adapter.setData(it)
            rv_moment.resetFooterState()
            restartAutoPlay()
        })

        // The observers are attached before the first refresh starts, so its first result reaches
        // the adapter.
        rv_moment.startRefresh()
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(420)
            .setAccessPointDesc("\u4e2a\u4eba\u52a8\u6001\u9875\u66dd\u5149")
            .report()
    }

    // Shortens nicknames longer than six characters for the title
    private fun abbreviate(nickname: String): String {
        var shortNickname = nickname

        // Keeps at most six characters plus an ellipsis: "abcdefgh" becomes "abcdef...", and a
        // six-character name stays unchanged.
        if (shortNickname.length > 6) {
            shortNickname = "${nickname.substring(0, 6)}..."
        }
        return shortNickname
    }

    override fun getRecyclerView(): RecyclerView? {
        // Returns null when rv_moment is absent; otherwise the inner list takes focus itself and
        // blocks its children from taking it.
        val recyclerView = rv_moment?.getRecyclerView()
        recyclerView?.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
        return recyclerView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init.
        mBroadcastManager.unregister()
    }

    override fun bindListener() {
        rv_moment.setOnLoadListener(object : OnLoadListener {
            override fun onRefresh() {
                // Refresh passes true and load-more passes false; both use the injected userId,
                // which stays 0 if the extra was missing.
                mViewModel.requestObjMoments(true, userId)
            }

            override fun onLoadMore() {
                mViewModel.requestObjMoments(false, userId)
            }
        })
    }

    companion object
}
