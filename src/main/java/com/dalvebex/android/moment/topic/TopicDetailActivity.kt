/*
 * Shows one topic's header and its list of moments, driven by TopicDetailViewModel. ARouter fills
 * source, topicEntity and topicId in init, and findViews connects app-bar scrolling,
 * pull-to-refresh and load-more to the view model. initViewData observes three LiveData streams:
 * the first items emission builds the RecyclerView, because the layout choice depends on
 * topicEntity, and topic emissions replace topicEntity and redraw the header. broadcastManager is
 * created and registered in init, fed the current moments on every items emission, and
 * unregistered in onDestroy.
 */
package com.dalvebex.android.moment.topic

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.dalvebex.android.common.constants.MineBaseSource
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PermissionUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.dp10
import com.dalvebex.android.common.utils.ext.dp150
import com.dalvebex.android.common.utils.ext.dp6
import com.dalvebex.android.common.utils.ext.dp67
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView
import com.dalvebex.android.moment.MomentListBroadcastManager
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.adapter.Config
import com.dalvebex.android.moment.adapter.MomentListAdapter
import com.dalvebex.android.moment.base.BaseMomentListActivity
import com.dalvebex.android.moment.entity.TopicEntity
import com.dalvebex.android.moment.photo_and_video.PhotoAndVideoActivity
import com.talreren.base.ActivityManager
import com.talreren.base.util.DensityUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBStaggeredGridLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener

/**
 * 话题详情页
 */
class TopicDetailActivity : BaseMomentListActivity() {

    /**
     * Created lazily on first access and scoped to this activity, so it outlives configuration
     * changes.
     */
    val viewModel by lazy { ViewModelProvider(this).get(TopicDetailViewModel::class.java) }

    @Autowired
    @JvmField
    var source: Int = 0

    /**
     * May be null when only an id is passed. topicLiveData later replaces it with the loaded
     * topic.
     */
    @Autowired(name = "topic_entity")
    @JvmField
    var topicEntity: TopicEntity? = null

    /**
     * Used only as the fallback when topicEntity is null, through topicEntity?.topicID ?: topicId.
     */
    @Autowired
    @JvmField
    var topicId: Long = 0

    private val recyclerView by lazy { findViewById<DragRecyclerView>(R.id.rv_topic_list) }

    /**
     * Stays null until the first items emission, and that null is the signal to run
     * setupRecyclerView.
     */
    private var adapter: MomentListAdapter? = null

    /**
     * Holds the last app bar offset handled, so a repeated identical offset is ignored.
     */
    private var verticalOffset: Int = 0

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView?.getRecyclerView()
    }

    override fun getLayoutId(): Int {
        return R.layout.moment_activity_topic_detail
    }

    override fun init() {
        super.init()
        setTitleBarVisible(false)
        // Must run before the exposure report below, which reads topicEntity, topicId and source.
        ARouter.getInstance().inject(this)
        ActivityManager.getInstance().finishExcessActivitiesOfClass(TopicDetailActivity::class.java, 5)
        // Pushed moment lists go into viewModel.replaceMoments, which rebuilds the displayed list.
        // This lateinit field must be set before the items observer calls setDataList and before
        // onDestroy.
        broadcastManager = MomentListBroadcastManager(7) {
            viewModel.replaceMoments(it)
        }
        broadcastManager.register(context)
        AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(418).setAccessPointDesc("话题详情页曝光")
                .setExtInt1((topicEntity?.topicID ?: topicId).toInt())
                .setExtInt2(source).report()
    }

    // 0: linear list, 1: staggered grid (video topic)
    private var layoutMode = 0

    private fun setupRecyclerView() {
        // Decided once, from topicEntity at the time of the first items. For example, a video
        // topic gets a 2-column staggered grid with dp6 padding on all sides. A null entity or a
        // non-video topic gets a linear list with dp10 top padding.
        layoutMode = if (topicEntity?.isVideoTopic == true) 1 else 0
        val layoutManager = if (layoutMode == 1) {
            recyclerView.setPadding(dp6, dp6, dp6, dp6)
            FixOOBStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        } else {
            recyclerView.setPadding(0, dp10, 0, 0)
            FixOOBLinearLayoutManager(recyclerView.context)
        }
        recyclerView.setLayoutManager(layoutManager)
        // listType is given the same layoutMode, so item layouts match the chosen layout manager.
        adapter = MomentListAdapter(config = Config(
                source = 7,
                listType = layoutMode
        ))
        recyclerView.setAdapter(adapter)
        initVideoAutoPlayManager()
    }

    override fun findViews() {
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                // An offset of 0 means fully expanded. Only then is pull-to-refresh enabled, the
                // white back icon shown and the status bar font kept light. Any other offset
                // disables refresh and switches to the black icon and dark font.
                if (verticalOffset == i) {
                    return
                }
                if (i == 0) {
                    recyclerView?.setRefreshEnable(true)
                    findViewById<ImageView>(R.id.iv_tool_bar_left).setImageResource(R.drawable.icon_back_white)
                    setStatusBarMode(false)
                } else {
                    recyclerView?.setRefreshEnable(false)
                    if (i <= appBarLayout.totalScrollRange) {
                        findViewById<ImageView>(R.id.iv_tool_bar_left).setImageResource(R.drawable.icon_back_black)
                    }
                    setStatusBarMode(true)
                }
                verticalOffset = i
            }
        })
        // Kept empty so the support action bar shows no activity title. The collapsing toolbar
        // title is set in updateHeader.
        title = ""
        findViewById<Toolbar>(R.id.tool_bar).apply {
            (layoutParams as CollapsingToolbarLayout.LayoutParams).topMargin = DensityUtils.getStatusBarHeight(context)
            setSupportActionBar(this)
        }
        recyclerView?.setOnLoadListener(object : OnLoadListener {
            override fun onRefresh() {
                // loadTopic stores the id in the view model, so later onLoadMore calls page
                // through that same topic.
                viewModel.loadTopic(topicEntity?.topicID ?: topicId)
            }

            override fun onLoadMore() {
                viewModel.reloadTopicMoments()
            }
        })
        findViewById<ImageView>(R.id.iv_header_bg).apply {
            // The header image height is the status bar height plus dp150.
            layoutParams.height = DensityUtils.getStatusBarHeight(this.context) + dp150
        }
        findViewById<ImageView>(R.id.iv_tool_bar_left).clickWithTrigger {
            finish()
        }
        // The header is drawn now only if the intent carried an entity. Otherwise it waits for
        // topicLiveData.
        if (topicEntity != null) {
            updateHeader()
        }
    }

    private fun updateHeader() {
        // The background uses a blurred copy of the topic image. The icon uses a square crop of
        // size dp67 with corner value 4 and a placeholder drawable.
        ImageLoaderUtil.loadImage(findViewById(R.id.iv_header_bg),
                PhotoUrlUtils.blurUrl(topicEntity?.topicImg, dp150, 20))
        ImageLoaderUtil.loadRoundedImage(findViewById(R.id.iv_header_icon),
                PhotoUrlUtils.cropSquare(topicEntity?.topicImg, dp67),
                R.drawable.img_pic_defult,
                4)
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)
                .title = topicEntity?.topicName
        findViewById<TextView>(R.id.tv_topic_desc).text = topicEntity?.topicDesc
        val entity = topicEntity
        if (entity != null) {
            // The button shows for video topics or publishable ones. The bottom padding of
            // dp67 lets the last items scroll clear of it.
            if (entity.isVideoTopic || entity.publishAble) {
                findViewById<TextView>(R.id.btn_publish).visible()
                // This pads the inner RecyclerView, while setupRecyclerView pads the outer
                // DragRecyclerView.
                getRecyclerView()?.setPadding(0, 0, 0, dp67)
            } else {
                findViewById<TextView>(R.id.btn_publish).gone()
                getRecyclerView()?.setPadding(0, 0, 0, 0)
            }
        }
    }

    override fun bindListener() {
        findViewById<TextView>(R.id.btn_publish).clickWithTrigger {
            // Video topics first need camera and audio permission, then open the picker with type
            // 2. A denial does nothing. Other topics go straight to publishing, with topic id 0
            // when the entity is null.
            if (topicEntity?.isVideoTopic == true) {
                PermissionUtil.requestCameraAndAudioPermission(this,
                        object : PermissionUtil.PermissionCallback {
                            override fun onGrand() {
                                openPhotoAndVideo(2)
                            }

                            override fun onDenied() {
                            }
                        },
                        false, R.string.permission_moment_video)
            } else {
                ActivitySwitchUtils.openPublishTopic(topicEntity?.topicID
                        ?: 0L, topicEntity?.topicName, 0)
            }

            // Reported on every click, whichever branch ran and even if the permission is later
            // denied.
            AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(419).setAccessPointDesc("参与话题按钮点击")
                    .setExtInt1((topicEntity?.topicID ?: topicId).toInt())
                    .report()
        }
    }

    override fun initViewData() {
        viewModel.loadingLiveData.observe(this, Observer {
            // The value is the repository's hasNextPage, so false marks the list as having no more
            // pages.
            recyclerView?.setNoMore(it == false)
        })
        viewModel.itemsLiveData.observe(this, Observer {
            if (adapter == null) {
                setupRecyclerView()
            }
            // A null list is shown as empty.
            adapter?.setData(it ?: arrayListOf())
            // Keeps the broadcast manager's copy in step with the view model's current moments.
            broadcastManager.setDataList(viewModel.getMomentList())
            recyclerView.resetFooterState()
            restartAutoPlay()
        })
        viewModel.topicLiveData.observe(this, Observer {
            topicEntity = it
            updateHeader()
        })

        recyclerView?.startRefresh()
    }

    fun openPhotoAndVideo(type: Int) {
        // Sets the shared MineBaseSource.source to 3 before launching. Request code 256 is handled
        // in onActivityResult.
        MineBaseSource.source = 3
        startActivityForResult(Intent(context, PhotoAndVideoActivity::class.java).apply {
            putExtra("type", type)
        }, 256)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // A 256 result forwards the picked photo list and type to publishing. A 4096 result
        // scrolls to the returned position. Positions above 1 also collapse the app bar, and a
        // missing position (-1) does nothing.
        if (requestCode == 256) {
            val type = intent?.getIntExtra("type", 0) ?: 0
            ActivitySwitchUtils.openPublish(intent?.getStringArrayListExtra("photo_info_list"), type)
        } else if (requestCode == 4096) {
            val index = intent?.getIntExtra("current_position", -1) ?: -1
            if (index >= 0) {
                if (index > 1) {
                    findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(false)
                }
                (recyclerView?.getRecyclerView()?.layoutManager as? StaggeredGridLayoutManager)?.scrollToPositionWithOffset(index, 0)
            }
        }
    }

    private lateinit var broadcastManager: MomentListBroadcastManager

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init.
        broadcastManager.unregister()
    }

    fun setStatusBarMode(isLight: Boolean) {
        // Does nothing when there is no immersionBar or its barParams is null. Passing true
        // selects a dark status bar font.
        immersionBar?.apply {
            if (barParams != null) {
                statusBarDarkFont(isLight).init()
            }
        }
    }
}
