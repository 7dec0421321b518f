/*
 * Runs the screen for composing and publishing a moment. A header holding the text field, the
 * topic label and an optional recommended-user grid sits above a RecyclerView of media items, and
 * a footer offers camera, video, album, emoji and voice recording. Media reaches the adapter from
 * four sources: onActivityResult with request 256, the PublishEntryManager result callbacks, the
 * launch intent through handleIntent, and the footer's voice recorder. Deletions come from adapter
 * item callbacks and from a local broadcast that PublishActivityBroadcastReceiver routes to
 * onPhotoDelete. After each change updatePublishButton recomputes hasContent, which colours the
 * publish text, gates publish() and decides whether back asks for confirmation.
 */
package com.dalvebex.android.moment.publish

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.constants.MineBaseSource
import com.dalvebex.android.common.entity.BasePhotoEntity
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.shortvideo.manger.PasterManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.CheaterUtils
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.PermissionUtil
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ext.fitToContent
import com.dalvebex.android.common.video.utils.VideoUtils
import com.dalvebex.android.common.voice.MediaManager
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.entity.TopicEntity
import com.dalvebex.android.moment.publish.adapter.ItemTouchHelperCallback
import com.dalvebex.android.moment.publish.adapter.Listener
import com.dalvebex.android.moment.publish.adapter.MediaAdapter
import com.dalvebex.android.moment.publish.adapter.RecommendUserAdapter
import com.dalvebex.android.moment.publish.entry.PublishEntryManager
import com.dalvebex.android.moment.publish.manager.PublishManager
import com.dalvebex.android.moment.publish.manager.entity.AudioConfig
import com.dalvebex.android.moment.publish.manager.entity.Image
import com.dalvebex.android.moment.publish.manager.entity.MomentConfig
import com.dalvebex.android.moment.publish.manager.entity.ShortVideoIssueConfig
import com.dalvebex.android.moment.publish.utlil.Utils
import com.dalvebex.android.moment.publish.widget.MomentPublishFooter
import com.dalvebex.android.moment.recommend_guest.FriendEntity
import com.dalvebex.android.moment.recommend_guest.FriendsActivity
import com.dalvebex.android.moment.widget.SoftInputRecycleView
import com.talreren.album.ui.MatisseActivity
import com.talreren.base.ActivityManager
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.CollectionUtils
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.StringUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.log.LogUtils

import kotlinx.android.synthetic.main.moment_publish_activity.*

import java.io.File
import java.io.IOException
import java.util.regex.Pattern

class PublishActivity : BaseWhiteTitleActivity(),
    View.OnClickListener, MediaAdapter.OnItemClickListener,
    PublishEntryManager.OnResultListener, IResultListenerView {

    companion object {
        /**
         * Used as the log tag when isRotated90 cannot read EXIF data.
         */
        val TAG = PublishActivity::class.java.simpleName
    }

    /**
     * These views are looked up in findViews from the inflated header view rather than from the
     * activity layout, so they exist only after findViews has run.
     */
    private lateinit var mContentEdt: EditText
    private lateinit var mTvTopic: TextView
    private lateinit var mIvDeleteTopic: ImageView
    private lateinit var mTvRecommendUser: TextView
    /**
     * Assigned only when the account has its email bound. The tv_recommend_user click that leads
     * to request 4097 is wired under the same condition.
     */
    private lateinit var mRvRecommendUser: GridView

    /**
     * 显示推荐好友供用户选择
     */
    private val mRecommendUserAdapter by lazy {
        // Hides the grid once the adapter reports that it has become empty, for example after the
        // last recommended user is deleted.
        RecommendUserAdapter(deleteMode = true, listener = object : Listener {
            override fun onStateChanged(isEmpty: Boolean) {
                if (isEmpty) {
                    mRvRecommendUser.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 媒体文件列表适配器
     */
    private val mAdapter by lazy {
        // Registers the activity as the item click listener, so onAddClick, onImageClick,
        // onVideoClick and the delete callbacks below are driven by this adapter.
        MediaAdapter().apply {
            setItemClickListener(this@PublishActivity)
        }
    }

    /**
     * 发布动态调度入口
     */
    private val mPublishEntryManager by lazy {
        // The activity is its result listener, so media picked through pickMedia comes back
        // through onImagesSelected or onVideoSelected.
        PublishEntryManager(this).apply {
            setResultListener(this@PublishActivity)
        }
    }

    /**
     * True when the trimmed text is non-empty or the adapter holds any media. Only
     * updatePublishButton writes it, so every content change must call that method.
     */
    private var hasContent = false
    /**
     * Topic state. A topicId of 0 with an empty or null topicName means no topic is chosen. A
     * non-null topicEntity overrides the other two at the end of handleIntent.
     */
    private var topicEntity: TopicEntity? = null
    private var topicName: String? = null
    private var topicId: Long = 0
    /**
     * Read once from the "extra_source" extra in init and copied into MomentConfig.source.
     * onNewIntent does not re-read it.
     */
    private var source = 0
    private var momentEntity: MomentFullEntity? = null
    /**
     * Receives every activity result, including cancelled ones, before this activity filters on
     * RESULT_OK.
     */
    private var activityResultListener: IResultListenerView.OnActivityResultListener? = null
    /**
     * Created in onCreate before registration, because registerPhotoReceiver dereferences it with
     * !!. unregisterPhotoReceiver sets it back to null.
     */
    private var photoDeleteReceiver: PublishActivityBroadcastReceiver? = null
    /**
     * The context the receiver was registered with; unregisterPhotoReceiver reuses it so the same
     * LocalBroadcastManager instance is used.
     */
    private var hostActivity: Context? = null

    override fun getLayoutId() = R.layout.moment_publish_activity

    @SuppressLint("ClickableViewAccessibility")
    override fun bindListener() {
        // Returns false so the touch still reaches the RecyclerView for scrolling and dragging;
        // the listener only hides the keyboard.
        media_rv.setOnTouchListener { _, _ ->
            hideSoftInput()
            false
        }
        baseTitleBar.setRightText(R.string._moment_publish)
        ViewsUtil.setThrottledClickListener(baseTitleBar.rightView, View.OnClickListener {
            hideSoftInput()
            publish()
        })
        // Recomputes hasContent and the publish colour on every text edit.
        mContentEdt.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updatePublishButton()
            }
        })

        // While the footer's voice layout is not idle, the touch is consumed (true), so the text
        // field cannot be focused or edited during voice activity.
        mContentEdt.setOnTouchListener { view, motionEvent ->
            if (moment_publish_footer != null && !moment_publish_footer.isVoiceIdle()) {
                return@setOnTouchListener true
            }
            // 按下时禁止父控件拦截触摸事件，抬起时恢复
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                view.parent.requestDisallowInterceptTouchEvent(true)
            } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                view.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves normal cursor and selection handling to the EditText.
            false
        }

        // Enables drag reordering of media items. Starting a drag hides the keyboard, and clearing
        // a drag recomputes the publish state.
        val itemTouchHelperCallback = ItemTouchHelperCallback(mAdapter)
        itemTouchHelperCallback.setDragListener(object : ItemTouchHelperCallback.DragListener {
            override fun onDragRelease() {
            }

            override fun onDragSelected() {
                hideSoftInput()
            }

            override fun onDragClear() {
                updatePublishButton()
            }

        })
        ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(media_rv)
        moment_publish_footer
            .setFooterListenerListener(object :
                MomentPublishFooter.FooterListener {
                override fun onCameraClick() {
                    // The camera is refused once a video or audio item exists; camera shots can
                    // still be added next to images.
                    val hasImageOrVideo =
                        mAdapter.hasVideo() || mAdapter.hasAudio()
                    if (hasImageOrVideo) {
                        ToastUtils.showToast(context, R.string.only_can_add_one_kind)
                        return
                    }
                    // Nine items is the media cap, the same limit openAlbum enforces.
                    if (mAdapter.mediaPaths.size == 9) {
                        ToastUtils.showToast(context, getString(R.string.max_upload_count, 9))
                        return
                    }
                    // Once camera permission is granted, the picker opens with type 1, and its
                    // result returns as request 256.
                    PermissionUtil.requestCameraPermission(this@PublishActivity, object : PermissionUtil.PermissionCallback {
                        override fun onGrand() {
                            launchMediaPicker(1)
                        }

                        override fun onDenied() {}
                    }, false, R.string.permission_moment_camera)
                }

                override fun onEmojiSelected(emoji: String) {
                    // The emoji is always appended at the end of the text regardless of cursor
                    // position, and the cursor is then moved to the end.
                    val tempContent = mContentEdt.text.toString() + emoji
                    mContentEdt.setText(tempContent)
                    mContentEdt.setSelection(tempContent.length)
                }

                // Inverted meaning: returns true to refuse recording when media of any kind is
                // already present, and false to allow it.
                override fun canRecordVoice(): Boolean {
                    val hasImageOrVideo =
                        mAdapter.hasVideo() || mAdapter.hasImage() || mAdapter.hasAudio()
                    if (hasImageOrVideo) {
                        ToastUtils.showToast(context, R.string.only_can_add_one_kind)
                        return true
                    }
                    return false
                }

                override fun onEmojiDelete() {
                    deleteLastChar()
                }

                // A video may only be added to an empty media list.
                override fun onVideoClick() {
                    val hasImageOrVideo =
                        mAdapter.hasVideo() || mAdapter.hasImage() || mAdapter.hasAudio()
                    if (hasImageOrVideo) {
                        ToastUtils.showToast(context, R.string.only_can_add_one_kind)
                        return
                    }
                    PermissionUtil.requestCameraAndAudioPermission(this@PublishActivity, object : PermissionUtil.PermissionCallback {
                        override fun onGrand() {
                            launchMediaPicker(2)
                        }

                        override fun onDenied() {}
                    }, false, R.string.permission_moment_video)
                }

                override fun onAlbumClick() {
                    openAlbum()
                }

                // Adds the recording as an audio item and collapses all footer panels.
                // closeSoftInput is called 100 ms later, after the panel change has been posted.
                override fun onVoiceRecordFinished(duration: Float, voicePath: String, audioWaveData: Long) {
                    mAdapter.addAudio(voicePath, duration)
                    moment_publish_footer?.let { footer ->
                        footer.updatePanelVisibility(false, false, false)
                        footer.postDelayed({
                            closeSoftInput()
                        }, 100)
                    }
                    updatePublishButton()
                }

            })
        // Keeps the footer's keyboardShown flag in step with the keyboard detection of the
        // RecyclerView.
        media_rv.setOnSoftInputListener(object : SoftInputRecycleView.OnSoftInputListener {
            override fun onSoftInputChanged(shown: Boolean) {
                moment_publish_footer?.keyboardShown = shown
            }
        })
        // The title bar's back button goes through onBackPressed, so the unsaved-content
        // confirmation applies to it as well.
        baseTitleBar.setLeftListener {
            onBackPressed()
        }
    }

    override fun findViews() {
        // The header is inflated without a parent and becomes the adapter's header at position 0.
        val mHeaderView = LayoutInflater.from(this).inflate(R.layout.moment_publish_header, null)
        mContentEdt = ViewsUtil.findView(mHeaderView, R.id.content_et)
        mTvTopic = ViewsUtil.findView(mHeaderView, R.id.tv_topic)
        mIvDeleteTopic = ViewsUtil.findView(mHeaderView, R.id.iv_delete_topic)
        mTvRecommendUser = ViewsUtil.findView(mHeaderView, R.id.tv_recommend_user)
        // The recommended-user section is shown only for accounts whose email is bound; otherwise
        // the grid stays hidden and mRvRecommendUser stays unassigned.
        if (AccountManager.getInstance().isEmailBound) {
            mTvRecommendUser.visibility = View.VISIBLE
            val recommendUserView = ViewsUtil.findView<GridView>(mHeaderView, R.id.rv_recommend_user).apply {
                visibility = View.VISIBLE
                fitToContent(this)
                adapter = mRecommendUserAdapter
            }
            mRvRecommendUser = recommendUserView
            ViewsUtil.setThrottledClickListener(mTvRecommendUser, this)
        }
        ViewsUtil.setThrottledClickListener(mTvTopic, this)
        ViewsUtil.setThrottledClickListener(mIvDeleteTopic, this)
        mContentEdt.setOnClickListener(this)
        // Three columns. Position 0 (the header) and items of view type 4 span the whole row;
        // every other item takes one cell, so images lay out three per row.
        val gridLayoutManager = GridLayoutManager(this, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position != 0 && mAdapter.getItemViewType(position) != 4) {
                    1
                } else {
                    gridLayoutManager.spanCount
                }
            }
        }
        media_rv.layoutManager = gridLayoutManager
        // The header must be set before the adapter is attached, so that position 0 is the header
        // on the first layout.
        mAdapter.setHeaderView(mHeaderView)
        media_rv.adapter = mAdapter

    }

    override fun init() {
        super.init()
        source = intent.getIntExtra("extra_source", 0)
        baseTitleBar.setTitleText(R.string.publish_moment)
        showTitleBarBottomLine()
    }

    override fun initViewData() {
        baseTitleBar.setRightTextColor(ContextCompat.getColor(context, R.color.color_626166))
        // Starts with the grey publish colour; handleIntent then loads any content and calls
        // updatePublishButton, which may switch the colour.
        handleIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver instance must exist before registerPhotoReceiver runs.
        photoDeleteReceiver = PublishActivityBroadcastReceiver(this)
        registerPhotoReceiver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterPhotoReceiver(this)
        hideSoftInput()
        // Releases MediaManager so that no audio keeps playing after the screen is gone.
        MediaManager.release()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // handleIntent adds to the adapter's existing media instead of replacing it, so a relaunch
        // merges new content into the draft.
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Stops any voice recording or playback when the screen leaves the foreground.
        stopVoicePlayback()
    }

    override fun onAddClick(view: View) {
        // The add tile does nothing while the footer's voice layout is busy.
        if (moment_publish_footer != null && !moment_publish_footer.isVoiceIdle()) {
            return
        }
        openAlbum()
    }

    /**
     * Wraps each path in a BasePhotoEntity whose id is its index as a string; for example, paths
     * [a, b] become ids "0" and "1". The preview then opens at position. Deletions made in the
     * preview return through the local broadcast.
     */
    override fun onImageClick(view: View, position: Int, pathList: ArrayList<String>?) {
        val beanList = ArrayList<BasePhotoEntity>()
        var index = 0
        while (pathList != null && index < pathList.size) {
            beanList.add(BasePhotoEntity().apply {
                photoID = "$index"
                photoURL = pathList[index]
            })
            index++
        }
        ActivitySwitchUtils.openPhotoPreviewEntities(position, beanList)
    }

    override fun onVideoClick(view: View, videoUrl: String) {
        // An empty path is ignored. Otherwise the local player opens with the path as
        // "video_path", and access point 202 is reported.
        if (StringUtils.isEmpty(videoUrl)) return
        RouterManager.buildSlidePostcard("/moment/LocalVideoPlayActivity")
            .withString("video_path", videoUrl)
            .navigation(activity)
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(202)
            .setAccessPointDesc("动态发布详情页-动态待发布栏-“预览短视频”点击量")
            .report()
    }

    override fun onAudioDeleteClick(voicePath: String) {
        // Stops any audio that is playing before asking for confirmation.
        if (MediaManager.isPlaying()) {
            MediaManager.release()
        }
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(195)
            .setAccessPointDesc("动态发布详情页-动态待发布栏-“删除语音”点击量")
            .report()
        ZADialogUtils.createDialog(
            DialogConfig(
                context, "", context.getString(R.string.publish_delete_audio_tips),
                context.getString(R.string.cancel), "", context.getString(R.string.sure_ok),
                "", null,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // The item is looked up by path at confirmation time; an index of -1 means it
                    // is already gone and nothing is removed.
                    val position = mAdapter.indexOfPath(voicePath)
                    if (position >= 0) {
                        mAdapter.removeItem(position)
                    }
                    updatePublishButton()
                }, null
            )
        ).show()
    }

    override fun onMediaDeleteClick(photoURL: String) {
        // Deleting a video needs confirmation. Any other media is removed at once, without a
        // dialog.
        if (Utils.isVideoFile(photoURL)) {
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(201)
                .setAccessPointDesc("动态发布详情页-动态待发布栏-“删除短视频”点击量")
                .report()
            ZADialogUtils.createDialog(
                DialogConfig(
                    context, "", context.getString(R.string.publish_delete_video_tips),
                    context.getString(R.string.cancel), "", context.getString(R.string.sure_ok),
                    "", null,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        val position = mAdapter.indexOfPath(photoURL)
                        if (position >= 0) {
                            mAdapter.removeItem(position)
                        }
                        updatePublishButton()
                    }, null
                )
            ).show()
        } else {
            val position = mAdapter.indexOfPath(photoURL)
            if (position >= 0) {
                mAdapter.removeItem(position)
            }
            updatePublishButton()
        }
    }

    /**
     * EXIF orientations 6 and 8 are the 90° and 270° rotations, for which stored width and height
     * are swapped. A missing tag (the default -1) and a read failure both give false.
     */
    private fun isRotated90(path: String): Boolean {
        return try {
            val oritation = ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, -1
            )
            oritation == 6 || oritation == 8
        } catch (e: IOException) {
            LogUtils.error(TAG, "could not read exif info of the image: $path")
            false
        }
    }

    override fun onBackPressed() {
        // Confirmation is shown only when hasContent is true. The confirm button calls
        // super.onBackPressed directly, so this check is not repeated.
        if (hasContent) {
            val config = DialogConfig()
            config.context = this
            config.content = getString(R.string.moment_quit_publish)
            config.rightBtnText = getString(R.string.sure)
            config.leftBtnText = getString(R.string.cancel)
            config.leftBtnClickListener = DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }
            config.rightBtnClickListener = DialogInterface.OnClickListener { _, _ ->
                super.onBackPressed()
            }
            ZADialogUtils.createDialog(config).show()
        } else {
            super.onBackPressed()
            hideSoftInput()
        }
    }

    override fun setOnActivityResultListener(onActivityResultListener: IResultListenerView.OnActivityResultListener) {
        activityResultListener = onActivityResultListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The external listener sees the result first, even when the result is not RESULT_OK.
        activityResultListener?.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Picker result: "type" 1 delivers images and 2 delivers a video. Any other type adds
            // nothing.
            256 -> {
                val pickedType = data?.getIntExtra("type", 0)
                val photos = data?.getStringArrayListExtra("photo_info_list")
                when (pickedType) {
                    1 -> onImagesSelected(photos)
                    2 -> onVideoSelected(photos)
                }
            }
            4096 -> {
                // A null or non-TopicEntity extra resets the topic fields through resetTopic. A
                // valid entity updates topicId and topicName, shows them and reports access point
                // 323.
                topicEntity = data?.getSerializableExtra("topic_entity") as? TopicEntity
                if (topicEntity == null) {
                    resetTopic()
                } else {
                    topicId = topicEntity!!.topicID
                    topicName = topicEntity!!.topicName
                    showTopic()
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(323)
                        .setAccessPointDesc("发布动态-选择动态话题")
                        .setExtInt1(topicId.toInt())
                        .report()
                }
            }
            4097 -> {
                (data?.getSerializableExtra("data") as? FriendEntity)?.let {
                    fitToContent(mRvRecommendUser)
                    mRecommendUserAdapter.data.add(it.toAtUserInfo())
                    mRecommendUserAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_topic -> {
                // Topic selection is refused while voice recording or playback is active.
                if (moment_publish_footer != null && !moment_publish_footer.isVoiceIdle()) {
                    return
                }
                openTopicSelect()
            }
            R.id.iv_delete_topic -> clearTopic()
            R.id.content_et -> {
                // Tapping the text field collapses the footer panels so the keyboard can take
                // over, but only when voice is idle.
                moment_publish_footer?.let {
                    if (it.isVoiceIdle()) {
                        moment_publish_footer?.updatePanelVisibility(false, false, false)
                    }
                }
            }
            R.id.tv_recommend_user -> {
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(331)
                    .setAccessPointDesc("发布动态-红娘点击推荐嘉宾按钮次数")
                    .report()
                // At most two recommended users are allowed; below that, FriendsActivity opens and
                // its result returns as request 4097.
                if (mRecommendUserAdapter.data.size == 2) {
                    showToast("最多只能推荐2位嘉宾哦")
                } else {
                    startActivityForResult(Intent(this, FriendsActivity::class.java), 4097)
                }
            }
        }
    }

    override fun onImagesSelected(photoURLs: ArrayList<String>?) {
        // Footer panels collapse and the publish state is recomputed even when the list is empty
        // or null.
        moment_publish_footer?.updatePanelVisibility(false, false, false)
        if (!photoURLs.isNullOrEmpty()) {
            mAdapter.addImagePaths(photoURLs)
        }
        updatePublishButton()
    }

    override fun onVideoSelected(photoURLs: ArrayList<String>?) {
        moment_publish_footer?.updatePanelVisibility(false, false, false)
        if (!photoURLs.isNullOrEmpty()) {
            // Only the first path is used, so one video at most is added.
            mAdapter.addVideo(photoURLs[0])
        }
        updatePublishButton()
    }

    /**
     * Called by PublishActivityBroadcastReceiver when the preview deletes a photo. A null bundle
     * or an empty "photo_preview_delete_photo_url" is ignored, and a path not in the adapter is
     * skipped.
     */
    fun onPhotoDelete(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        val photoURL = bundle.getString("photo_preview_delete_photo_url")
        if (!TextUtils.isEmpty(photoURL)) {
            val position = mAdapter.indexOfPath(photoURL)
            if (position >= 0) {
                mAdapter.removeItem(position)
            }
            updatePublishButton()
        }
    }

    /**
     * Sets the shared MineBaseSource.photoLimit to 3 before navigating. The current media count is
     * passed as "count", and the picker's result returns on request 256.
     */
    private fun launchMediaPicker(type: Int) {
        MineBaseSource.photoLimit = 3
        RouterManager.buildSlidePostcard("/module_momentmoment/PhotoAndVideoActivity")
            .withInt("type", type)
            .withInt("count", mAdapter.mediaPaths.size)
            .navigation(this, 256)
    }

    private fun handleIntent(intent: Intent?) {
        // Closes any open MatisseActivity before the new content is applied.
        ActivityManager.getInstance().finishActivitiesOfClass(MatisseActivity::class.java)
        topicName = intent?.getStringExtra("topic_name")
        topicId = intent?.getLongExtra("topicId", 0L) ?: 0L
        momentEntity = intent?.getSerializableExtra("moment_full_entity") as? MomentFullEntity
        val type = intent?.getIntExtra("type", 0)
        val paths = intent?.getStringArrayListExtra("photo_info_list")
        // Type 3 only opens footer panels after 100 ms and skips focusing the text field. For
        // other types, media in "photo_info_list" is added: type 2 adds the first path as a video,
        // type 1 adds all paths as images. The keyboard is then shown for the text field.
        if (type != null && type == 3) {
            moment_publish_footer.postDelayed({
                moment_publish_footer.updatePanelVisibility(false, true, true)
            }, 100)
        } else {
            if (paths != null && paths.isNotEmpty()) {
                if (type != null && type == 2) {
                    mAdapter.addVideo(paths[0])
                } else if (type != null && type == 1) {
                    mAdapter.addImagePaths(paths)
                }
            }
            mContentEdt.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            SoftInputManager.showSoftInputDelayed(this)
        }
        if (!StringUtils.isEmpty(topicName)) {
            showTopic()
        }
        // Prefills the screen from a passed MomentFullEntity: topic, text, photo URLs, and then
        // either its short video or, if there is none, its audio. Audio whose secondCount is not
        // positive is skipped.
        momentEntity?.let {
            if (it.hasTopic()) {
                mTvTopic.text = it.topic.topicName
                mTvTopic.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                mIvDeleteTopic.visibility = View.VISIBLE
                topicName = it.topic.topicName
                topicId = it.topic.topicID
            }
            if (!TextUtils.isEmpty(it.content)) {
                mContentEdt.setText(it.content)
            }
            if (!CollectionUtils.isEmpty(it.photos)) {
                val momentPhotos = it.photos.mapTo(ArrayList<String>()) { photo -> photo.photoURL }
                mAdapter.addImagePaths(momentPhotos)
            }
            val shortVideo = it.shortVideo
            if (shortVideo != null && !TextUtils.isEmpty(shortVideo.videoPath)) {
                mAdapter.addVideo(shortVideo.videoPath)
            } else {
                it.audio?.run {
                    if (!TextUtils.isEmpty(audioPath)) {
                        if (secondCount > 0) {
                            mAdapter.addAudio(audioPath, secondCount.toFloat())
                        }
                    }
                }
            }
        }
        // A topic chosen earlier through request 4096 wins over the topic read from the intent.
        topicEntity?.let {
            topicId = it.topicID
            topicName = it.topicName
        }
        updatePublishButton()
    }

    private fun deleteLastChar() {
        val content = mContentEdt.text.toString()
        // Text of zero or one character is simply cleared.
        if (content.length <= 1) {
            mContentEdt.setText("")
            mContentEdt.setSelection(0)
            return
        }
        val emojiPattern = Pattern.compile("")
        val otherEmojiPattern = Pattern.compile("")
        val lastCh: Char = content[content.length - 1]
        val secondLastCh: Char = content[content.length - 2]
        // Two characters are removed when the last one matches emojiPattern and the one before it
        // matches otherEmojiPattern; otherwise one is removed. For example, "abc" with no match
        // becomes "ab".
        val isEmoji = emojiPattern.matcher(lastCh.toString()).find()
                && otherEmojiPattern.matcher(secondLastCh.toString()).find()
        val newContent: String = if (isEmoji) {
            content.substring(0, content.length - 2)
        } else {
            content.substring(0, content.length - 1)
        }
        mContentEdt.setText(newContent)
        mContentEdt.setSelection(newContent.length)
    }

    private fun closeSoftInput() {
        // Delegates to SoftInputManager.toggleSoftInput.
        SoftInputManager.toggleSoftInput(this)
    }

    private fun updatePublishButton() {
        hasContent = false
        val content: String = mContentEdt.text.toString()
        // Whitespace-only text does not count as content. For example, "   " with no media leaves
        // the publish text grey, and publish() does nothing.
        if (!TextUtils.isEmpty(content.trim())) {
            hasContent = true
        }
        val pictureEntities = mAdapter.mediaPaths
        if (pictureEntities.isNotEmpty()) {
            hasContent = true
        }
        baseTitleBar.setRightTextColor(ContextCompat.getColor(context,
            if (hasContent) R.color.color_fe5467 else R.color.color_626166))
    }

    /**
     * Builds the payload. Text sets type 0, images set type 2, a video sets type 3 and audio sets
     * type 4; a later match overwrites an earlier one. With text and three images the result is
     * type 2 with three Image entries. Width and height come from a bounds-only decode and are
     * swapped for rotated EXIF. A file that does not exist gets a 180 dp square.
     */
    private fun buildMomentConfig(): MomentConfig {
        val config = MomentConfig()
        // Both ids are the negated current time in milliseconds. The two reads may differ by a
        // millisecond.
        config.configID = -System.currentTimeMillis()
        config.momentID = -System.currentTimeMillis()
        // 文字动态
        val content: String = mContentEdt.text.toString().trim()
        if (!TextUtils.isEmpty(content)) {
            config.type = 0
            config.content = StringUtils.normalize(content)
        }
        config.source = source
        config.topicID = topicId
        config.topicName = topicName
        // Only dimensions are decoded, so no pixel memory is allocated. The options object is
        // reused, and each decode overwrites outWidth and outHeight.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        for (index in 0 until mAdapter.mediaPaths.size) {
            // Audio is checked first on every pass and ends the loop, so an audio item always
            // produces type 4 with no images or video.
            val audioInfo = mAdapter.findAudioInfo()
            if (audioInfo != null) {
                val audio = AudioConfig()
                audio.audioPath = audioInfo.path
                audio.secondCount = audioInfo.duration.toInt()
                config.audio = audio
                config.type = 4
                break
            }
            // 视频动态
            val videoInfo = mAdapter.findVideoInfo()
            // With no video present, only items whose media type is 1 become Image entries;
            // anything else is skipped.
            if (videoInfo == null) {
                if (mAdapter.getMediaType(index) == 1) {
                    val image = Image()
                    image.path = mAdapter.mediaPaths[index] as String
                    image.pasterId = PasterManager.getPasterId(image.path)
                    // 写死宽高
                    if (File(image.path).exists()) {
                        BitmapFactory.decodeFile(image.path, options)
                        image.width = options.outWidth
                        image.height = options.outHeight
                        if (isRotated90(image.path)) {
                            image.width = options.outHeight
                            image.height = options.outWidth
                        }
                    } else {
                        image.width = DensityUtils.dp2px(BaseApplication.getAppContext(), 180F)
                        image.height = image.width
                    }
                    config.photos.add(image)
                    config.type = 2
                }
                continue
            }
            // 短视频动态
            val video = ShortVideoIssueConfig()
            video.videoPath = videoInfo.path
            video.height = VideoUtils.getVideoHeight(video.videoPath)
            video.width = VideoUtils.getVideoWidth(video.videoPath)
            config.type = 3
            config.shortVideo = video
            break
        }
        // Member ids are comma-joined; for example, ids 11 and 22 give "11,22". An empty list
        // gives an empty string.
        val atUsers = mRecommendUserAdapter.data.map { user -> user.getMemberID() }.joinToString(separator = ",")
        config.atUsers = atUsers
        return config
    }

    /**
     * Restores the default label and topic icon, hides the delete button, and then clears the
     * fields.
     */
    private fun clearTopic() {
        mTvTopic.setText(R.string.moment_select_topic)
        mTvTopic.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_icon_topic, 0, 0, 0)
        mIvDeleteTopic.visibility = View.GONE
        resetTopic()
    }

    /**
     * Clears the fields only, leaving the views as they are. The name becomes "" rather than null.
     */
    private fun resetTopic() {
        topicName = ""
        topicId = 0
        topicEntity = null
    }

    /**
     * A name starting with "#" is shown without the topic icon; for example, "#abc" shows no icon
     * while "abc" keeps it. The delete button is visible for any non-blank name.
     */
    private fun showTopic() {
        mTvTopic.text = topicName
        mTvTopic.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (topicName?.startsWith("#") == true) 0 else R.drawable.moment_icon_topic, 0, 0, 0)
        mIvDeleteTopic.visibility = if (topicName.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    /**
     * 打开媒体选择器
     */
    private fun openAlbum() {
        // Album picking is refused when a video or audio exists or when nine items are already
        // present. Otherwise the current count goes to pickMedia once storage permission is
        // granted.
        if (mAdapter.hasVideo() || mAdapter.hasAudio()) {
            ToastUtils.showToast(context, R.string.only_can_add_one_kind)
            return
        }
        val size = mAdapter.mediaPaths.size
        if (size == 9) {
            ToastUtils.showToast(this, getString(R.string.max_upload_count, 9))
            return
        }
        PermissionUtil.requestStoragePermission(this, false, object : PermissionUtil.PermissionCallback {
            override fun onGrand() {
                mPublishEntryManager.pickMedia(size)
            }

            override fun onDenied() {

            }
        }, R.string.permission_moment_album)
    }

    /**
     * 打开话题选择器
     */
    fun openTopicSelect() {
        // The current topicId goes to the topic selector; its result returns as request 4096.
        RouterManager.buildSlidePostcard("/module_momentmoment/MomentTopicSelectActivity")
            .withLong("topicId", topicId)
            .navigation(this, 4096)
    }

    /**
     * 发布动态
     */
    private fun publish() {
        // Does nothing when hasContent is false. The publish steps run inside the Runnable handed
        // to CheaterUtils.checkInteractLimit with code 6. The success toast is shown right after
        // PublishManager.publish returns, and then the screen closes.
        if (hasContent) {
            CheaterUtils.checkInteractLimit(6, this, Runnable {
                PublishManager.getInstance().publish(buildMomentConfig())
                ToastUtils.showToast(BaseApplication.getAppContext(), R.string.moment_publish_success)
                hideSoftInput()
                finish()
            })
        }
    }

    /**
     * 停止语音播放
     */
    private fun stopVoicePlayback() {
        moment_publish_footer.getVoiceLayout()?.run {
            // When the footer's voice layout is in state 3, its status is set to 6 and recording
            // stops. In state 5, its status is set to 6 and playback pauses. Other states are left
            // alone.
            when (currentState) {
                3 -> {
                    setStatus(6)
                    stopRecording()
                }
                5 -> {
                    setStatus(6)
                    pausePlayback()
                }
            }
        }
        if (mAdapter.hasAudio()) {
            try {
                // The audio item is looked up at adapter position 1, directly after the header.
                // Only an AudioViewHolder is stopped, and any exception is printed rather than
                // thrown.
                val viewHolder = media_rv.findViewHolderForAdapterPosition(1)
                if (viewHolder is MediaAdapter.AudioViewHolder) {
                    viewHolder.getVoiceLayout()?.stopPlayback(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 注册图片预览页删除图片的本地广播
     */
    fun registerPhotoReceiver(activity: Activity?) {
        // A null activity means nothing is registered, and unregisterPhotoReceiver later has
        // nothing to unregister.
        hostActivity = activity
        val receiverContext = hostActivity ?: return
        val filter = IntentFilter()
        filter.addAction("photo_preview_delete_photo")
        LocalBroadcastManager.getInstance(receiverContext).registerReceiver(photoDeleteReceiver!!, filter)
    }

    fun unregisterPhotoReceiver(target: Any) {
        hostActivity?.let {
            // Unregisters through the stored host context. The receiver is then dropped, so
            // registering again needs a new PublishActivityBroadcastReceiver.
            LocalBroadcastManager.getInstance(it).unregisterReceiver(photoDeleteReceiver!!)
        }
        photoDeleteReceiver = null
    }
}
