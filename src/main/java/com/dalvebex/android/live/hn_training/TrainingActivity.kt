/*
 * Shows a horizontal, page-snapping list of training videos for one exam type and plays the
 * centred one. The start-exam button opens that exam's web page once the entity reports it passed.
 * init either reuses the view model of EntranceActivity, when that activity is on top, or creates
 * its own and loads the list. initViewData observes the list, takes the first entry whose examType
 * matches the injected one, and feeds its videos to the adapter. Scroll settling, item taps and
 * the first bind all go through playVideoAt and playView, which track selectedIndex and
 * currentView. onStart and onStop bracket a visit: they reset per-video played durations and
 * report the start and stop times.
 */
package com.dalvebex.android.live.hn_training

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.video.manager.VideoPlayerManager
import com.dalvebex.android.live.R
import com.dalvebex.android.live.hn_training.entity.TrainingEntity
import com.dalvebex.android.live.hn_training.entity.Video
import com.dalvebex.android.live.hn_training.viewmodel.TrainingViewModel
import com.dalvebex.android.live.hn_training.widget.PlayVideoView
import com.talreren.base.ActivityManager
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.log.LogUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_hn_training.*
import org.jetbrains.anko.horizontalPadding

class TrainingActivity : BaseWhiteTitleActivity() {

    /**
     * Either shared with EntranceActivity or owned by this activity, as chosen in init.
     */
    private lateinit var mViewModel: TrainingViewModel

    private var currentEntity: TrainingEntity? = null

    /**
     * The view last handed to the player; playView compares against it to skip a replay, and
     * onStop and onBackPressed pause it.
     */
    private var currentView: PlayVideoView? = null

    /**
     * Set in onStart and reported together with the stop time in onStop.
     */
    private var startTimeMillis = 0L

    /**
     * Set from the "examType" intent extra by the ARouter inject call in init; it selects which
     * TrainingEntity is shown.
     */
    @JvmField
    var examType = 0

    /**
     * Injected the same way; used only in the page-exposure report.
     */
    @JvmField
    var source = 0

    private val adapter = VideoAdapter()

    /**
     * Empty until the exam list arrives, so the adapter has no items and onStart's reset does
     * nothing before then.
     */
    private var videos: List<Video> = ArrayList()

    /**
     * Used only if the recycler has no measured height; initViewData recomputes both sizes from
     * that height.
     */
    private var itemWidth = 225f.dp2Px()

    private var itemHeight = 400f.dp2Px()

    companion object {
        // Total gap between neighbouring items; each item takes half of it on each side.
        private val MARGIN = 15f.dp2Px()
    }

    private val snapHelper = PagerSnapHelper()

    override fun init() {
        super.init()
        ARouter.getInstance().inject(this)
        // When entered from EntranceActivity, observe that activity's view model instead of
        // starting a new load here.
        if (ActivityManager.getInstance().topActivity is EntranceActivity) {
            mViewModel = ViewModelProviders.of(ActivityManager.getInstance().topActivity as FragmentActivity)
                .get(TrainingViewModel::class.java)
        } else {
            mViewModel = ViewModelProviders.of(this).get(TrainingViewModel::class.java)
            mViewModel.loadExamList()
        }
    }

    override fun findViews() {
        showTitleBarBottomLine()
        baseTitleBar.setLeftButton(R.drawable.icon_back_black) {
            onBackPressed()
        }
        recycler_view.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Snaps one item to the centre after a scroll; findSnapView later tells which item to
        // play.
        snapHelper.attachToRecyclerView(recycler_view)
    }

    override fun bindListener() {
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Becomes true only on real movement, so an idle state without movement triggers no
            // playback.
            var scroll = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Play only after a movement has settled, using the view the snap helper centred.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scroll) {
                    scroll = false
                    val view = snapHelper.findSnapView(recyclerView.layoutManager) as PlayVideoView
                    val position = recyclerView.getChildAdapterPosition(view)
                    playVideoAt(view, position)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Zero deltas are ignored so that they do not count as movement.
                if (dx == 0 && dy == 0) {
                    return
                }
                scroll = true
            }
        })
        btn_start_exam.clickWithTrigger {
            // from is reported as 1 when the exam page was opened and 2 when the user was told
            // training is incomplete.
            val from =
                if (currentEntity?.isPassed() == true) {
                    // Adds from=1 to examURL's query before opening it as an in-app web page.
                    val builder = Uri.parse(currentEntity?.examURL).buildUpon()
                    builder.appendQueryParameter("from", "1")
                    ActivitySwitchUtils.openHtml(builder.toString())
                    1
                } else {
                    ToastUtils.showToast(this, R.string.training_not_complete_toast)
                    2
                }
            AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(366).setAccessPointDesc("培训考试按钮 点击")
                .setExtInt1(examType)
                .setExtInt2(from)
                .report()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hn_training
    }

    override fun initViewData() {
        //设置播放控制
        VideoPlayerManager.getInstance()
            .setConfig(VideoPlayerManager.Config(true, false, false, false))
        // Posted so the recycler has been measured. For example, a height of 1600 px gives
        // itemWidth 1600/(16/9) = 900; with a 1080 px screen and a 45 px MARGIN the side padding
        // is (1080-900-45)/2 = 67. The adapter is attached afterwards so that new holders use the
        // final sizes.
        recycler_view.post {
            recycler_view.run {
                if (measuredHeight != 0) {
                    itemHeight = measuredHeight
                    itemWidth = (itemHeight / (16 / 9f)).toInt()
                }
                horizontalPadding = (DensityUtils.getScreenWidth(context) - itemWidth - MARGIN) / 2
                adapter = this@TrainingActivity.adapter
            }
        }
        mViewModel.examList.observe(this, Observer<List<TrainingEntity>> { list ->
            hideFailureLayout()
            // If no entry matches, the observer returns before showing the tips, button or videos.
            val entity = list.firstOrNull { it?.examType == examType } ?: return@Observer
            tv_tips.visible()
            btn_start_exam.visible()
            currentEntity = entity
            videos = entity.videos
            title = entity.title
            // After the refresh, the first item bound starts playing through the adapter's first
            // flag.
            layout_indicator.setCount(videos.size)
            adapter.notifyDataSetChanged()
            AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(364).setAccessPointDesc("红娘月老培训页 曝光")
                .setExtInt1(examType).setExtInt2(source)
                .report()
        })
        // Only a true value shows the error view; onReload then retries the load.
        mViewModel.loadFailed.observe(this, Observer {
            if (it) {
                showNetErrorView()
            }
        })
    }

    override fun onReload() {
        super.onReload()
        mViewModel.loadExamList()
    }

    /**
     * Each visit counts played durations from zero and records its own start time.
     */
    override fun onStart() {
        super.onStart()
        LogUtils.debug("")
        videos.forEach {
            it.playedDuration = 0L
        }
        startTimeMillis = System.currentTimeMillis()
    }

    /**
     * Pauses playback, lets the entity cache its played durations, and reports "start,stop" millis
     * with the joined durations.
     */
    override fun onStop() {
        super.onStop()
        LogUtils.debug("")
        VideoPlayerManager.getInstance().pauseView(this.currentView)
        currentEntity?.cachePlayedDuration()
        val current = System.currentTimeMillis()
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(365).setAccessPointDesc("红娘月老培训页 时长记录")
            .setExtInt1(examType)
            .setExtString1("$startTimeMillis,$current")
            .setExtString2(currentEntity?.joinPlayedDurations())
            .report()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        VideoPlayerManager.getInstance().pauseView(this.currentView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps the screen on while this window is shown.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared player when the page is destroyed.
        VideoPlayerManager.getInstance().release()
    }

    /**
     * Nothing happens for the already selected position, so settling again on the same item does
     * not restart it. For example, settling on index 2 while selectedIndex is 1 plays item 2 and
     * then sets selectedIndex to 2.
     */
    private fun playVideoAt(view: PlayVideoView, position: Int) {
        if (selectedIndex == position) {
            return
        }
        playView(view)
        layout_indicator.setSelectedPosition(position)
        tv_title.text = videos[position].title
        selectedIndex = position

    }

    inner class VideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * True until the first bind, which starts playing the item being bound.
         */
        private var first = true

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = PlayVideoView(parent.context)
            // Items are itemWidth by itemHeight, with half of MARGIN on each side, so neighbours
            // are MARGIN apart.
            val params = ViewGroup.MarginLayoutParams(itemWidth, itemHeight)
            params.marginStart = MARGIN / 2
            params.marginEnd = MARGIN / 2
            view.layoutParams = params
            view.setAspectRatioBySize(itemWidth, itemHeight)
            return Holder(view)
        }

        override fun getItemCount(): Int {
            return videos.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as PlayVideoView
            view.setData(videos[position])
            // Tapping another item scrolls it to the centre, and the scroll listener then plays
            // it; tapping the selected item toggles playback.
            view.clickWithTrigger {
                if (selectedIndex != position) {
                    recycler_view.smoothScrollToPosition(position)
                } else {
                    view.togglePlayback()
                }
            }
            if (first) {
                first = false
                playVideoAt(view, position)
            }
        }
    }

    inner class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer

    /**
     * 播放 view 的视频
     * @param view
     */
    private fun playView(view: PlayVideoView) {
        // For a different view, the previous one is stopped before the new one starts with centred
        // gravity.
        if (currentView == view) {
            return
        }
        VideoPlayerManager.getInstance().stopView(this.currentView)
        VideoPlayerManager.getInstance().playViewDefault(view)
        VideoPlayerManager.getInstance().setAspectRatio(1)
        VideoPlayerManager.getInstance().setGravity(Gravity.CENTER)
        this.currentView = view
    }

    /**
     * -1 means nothing is selected yet, so the first playVideoAt call always goes ahead.
     */
    private var selectedIndex = -1

}
