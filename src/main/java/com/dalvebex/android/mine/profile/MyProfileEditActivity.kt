package com.dalvebex.android.mine.profile

import android.content.DialogInterface
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.widget.picker_view.DictionaryUtil
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnSingleSelectItemsCallback
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.profile.adapter.OnItemClickListener
import com.dalvebex.android.mine.profile.adapter.ProfileInfoAdapter
import com.dalvebex.android.mine.profile.entity.ProfileEditEntity
import com.dalvebex.android.mine.profile.entity.ProfileItemInfo
import com.dalvebex.android.mine.profile.viewmodel.ProfileEditViewModel
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager

/**
 * 编辑我的资料：昵称、微信号、性别、身高、学历、工作地。性别选后即单独提交（ProfileEditViewModel.updateGender），其余只提交改动过的字段（submitProfile）。
 */
class MyProfileEditActivity : BaseWhiteTitleActivity(), OnItemClickListener {

    // 打开来源：1 我的页面，2 聊天资料气泡，4 他人资料页
    @JvmField
    var source: Int = 0

    private val adapter: ProfileInfoAdapter by lazy { ProfileInfoAdapter(this) }
    private val viewModel by lazy { ViewModelProviders.of(this)[ProfileEditViewModel::class.java] }

    override fun getLayoutId() = R.layout.my_profile_edit_activity

    override fun init() {
        super.init()
        ARouter.getInstance().inject(this)
        setTitle(getString(R.string.edit_my_profile))
        baseTitleBar.setLeftListener(View.OnClickListener { onBackPressed() })
        baseTitleBar.setRightTextColor(ContextCompat.getColor(context, R.color.color_333333))
        baseTitleBar.setRightText(R.string.save, View.OnClickListener { saveOrFinish() })
    }

    override fun findViews() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = FixOOBLinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initViewData() {
        adapter.setItems(getItems(null))
        viewModel.loadBasicProfile()
    }

    override fun bindListener() {
        viewModel.getProfile().observe(this, Observer { adapter.setItems(getItems(it)) })
        viewModel.errorMessage.observe(this, Observer { showToast(it) })
        viewModel.profileUpdated.observe(this, Observer {
            BroadcastUtil.sendBroadcast(this, "update_user_base_info")
            finish()
        })
    }

    override fun onBackPressed() {
        if (viewModel.hasChanges()) {
            ZADialogUtils.createDialog(DialogConfig(context, title = getString(R.string.save_data_tips),
                    leftBtnText = getString(R.string.cancel),
                    leftBtnClickListener = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    },
                    rightBtnText = getString(R.string.sure),
                    rightBtnClickListener = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        saveOrFinish()
                    }))
                    .show()
        } else {
            finish()
        }
    }

    private fun saveOrFinish() {
        if (viewModel.hasChanges()) {
            viewModel.submitProfile()
        } else {
            finish()
        }
    }

    override fun onItemClicked(itemId: Int, itemInfo: ProfileItemInfo) {
        val profile = viewModel.getProfile().value
        val callback = object : OnSingleSelectItemsCallback {
            override fun onItemSelected(item: DictionaryBean) {
                viewModel.updateProfileField(itemId, item.key, item.value)
            }
        }
        when (itemId) {
            // Gender is saved by its own request as soon as it is picked.
            2 -> DictionaryUtil.showSinglePickerWithTitleRes(this, R.string.gender, "gender", 1,
                    profile?.sex ?: -1, object : OnSingleSelectItemsCallback {
                override fun onItemSelected(item: DictionaryBean) {
                    viewModel.updateGender(item.key)
                }
            })
            4 -> DictionaryUtil.showSinglePickerWithTitleRes(this, R.string.modify_height, "height", 1,
                    profile?.height ?: -1, callback)
            6 -> DictionaryUtil.showSinglePickerWithTitleRes(this, R.string.modify_work_city, "province", 1,
                    profile?.workcity ?: -1, callback)
            7 -> DictionaryUtil.showEducationPickerView(this, 1, profile?.education ?: -1, callback)
        }
    }

    override fun onItemTextChanged(itemId: Int, text: String?) {
        when (itemId) {
            1 -> viewModel.setNickname(text ?: "")
            122 -> viewModel.setWechatId(text ?: "")
        }
    }

    override fun onReset() {
    }

    private fun getItems(profile: ProfileEditEntity?) = mutableListOf<ProfileItemInfo>().apply {
        add(ProfileItemInfo(-1, getString(R.string.base_profile)))
        add(ProfileItemInfo(1, getString(R.string.nickname), profile?.nickName ?: "", true))
        add(ProfileItemInfo(122, getString(R.string.wechat_id), profile?.wechatId ?: "", true))
        add(ProfileItemInfo(2, getString(R.string.gender), profile?.sexStr ?: ""))
        add(ProfileItemInfo(4, getString(R.string.height), profile?.heightStr ?: ""))
        add(ProfileItemInfo(7, getString(R.string.education), profile?.educationStr ?: ""))
        add(ProfileItemInfo(6, getString(R.string.location), profile?.workcityStr ?: ""))
    }
}
