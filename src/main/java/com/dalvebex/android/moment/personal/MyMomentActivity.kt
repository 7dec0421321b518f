/*
 * Shows a refreshable, load-more list of the user's own moments and lets the user publish new ones
 * or delete existing ones. Paging requests from the list go to PersonalViewModel, whose
 * itemsLiveData feeds the adapter and whose moment list is handed to the broadcast manager, which
 * in turn pushes updated lists back through setMoments. The publish button opens EntranceDialog,
 * which routes either straight to the publish screen, to PhotoAndVideoActivity after a permission
 * grant (its result arrives in onActivityResult), or to PublishEntryManager, whose picks come back
 * through onImagesSelected and onVideoSelected. PublishManager results and saved configs drive a
 * failure banner inflated from a ViewStub. The callback and receiver registered in init are
 * removed again in onDestroy.
 */
package com.dalvebex.android.moment.personal

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.constants.MineBaseSource
import com.dalvebex.android.common.framework.callback.ICallback
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.media_manager.ButtonPopupWindow
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.PermissionUtil
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.moment.MomentListBroadcastManager
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.adapter.Config
import com.dalvebex.android.moment.adapter.MomentListAdapter
import com.dalvebex.android.moment.base.BaseMomentListActivity
import com.dalvebex.android.moment.callback.OnMomentActionListenerAdapter
import com.dalvebex.android.moment.entity.TopicEntity
import com.dalvebex.android.moment.photo_and_video.PhotoAndVideoActivity
import com.dalvebex.android.moment.publish.entrance.EntranceDialog
import com.dalvebex.android.moment.publish.entrance.OnEntranceClickListener
import com.dalvebex.android.moment.publish.entry.PublishEntryManager
import com.dalvebex.android.moment.publish.manager.PublishManager
import com.dalvebex.android.moment.publish.manager.entity.MomentConfig
import com.dalvebex.android.moment.publish.manager.listener.PublishCallback
import com.dalvebex.android.moment.publish.manager.listener.PublishCallbackAdapter
import com.dalvebex.android.moment.utils.MomentsUtils
import com.talreren.base.ActivityManager
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.ViewsUtil
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import kotlinx.android.synthetic.main.momenm_my_moment_activity.*

class MyMomentActivity : BaseMomentListActivity(), IResultListenerView, PublishEntryManager.OnResultListener {
    // Lazy, so the ViewModelProvider is only built on first use of mViewModel, after the activity
    // exists.
    private val viewModelLazy = lazy { ViewModelProvider(this).get(PersonalViewModel::class.java) }
    // Set in init and used in findViews, so init must run first or findViews throws
    // UninitializedPropertyAccessException.
    private lateinit var mAdapter: MomentListAdapter
    private var publishFailedStub: ViewStub? = null
    // Set by the refresh and load-more handlers and read by the items observer, so only the first
    // result after a pull-to-refresh scrolls the list back to the top.
    private var refreshing = false
    private lateinit var mBroadcastManager: MomentListBroadcastManager
    // Created on first use in the entrance dialog; it reports picked images or video back to this
    // activity through onImagesSelected and onVideoSelected.
    private val publishEntryManagerLazy = lazy {
        PublishEntryManager(this).apply { setResultListener(this@MyMomentActivity) }
    }
    // Registered with the shared PublishManager in init and removed in onDestroy, so it only
    // reacts while this screen is alive.
    private val publishCallback: PublishCallback = object :PublishCallbackAdapter() {
        override fun onSuccess(config: MomentConfig) {
            // A publish has finished, so any leftover failure banner is hidden and the list
            // is reloaded.
            publishFailedStub?.visibility = View.GONE
            refreshMoments()
        }

        override fun onFailure(config: MomentConfig) {
            showPublishFailedLayout(config)
        }
    }
    // Set by setOnActivityResultListener and forwarded every result that carries an Intent.
    private var activityResultListener: IResultListenerView.OnActivityResultListener? = null

    override fun getLayoutId() = R.layout.momenm_my_moment_activity

    override fun init() {
        super.init()
        showTitleBarBottomLine()
        setTitle(R.string.moment_my_moment)
        mAdapter = MomentListAdapter(Config(
                4,
            onActionListener = object : OnMomentActionListenerAdapter() {
                override fun onDelete(momentId: Long) {
                    deleteMoment(momentId)
                }
            }))
        PublishManager.getInstance().addCallback(publishCallback)
        // Passes this class and a limit of 5 to the activity manager, since this screen can be
        // opened repeatedly from other moment screens.
        ActivityManager.getInstance().finishExcessActivitiesOfClass(MyMomentActivity::class.java, 5)
        // Lists delivered by the broadcast manager replace the view model's moments, which then
        // flow to the adapter through itemsLiveData.
        mBroadcastManager = MomentListBroadcastManager(5) {
            mViewModel.setMoments(it)
        }
        mBroadcastManager.register(this)
    }

    override fun bindListener() {
        btn_publish.clickWithTrigger {
            EntranceDialog().setOnEntranceClickListener(object : OnEntranceClickListener() {
                override fun onTextClick(entity: TopicEntity?) {
                    if (entity != null) {
                        // A chosen topic opens the topic publish screen with type 0; without a
                        // topic the plain publish screen opens with the same type.
                        ActivitySwitchUtils.openPublishTopic(entity.topicID, entity.topicName, 0)
                    } else {
                        ActivitySwitchUtils.openPublish(null, 0)
                    }
                }

                override fun onShow() {
                    ActivitySwitchUtils.openPublish(null, 3)
                }

                override fun onDismiss() {
                    // Camera permission leads to type 1 in PhotoAndVideoActivity; the
                    // camera-and-audio branch below leads to type 2.
                    PermissionUtil.requestCameraPermission(this@MyMomentActivity, object :PermissionUtil.PermissionCallback{
                        override fun onGrand() {
                            startPhotoAndVideo(1)
                        }

                        override fun onDenied() {

                        }

                    },false,R.string.permission_moment_camera)
                }

                override fun onCloseClick() {
                    PermissionUtil.requestCameraAndAudioPermission(this@MyMomentActivity, object :PermissionUtil.PermissionCallback{
                        override fun onGrand() {
                            startPhotoAndVideo(2)
                        }

                        override fun onDenied() {

                        }

                    },false,R.string.permission_moment_video)
                }

                override fun onCancel() {
                    // The entry manager handles the picking itself and answers through
                    // onImagesSelected or onVideoSelected.
                    mPublishEntryManager.pickVideoAndImages()
                }
            }).show(supportFragmentManager)
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(416)
                    .setAccessPointDesc("动态发布按钮点击")
                    .report()
        }
        rv_moment.setOnLoadListener(object : OnLoadListener {
            override fun onRefresh() {
                refreshing = true
                mViewModel.requestMyMoments(true)
            }

            override fun onLoadMore() {
                refreshing = false
                mViewModel.requestMyMoments(false)
            }
        })
    }

    override fun initViewData() {
        // A false value ends paging; null or true keeps load-more enabled, so only an explicit
        // false shows the no-more state.
        mViewModel.loadingLiveData.observe(this, Observer {
            rv_moment.setNoMore(it == false)
        })
        mViewModel.itemsLiveData.observe(this, Observer {
            // The broadcast manager receives the view model's list before the adapter is updated,
            // so both hold the same data.
            mBroadcastManager.setDataList(mViewModel.momentList)
            mAdapter.setData(it)
            // The footer is reset on every new list so a finished load-more spinner does not stay
            // visible.
            rv_moment.resetFooterState()
            if (refreshing) {
                scrollToTop()
                refreshing = false
            }
            restartAutoPlay()
        })
        // Starts the first load through the refresh path; loadPublishConfigs then checks for a
        // saved publish that should show the failure banner.
        refreshMoments()
        loadPublishConfigs()
    }

    override fun onResume() {
        super.onResume()
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(22)
                .setAccessPointDesc("“我的动态”页面曝光量")
                .report()
    }

    private fun scrollToTop() {
        // The inner RecyclerView and the outer container are both reset, because scrolling only
        // the list would leave the wrapper offset.
        rv_moment.getRecyclerView().scrollToPosition(0)
        rv_moment.scrollTo(0, 0)
    }

    private fun refreshMoments() {
        scrollToTop()
        rv_moment?.startRefresh()
    }

    private fun loadPublishConfigs() {
        PublishManager.getInstance().loadConfigs(object :ICallback<List<MomentConfig>> {
            override fun onResult(list: List<MomentConfig>?) {
                // Only the first saved config is considered, and only if it is not queued; for
                // example a list of two configs where the first is queued shows no banner at all.
                if (list != null && list.isNotEmpty() && !PublishManager.getInstance().isQueued(list[0])) {
                    showPublishFailedLayout(list[0])
                }
            }

        })
    }

    override fun getRecyclerView(): RecyclerView? {
        // Safe calls return null before rv_moment is available; otherwise the same inner list gets
        // its focus settings reapplied on every call.
        return rv_moment?.getRecyclerView()?.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            // The list takes focus itself; its children never get it
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }

    override fun findViews() {
        publishFailedStub = find(R.id.moment_publish_failed_layout)
        rv_moment.setLayoutManager(FixOOBLinearLayoutManager(this))
        rv_moment.setAdapter(mAdapter)
        initVideoAutoPlayManager()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without an Intent return here, so the result listener never sees them.
        if (data == null) return
        activityResultListener?.onActivityResult(requestCode, resultCode, data)
        // 256 is the request code startPhotoAndVideo uses, so this branch handles only that
        // screen; a missing "type" extra becomes 0 and a missing list is passed on as null.
        if (resultCode == Activity.RESULT_OK && requestCode == 256) {
            val type = data.getIntExtra("type", 0)
            val list =
                data.getStringArrayListExtra("photo_info_list")
            ActivitySwitchUtils.openPublish(list, type)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mBroadcastManager.unregister()
        PublishManager.getInstance().removeCallback(publishCallback)
    }

    override fun onImagesSelected(list: ArrayList<String>) {
        // Images open the publish screen with type 1 and video with type 2, the same numbers
        // startPhotoAndVideo passes for camera and camera-with-audio.
        ActivitySwitchUtils.openPublish(list, 1)
    }

    override fun onVideoSelected(list: ArrayList<String>) {
        ActivitySwitchUtils.openPublish(list, 2)
    }

    private fun deleteMoment(momentId: Long) {
        // The popup has one button with id 1, which the click handler below checks before asking
        // for confirmation.
        ButtonPopupWindow.newInstance()
                .setTitleHidden()
                .setButtonIds(intArrayOf(1))
                .setButtonTexts(arrayOf(getString(R.string.delete)))
                .setButtonClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val id = v.id
                        if (id == 1) {
                            val dialogConfig = DialogConfig().apply {
                                context = this@MyMomentActivity
                                content = getString(R.string.moment_delete_content)
                                leftBtnText = getString(R.string.cancel)
                                rightBtnText = getString(R.string.sure)
                                leftBtnClickListener = DialogInterface.OnClickListener { di, _ ->
                                    di.dismiss()
                                }
                                // The dialog is dismissed first, then the view model deletes the
                                // moment; cancelling leaves the list unchanged.
                                rightBtnClickListener = DialogInterface.OnClickListener { di, _ ->
                                    di.dismiss()
                                    mViewModel.deleteMoment(momentId)
                                }
                            }
                            ZADialogUtils.createDialog(dialogConfig).show()
                        }
                    }
                }).show(supportFragmentManager, "delete")
    }

    private fun startPhotoAndVideo(type: Int) {
        // Sets a shared value in MineBaseSource before launching, so it also affects any other
        // screen reading that value afterwards.
        MineBaseSource.photoLimit = 3
        Intent(context, PhotoAndVideoActivity::class.java).apply {
            putExtra("type", type)
            // The request code here must match the check in onActivityResult, or the picked media
            // is never sent on to publish.
            startActivityForResult(this, 256)
        }
    }

    private fun showPublishFailedLayout(config: MomentConfig) {
        // A ViewStub loses its parent once inflated, so this inflates the layout only on the first
        // call; later calls just make it visible again.
        if (publishFailedStub?.parent != null) {
            publishFailedStub!!.inflate()
        }
        publishFailedStub?.visibility = View.VISIBLE
        // Listeners are set again on each call so they capture the current config; tapping reopens
        // the publish screen with an entity rebuilt from it, and the banner is hidden and the
        // config deleted even when that rebuild gives null.
        ViewsUtil.setThrottledClickListener(find<FrameLayout>(R.id.layout_moment_publish_failed)) {
            MomentsUtils.buildMomentEntity(config)?.let {
                RouterManager.buildSlidePostcard("/module_moment/moment/PublishActivity")
                        .withSerializable("moment_full_entity", it)
                        .navigation(activity)
            }
            publishFailedStub?.visibility = View.GONE
            PublishManager.getInstance().deleteConfig(config.configID)
        }
        // Closing only hides the banner and deletes the saved config, so it is not shown again by
        // loadPublishConfigs.
        ViewsUtil.setThrottledClickListener(find<View>(R.id.moment_publish_failed_close_iv)) {
            publishFailedStub?.visibility = View.GONE
            PublishManager.getInstance().deleteConfig(config.configID)
        }
    }

    override fun setOnActivityResultListener(onActivityResultListener: IResultListenerView.OnActivityResultListener) {
        activityResultListener = onActivityResultListener
    }

    // Delegates to viewModelLazy, so every access returns the same PersonalViewModel instance.
    private val mViewModel by  viewModelLazy

    private val mPublishEntryManager by publishEntryManagerLazy

    companion object
}
