/*
 * Runs the create-group form: the user picks a thumbnail, enters a name and an intro, chooses a
 * location and picks public or private, then submits through CreateGroupPresenter. Choosing an
 * image starts an upload through the presenter and shows a local preview straight away.
 * submitCreateGroup checks the thumbnail, then the name, then the intro, before calling
 * createGroup. The presenter answers through the ICreateGroupContract.IView callbacks. On success
 * the activity posts a group-list refresh event, opens the invite screen for private groups and
 * closes. Both back paths ask for confirmation before leaving.
 */
package com.dalvebex.android.message.ui.aty

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.event.ZAEvent
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.media_manager.MediaView
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.widget.picker_view.DictionaryUtil
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnItemSelectListener
import com.dalvebex.android.message.R
import com.dalvebex.android.message.contract.CreateGroupPresenter
import com.dalvebex.android.message.contract.ICreateGroupContract
import com.dalvebex.android.message.model.bean.CreateGroupEntity
import com.dalvebex.android.message.model.bean.MessageEvents
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.lib.image.loader.ZAImageLoader
import me.yintaibing.universaldrawable.UniversalDrawableFactory

/**
 * 创建群组
 *
 */
class CreateGroupActivity : BaseWhiteTitleActivity(), View.OnClickListener,
        IResultListenerView, ICreateGroupContract.IView {
    /**
     * Built lazily on the first thumbnail tap. Its result callback uploads the chosen image and
     * previews it locally at once, without waiting for the upload to finish.
     */
    private val mMediaView by lazy {
        MediaView(this).apply {
            setChooseResultListener { paths ->
                if (paths?.size ?: 0 > 0) {
                    // Only the first returned path is uploaded and previewed, even if several come
                    // back.
                    mPresenter.uploadImage(paths[0])
                    ZAImageLoader.getLoader().with(this@CreateGroupActivity.context).load(paths[0])
                            .placeholder(R.drawable.default_img)
                            .error(R.drawable.default_img)
                            .into(mIvThumbnail)

                    // After an image is chosen, the label switches to the "change" text in white,
                    // drops its icon and padding, and gets a black_30 filled background.
                    mTvUploadAvatar.setText(R.string.click_change_group_thumbnail)
                    mTvUploadAvatar.setTextColor(ContextCompat.getColor(this@CreateGroupActivity, R.color.white))
                    mTvUploadAvatar.setCompoundDrawables(null, null, null, null)
                    mTvUploadAvatar.compoundDrawablePadding = 0
                    // Padding is given in dp and converted to pixels, so it scales with screen
                    // density.
                    val paddingH: Int = DensityUtils.dp2px(this@CreateGroupActivity, 15f)
                    val paddingV: Int = DensityUtils.dp2px(this@CreateGroupActivity, 10f)
                    mTvUploadAvatar.setPadding(paddingH, paddingV, paddingH, paddingV)
                    UniversalDrawableFactory.createStateless().shape(2)
                            .colorFill(this@CreateGroupActivity, R.color.black_30)
                            .asBackground(mTvUploadAvatar)
                }
            }
        }
    }
    /**
     * These are assigned in findViews; reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mIvThumbnail: ImageView
    private lateinit var mTvUploadAvatar: TextView
    private lateinit var mEdtGroupName: EditText
    private lateinit var mEdtGroupIntro: EditText
    private lateinit var mTvLocation: TextView
    private lateinit var mIvPublicGroupCheck: ImageView
    private lateinit var mIvPrivateGroupCheck: ImageView

    /**
     * Set through setOnActivityResultListener. While it is null, activity results are handled only
     * by super.
     */
    private var mActivityResultListener: IResultListenerView.OnActivityResultListener? = null

    /**
     * Must be non-empty for submitCreateGroup to send anything. In this class it is written only
     * by onCreateGroupFail.
     */
    private var mThumbnailPath: String = ""

    /**
     * Lazy, so the presenter is created on its first use, which is an upload or a submit.
     */
    private val mPresenter: CreateGroupPresenter by lazy { CreateGroupPresenter(this) }

    /**
     * Passed to the location picker as the current selection and sent to createGroup. It is
     * replaced by the key of the province the user picks.
     */
    private var mCategoryId = 10100000
    /**
     * Maps to group type 1 (true) or 2 (false) in createGroup. It also decides whether a
     * successful creation opens the invite screen.
     */
    private var mIsPublic = true

    override fun getLayoutId(): Int = R.layout.activity_create_group

    override fun findViews() {
        mIvThumbnail = findViewById(R.id.ivThumbnail)
        mTvUploadAvatar = findViewById(R.id.tv_upload_avatar)
        mEdtGroupName = findViewById(R.id.edt_group_name)  //群名称
        mEdtGroupIntro = findViewById(R.id.edt_group_intro) //本群简介
        mTvLocation = findViewById(R.id.tv_location)
        mIvPublicGroupCheck = findViewById(R.id.iv_public_group_check)
        mIvPrivateGroupCheck = findViewById(R.id.iv_private_group_check)
    }

    override fun init() {
        super.init()
        showTitleBarBottomLine()
        baseTitleBar.setTitleText(R.string.create_group)
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(159)
                .setAccessPointDesc("创建群页面的曝光量")
                .report()
    }

    /**
     * The location label gets its default text, while mCategoryId keeps its initial value until
     * the picker changes it.
     */
    override fun initViewData() {
        mTvLocation.text = "全国"
        updateGroupTypeCheck(mIsPublic)
    }

    override fun bindListener() {
        // The title-bar back button and the system back key both go through showFinishDialog
        // instead of finishing directly.
        baseTitleBar.setLeftButton(R.drawable.icon_back_black, View.OnClickListener {
            hideSoftInput()
            showFinishDialog()
        })
        ViewsUtil.setOnClickListener(mIvThumbnail, this)
        ViewsUtil.setOnClickListener(findViewById<View>(R.id.layout_location), this)
        ViewsUtil.setOnClickListener(findViewById<View>(R.id.layout_public_group), this)
        ViewsUtil.setOnClickListener(findViewById<View>(R.id.layout_private_group), this)
        ViewsUtil.setOnClickListener(findViewById<View>(R.id.tv_create_group), this)
    }

    /**
     * Every result is forwarded to the registered listener after super has handled it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mActivityResultListener?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        showFinishDialog()
    }

    /**
     * The soft keyboard is hidden before any click is dispatched.
     */
    override fun onClick(v: View) {
        hideSoftInput()
        when (v.id) {
            R.id.ivThumbnail -> mMediaView.showAvatarChoice()
            R.id.layout_location -> showLocationPicker()
            R.id.layout_public_group -> updateGroupTypeCheck(true)
            R.id.layout_private_group -> updateGroupTypeCheck(false)
            R.id.tv_create_group -> submitCreateGroup()
        }
    }

    /**
     * The flag and both icons are always updated together, so exactly one option shows as checked
     * and it matches mIsPublic.
     */
    private fun updateGroupTypeCheck(isPublic: Boolean) {
        mIsPublic = isPublic
        if (mIsPublic) {
            mIvPublicGroupCheck.setImageResource(R.drawable.icon_check)
            mIvPrivateGroupCheck.setImageResource(R.drawable.icon_uncheck)
        } else {
            mIvPublicGroupCheck.setImageResource(R.drawable.icon_uncheck)
            mIvPrivateGroupCheck.setImageResource(R.drawable.icon_check)
        }
    }

    private fun showLocationPicker() {
        DictionaryUtil.showProvincesWithAllPickerView(this, 1, mCategoryId, object : OnItemSelectListener<DictionaryBean> {
            override fun onItemSelected(option1: DictionaryBean?, option2: DictionaryBean?, option3: DictionaryBean?) {
                // Only the first level of the selection is used; option2 and option3 are ignored.
                option1?.let {
                    mCategoryId = it.key
                    mTvLocation.text = it.value
                }
            }

        }, null)
    }

    private fun submitCreateGroup() {
        // Checks run in this order: thumbnail, name, intro. The first failure shows a toast and
        // stops. The name and intro are tested after trimming, so "   " is rejected, but the
        // untrimmed text is what gets sent.
        if (mThumbnailPath.isEmpty()) {
            ToastUtils.showToast(this, R.string.group_thumbnail_cant_be_empty)
            return
        }
        val groupName = mEdtGroupName.text.toString()
        if (groupName.trim().isEmpty()) {
            ToastUtils.showToast(this, R.string.group_name_cant_be_empty)
            return
        }
        val groupNoticeIntro = mEdtGroupIntro.text.toString()
        if (groupNoticeIntro.trim().isEmpty()) {
            ToastUtils.showToast(this, R.string.group_intro_cant_be_empty)
            return
        }
        // For example, a private group in the default category calls createGroup(path, name,
        // intro, 10100000, 2).
        mPresenter.createGroup(mThumbnailPath, groupName, groupNoticeIntro, mCategoryId, if (mIsPublic) 1 else 2)
    }

    override fun setOnActivityResultListener(onActivityResultListener: IResultListenerView.OnActivityResultListener) {
        this.mActivityResultListener = onActivityResultListener
    }

    /**
     * Nothing is shown on screen when creation starts.
     */
    override fun onCreateGroupStart() {

    }

    override fun onCreateGroupSuccess(entity: CreateGroupEntity?) {
        // The refresh event is posted for both public and private groups, before any navigation.
        ZAEvent.post(MessageEvents.RefreshGroupListAction())

        // For a private group, the invite screen opens with the new groupId and the current user
        // id. If entity is null, no invite screen opens, but the activity still finishes.
        if (!mIsPublic) {
            entity?.run {
                ActivitySwitchUtils.openGroupMemberInvite(groupId, AccountManager.getInstance().getUserId())
            }
        }
        finish()
    }

    override fun onCreateGroupFail(remotePath: String) {
        // Stores the returned remote path as the thumbnail, so a later submit passes the thumbnail
        // check and sends that path.
        mThumbnailPath = remotePath
    }

    private fun showFinishDialog() {
        // The first listener dismisses the dialog and closes the activity. The second only
        // dismisses it, leaving the form as it was.
        val dialogConfig = DialogConfig(this, "", "群组未创建，确认离开吗？", "暂不创建", "",
                "再想想", "", DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
        }, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        }, null)
        // The title is empty and the primary text is hidden, so only the message and the two
        // buttons show.
        ZADialogUtils.createDialog(dialogConfig).setPrimaryTextVisibility(View.GONE).show()
    }
}
