/*
 * Edits a group's avatar, name, city and introduction. init creates the MediaView and a
 * GroupProfilePresenter for the "group_id" extra, then loads the profile; showGroupProfile copies
 * it into the views and rebroadcasts it on EventBus. Name and introduction are edited in
 * GroupTextEditActivity and come back through onActivityResult under request codes 1 and 2. The
 * avatar comes from MediaView and the city from a picker, and each change is sent through
 * uploadGroupAvatar or updateGroupProfile.
 */
package com.dalvebex.android.message.ui.aty;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.common.media_manager.MediaView;
import com.dalvebex.android.common.widget.ListItemLayout;
import com.dalvebex.android.common.widget.picker_view.DictionaryUtil;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.contract.IGroupProfileContract;
import com.dalvebex.android.message.model.bean.GroupProfileBean;
import com.dalvebex.android.message.model.bean.MessageEvents;
import com.dalvebex.android.message.presenter.GroupProfilePresenter;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.lib.image.loader.ZAImageLoader;

import org.greenrobot.eventbus.EventBus;

public class GroupProfileEditActivity extends BaseWhiteTitleActivity implements View.OnClickListener, IGroupProfileContract.IView, IResultListenerView {
    public ImageView avatarView;
    public ListItemLayout nameItem;
    public ListItemLayout cityItem;
    public ListItemLayout introItem;
    public String groupId;
    public GroupProfilePresenter presenter;
    public TextView introView;
    /**
     * onActivityResult uses these request codes to tell the name result from the introduction
     * result, so the two must differ.
     */
    public int nameRequestCode = 1;
    public int introRequestCode = 2;
    public MediaView mediaView;
    /**
     * Set through setOnActivityResultListener. onActivityResult forwards every result to it and
     * handles name and intro results only while it is non-null.
     */
    public IResultListenerView.OnActivityResultListener listener;

    @Override
    public void bindListener() {
        ViewsUtil.setThrottledClickListener(avatarView,this);
        ViewsUtil.setThrottledClickListener(nameItem,this);
        ViewsUtil.setThrottledClickListener(introItem,this);
        ViewsUtil.setThrottledClickListener(introView,this);
        ViewsUtil.setThrottledClickListener(cityItem,this);
        // mediaView is created in init, so init must have run before this line.
        mediaView.setChooseResultListener(uris -> {
            if (uris != null && uris.size() > 0) {
                // Only the first chosen uri is used. The preview is loaded from the local uri at
                // once, without waiting for the upload.
                presenter.uploadGroupAvatar(uris.get(0));
                ZAImageLoader.getLoader().with(getContext()).load(uris.get(0)).placeholder(R.drawable.default_img).error(R.drawable.default_img)
                        .into(avatarView);
            }
        });
    }

    @Override
    public void findViews() {
        avatarView = (ImageView) find(R.id.group_avatar);
        nameItem = (ListItemLayout) find(R.id.item_name);
        cityItem = (ListItemLayout) find(R.id.item_city);
        introItem = (ListItemLayout) find(R.id.item_intro);
        introView = (TextView) find(R.id.tv_intro);
    }

    @Override
    public int getLayoutId() {
        return R.layout.comp_group_profile_edit;
    }

    @Override
    public void init() {
        super.init();
        mediaView = new MediaView(this);
        showTitleBarBottomLine();
        setTitle(R.string.edit_group_data);
        Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        // The presenter is given this activity as its view, and the loaded profile comes back
        // through showGroupProfile.
        presenter = new GroupProfilePresenter(this, groupId);
        presenter.loadGroupProfile();
    }

    @Override
    public void initViewData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (listener != null) {
            listener.onActivityResult(requestCode,resultCode,data);
            if (requestCode == nameRequestCode) {
                if (resultCode == RESULT_OK) {
                    // The returned text was already trimmed by GroupTextEditActivity.
                    String s = data.getStringExtra("group_update_content");
                    // The update is sent only when the new name differs from the trimmed current
                    // one. The view is updated in both cases.
                    if (!nameItem.getContentText().toString().trim().equals(s)) {
                        // The name goes in the first argument, with the other fields left null.
                        presenter.updateGroupProfile(s,null,null,null);
                    }
                    nameItem.setContentText(s);
                }
            } else if (requestCode == introRequestCode) {
                if (resultCode == RESULT_OK) {
                    String s = data.getStringExtra("group_update_content");
                    if (!introView.getText().equals(s)) {
                        // The introduction goes in the second argument, with the other fields left
                        // null.
                        presenter.updateGroupProfile(null,s,null,null);
                    }
                    introView.setText(s);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_avatar) {
            mediaView.showAvatarChoice();
        } else if (v.getId() == R.id.item_name) {
            // Opens the name editor with wrap-content height, a 12-character cap and the current
            // name prefilled.
            GroupTextEditActivity.start(this,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    "编辑群名称",
                    "请输入群名字（最多12个字符）",
                    nameItem.getContentText().toString(),
                    12,
                    nameRequestCode);
        } else if (v.getId() == R.id.item_city) {
            // Only the province from the picker is used. Its key is sent as a string in the third
            // argument and its value is shown.
            DictionaryUtil.showProvincesWithAllPickerView(this, 1, -1, (province, city, district) -> {
                if (province != null) {
                    presenter.updateGroupProfile(null,null,province.key +"",null);
                    cityItem.setContentText(province.value);
                }
            }, dialogFragment -> {});
        } else if (v.getId() == R.id.item_intro || v.getId() == R.id.tv_intro) {
            // Opens the introduction editor at 221dp tall, capped at 100 characters.
            GroupTextEditActivity.start(this,
                    DensityUtils.dp2px(this, 221f),
                    "编辑群简介",
                    "请输入群简介（1-100个字符）",
                    introView.getText().toString(),
                    100,
                    introRequestCode);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showGroupProfile(GroupProfileBean profile) {
        // Falls back to the owner's avatar when the group has none.
        String thumborUrl = TextUtils.isEmpty(profile.groupAvatar) ? profile.ownerAvatar : profile.groupAvatar;
        ZAImageLoader.getLoader().with(getContext()).load(thumborUrl).placeholder(R.drawable.default_img).error(R.drawable.default_img)
                .into(avatarView);
        nameItem.setContentText(profile.groupName);
        cityItem.setContentText(profile.workcityStr);
        introView.setText(profile.introduce);
        // Rebroadcasts the loaded profile on EventBus for any subscriber.
        EventBus.getDefault().post(new MessageEvents.UpdateGroupProfileEditionAction(profile));
    }

    @Override
    public void onProfileRefresh() {

    }

    @Override
    public void setOnActivityResultListener(IResultListenerView.OnActivityResultListener listener) {
        this.listener = listener;
    }
}
