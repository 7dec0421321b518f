/*
 * Shows a group chat's profile card and lets the viewer open members, invite, edit, join, quit or
 * dismiss the group. init reads the intent extras through ARouter, builds a GroupProfilePresenter
 * around this activity and asks it to load the profile. showGroupProfile then stores the bean in
 * groupProfile, which every ownership and membership check reads, so those checks are false until
 * a profile has arrived. showLoading, showEmpty and onProfileRefresh each post an event or open a
 * page and then close this card. EventBus handlers, live between onCreate and onDestroy, reload
 * the profile when a member is removed or kicked and close the card when the group is dismissed.
 */
package com.dalvebex.android.message.ui.aty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.event.ZAEvent;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.GenderUtils;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.contract.IGroupProfileContract;
import com.dalvebex.android.message.model.bean.GroupProfileBean;
import com.dalvebex.android.message.model.bean.MemberProfileEntity;
import com.dalvebex.android.message.model.bean.MessageEvents;
import com.dalvebex.android.message.presenter.GroupProfilePresenter;
import com.dalvebex.android.message.view.adapter.GroupMemberAdapter;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBGridLayoutManager;
import com.talreren.lib.image.loader.ZAImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 群聊资料页
 */
public class GroupProfileActivity extends BaseActivity implements IGroupProfileContract.IView, View.OnClickListener {
    
    /**
     * Filled from the "group_id" extra by ARouter injection in init. It is the key that every
     * event handler matches against and that the presenter is built with.
     */
    public String groupId;

    /**
     * Filled from the "source" extra and left at 0 when it is absent. It is only sent as ExtInt1
     * of the exposure report.
     */
    public int source;
    public android.view.View membersHeader;
    public android.widget.ImageView thumbnail;
    public android.widget.TextView groupNumView;
    public android.widget.TextView groupNameView;
    public android.widget.TextView shortcutView;
    public android.widget.TextView femaleMemberNumView;
    public android.widget.ImageView editButton;
    public android.widget.TextView backView;
    public android.widget.TextView joinButton;
    public RecyclerView membersList;
    public FrameLayout titleLayout;
    public GroupMemberAdapter memberAdapter;
    public GroupProfilePresenter presenter;
    /**
     * Null until the first showGroupProfile call and replaced on each reload. All owner and member
     * checks go through it.
     */
    public GroupProfileBean groupProfile;

    /**
     * Returns the loaded introduction, or null before any profile has been shown. showEmpty passes
     * it on when opening the chat.
     */
    public final @Nullable String getGroupMemo() {
        if (groupProfile == null) return null;

        return groupProfile.introduce;
    }
    
    /**
     * Returns the loaded group name, or null before any profile has been shown.
     */
    public final @Nullable String getGroupName() {
        if (groupProfile == null) return null;
        
        return groupProfile.groupName;
    }

    @Override
    public void showLoading() {
        // Instead of showing progress, posts a CloseGroupChatPageAction for this group and then
        // closes the card.
        ZAEvent.post(new MessageEvents.CloseGroupChatPageAction(groupId));
        finish();
    }

    @Override
    public void bindListener() {
        // All four views route to onClick, which dispatches on the view id.
        editButton.setOnClickListener(this);
        membersHeader.setOnClickListener(this);
        backView.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        membersHeader = find(R.id.clGroupMembersHeader);
        thumbnail = (ImageView) find(R.id.ivThumbnail);
        editButton = (ImageView) find(R.id.iv_edit);
        backView = (TextView) find(R.id.back_tv);
        groupNameView = (TextView) find(R.id.tvGroupName);
        groupNumView = (TextView) find(R.id.tvGroupNum);
        shortcutView = (TextView) find(R.id.tvShortcut);
        femaleMemberNumView = (TextView) find(R.id.tvFemaleMemberNum);
        membersList = (RecyclerView) find(R.id.lvMembers);
        joinButton = (TextView) find(R.id.btnJoinGroup);
        titleLayout = (FrameLayout) find(R.id.frame_layout_title);
        // The height is the title bar height and the status bar height becomes top padding, so the
        // title content sits below the status bar.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtils.getTitleBarHeight(this));
        titleLayout.setLayoutParams(layoutParams);
        titleLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.comp_group_profile;
    }

    @Override
    public void init() {
        // Must run before the presenter is built, because groupId is read from the intent here and
        // passed to the presenter constructor. The report below also needs source.
        ARouter.getInstance().inject(this);// 解析传递过来的数据
        presenter = new GroupProfilePresenter(this, groupId);
        // The result comes back through showGroupProfile. Until then groupProfile is null and
        // every membership check is false.
        presenter.loadGroupProfile();


        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(9)
                .setAccessPointDesc("相亲群资料卡曝光").setExtInt1(source)
                .setExtString2(groupId)
                .report();
    }

    @Override
    public void initViewData() {
        memberAdapter = new GroupMemberAdapter();
        // Five members per row. Vertical scrolling is disabled so the member grid does not scroll
        // on its own inside the page.
        FixOOBGridLayoutManager layoutManager = new FixOOBGridLayoutManager(this, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        membersList.setLayoutManager(layoutManager);
        membersList.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(new GroupMemberAdapter.OnItemClickListener() {
            @Override
            public void onMemberClick(long memberId, String memberName) {
                // Member profiles open only for viewers who are in the group. Everyone else gets a
                // toast.
                if (isActivityInGroup(GroupProfileActivity.this)) {
                    ActivitySwitchUtils.openOtherProfileSimple(memberId, memberName, 14);
                } else {
                    ToastUtils.showToast(GroupProfileActivity.this, R.string.not_in_group_toast);
                }
            }

            @Override
            public void onInviteClick() {
                // Does nothing until a profile has loaded, since the owner id passed to the invite
                // page comes from it.
                if (getGroupProfileOf(GroupProfileActivity.this) != null) {
                    ActivitySwitchUtils.openGroupMemberInvite(groupId, getGroupProfileOf(GroupProfileActivity.this).ownerId);
                }

            }
        });
        int screenWidth = DensityUtils.getScreenWidth(this);
        int spaceCount = 10;// 5个Item 10个间隔
        int itemAllWidth = 5 * DensityUtils.dp2px(this, 53f);

        // Margins are adjusted only when the five items fit in the screen width.
        if (screenWidth - itemAllWidth > 0) {
            // The spare width is spread over 10 gaps and taken off the 17dp margin. For example,
            // on a 1080px screen at 3x density the items take 5*159=795px, leaving 285px;
            // 285/10=28 and 51-28=23px on each side. A zero or negative result keeps the layout's
            // margins.
            int hMargin = DensityUtils.dp2px(this, 17f) - (screenWidth - itemAllWidth) / spaceCount;
            if (hMargin > 0) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) membersList.getLayoutParams();
                params.leftMargin = hMargin;
                params.rightMargin = hMargin;
                membersList.setLayoutParams(params);
            }
        }
    }


    @Override
    public void showEmpty() {
        // Toasts join success, then opens the group chat with the loaded name and introduction
        // (null if no profile loaded) and closes this card.
        ToastUtils.showToast(this, getString(R.string.join_group_successfully));
        ActivitySwitchUtils.openGroupChat(groupId, 0, getGroupName(), getGroupMemo());
        finish();
    }

    @Subscribe
    public void onBeKickedAway(Events.BeKickedAwayFromGroupChatEvent event) {
        // Events for other groups are ignored, and an event with a null groupId never matches.
        if (event.groupId != null && event.groupId.equals(groupId)) {
            refreshGroupProfile();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_edit) {
            ActivitySwitchUtils.openGroupProfileEdit(groupId);
        } else if (v.getId() == R.id.clGroupMembersHeader) {
            // isActivityInGroup is true only when groupProfile is non-null, so ownerId can be read
            // on the next lines.
            if (isActivityInGroup(this)) {
                Intent intent = new Intent(getActivity(), GroupMemberListActivity.class);
                intent.putExtra("group_id", groupId);
                intent.putExtra("owner_id", groupProfile.ownerId);
                startActivity(intent);
            } else {
                ToastUtils.showToast(this, R.string.not_in_group_toast);
            }
        } else if (v.getId() == R.id.back_tv) {
            finish();
        } else if (v.getId() == R.id.btnJoinGroup) {
            // The bottom button has three roles. The owner check comes first, so an owner gets
            // dismiss even if isInGroup is also true; members get quit and everyone else gets
            // join.
            if (isActivityMyGroup()) {
                // 解散群聊
                doubleConfirmDismiss();
            } else if (isActivityInGroup(this)) {// 已在群内，点击了退出
                confirmQuit();

                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(40)
                        .setAccessPointDesc("群资料卡-“退出该群”点击量")
                        .setExtString2(groupId).report();
            } else {
                // The presenter performs the join; the button is not changed here.
                presenter.joinGroup();
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(39)
                        .setAccessPointDesc("群资料卡-“加入群聊”点击量")
                        .setExtString2(groupId).report();
            }
        }

    }

    public final boolean isActivityMyGroup() {
        // False before a profile is loaded. Otherwise it compares the owner id with the logged-in
        // user's id.
        return groupProfile != null && groupProfile.ownerId == AccountManager.getInstance().getUserId();
    }

    public final boolean isInGroup() {
        return groupProfile != null && groupProfile.isInGroup;
    }

    /**
     * Static wrapper used from listeners and lambdas. It simply calls isInGroup on the given
     * activity.
     */
    public static boolean isActivityInGroup(GroupProfileActivity groupProfileActivity) {
        return groupProfileActivity.isInGroup();
    }

    public static GroupProfileBean getGroupProfileOf(GroupProfileActivity profileActivity) {
        return profileActivity.groupProfile;
    }

    public final void refreshGroupProfile() {
        // The presenter is null before init, in which case the refresh is skipped.
        if (presenter != null) {
            presenter.loadGroupProfile();
        }
    }

    @Subscribe
    public void onGroupDismissed(MessageEvents.DismissGroupAction action) {
        // The isFinishing check avoids calling finish again on a card that is already closing.
        if (action.groupId != null && action.groupId.equals(groupId) && !isFinishing()) {
            finish();
        }
    }

    /**
     * 再次确认退出群聊会话
     */
    public final void confirmQuit() {
        DialogConfig config = new DialogConfig();
        config.setContext(this);
        config.setContent(getString(R.string.quit_group_tips));
        config.setLeftBtnText(getString(R.string.cancel));
        config.setLeftBtnClickListener((dialog, which) -> dialog.dismiss());
        config.setRightBtnText(getString(R.string.sure));
        // Only the right-hand button quits; the left one just closes the dialog.
        config.setRightBtnClickListener((dialog, which) -> {
            dialog.dismiss();
            presenter.quitGroup();
        });

        ZADialogUtils.createDialog(config).show();
    }

    @Subscribe
    public void onRemoveGroupMember(Events.RemoveMemberFromGroupChatEvent event) {
        if (event.groupId != null && event.groupId.equals(groupId)) {
            refreshGroupProfile();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bounds the time in which the @Subscribe
        // handlers receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public final boolean isFemale() {
        // Returns GenderUtils.isMatchmakerMale for the logged-in account's gender.
        // showGroupProfile uses the result to choose the join text that includes the join cost.
        return GenderUtils.isMatchmakerMale(AccountManager.getInstance().getGender());
    }

    @Override
    public void onProfileRefresh() {
        // Announces this group's dismissal and asks group lists to refresh, then closes the card.
        ZAEvent.post(new MessageEvents.DismissGroupAction(groupId));
        ZAEvent.post(new MessageEvents.RefreshGroupListAction());
        finish();
    }

    public final void doubleConfirmDismiss() {
        DialogConfig config = new DialogConfig();
        config.setContext(this);
        config.setContent(getString(R.string.dismiss_group_tips));
        config.setLeftBtnText(getString(R.string.think_more));
        config.setLeftBtnClickListener((dialog, which) -> dialog.dismiss());
        config.setRightBtnText(getString(R.string.dismiss_group));
        config.setRightBtnClickListener((dialog, which) -> {
            dialog.dismiss();
            presenter.dismissGroup();
            // The confirm click is reported here, separately from the button click reported below
            // when the dialog opens.
            AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(163)
                    .setAccessPointDesc("“解散群组”二次确认弹窗-“解散群组”按钮点击")
                    .report();
        });

        ZADialogUtils.createDialog(config).show();
        // 数据上报
        AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(162)
                .setAccessPointDesc("“解散群组”按钮的点击")
                .report();
    }

    @Override
    public void showGroupProfile(GroupProfileBean profile) {
        // A null profile leaves the previous profile and views untouched.
        if (profile == null) return;                   // 空值保护

        groupProfile = profile;

        editButton.setVisibility(isActivityMyGroup() ? View.VISIBLE : View.GONE);

        // 把群主的信息也加入
        if (profile.users != null) {
            // Mutates the bean's own list, so the owner heads the grid at index 0.
            profile.users.add(0, new MemberProfileEntity(profile.ownerId, profile.ownerSid, profile.ownerName, profile.ownerAvatar));
        }
        // 自己是群主或在群内时，插入邀请入口
        if (profile.users != null && (isActivityMyGroup() || isActivityInGroup(GroupProfileActivity.this))) {
            // With 2 members plus the owner (size 3), the "+" goes to index 3, the end of the
            // list. With 8 entries it goes to index 4, the fifth and last cell of the first row.
            int i = Math.min(profile.users.size(), 4); // “+” 号所在的位置，最多在第5位
            MemberProfileEntity e = new MemberProfileEntity();
            // An otherwise empty entry with type 2 is the placeholder inserted for the invite
            // cell.
            e.type = 2;
            profile.users.add(i, e);
        }

        memberAdapter.setData(profile.users, profile.ownerId);

        // 以下是加载缩略图
        String thumborUrl = TextUtils.isEmpty(profile.groupAvatar) ? profile.ownerAvatar : profile.groupAvatar;
        ZAImageLoader.getLoader().with(getContext()).load(thumborUrl).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(thumbnail);
        groupNameView.setText(profile.groupName);
        shortcutView.setText(profile.introduce);
        // Hidden when the count is zero or below. The text is set either way.
        if (profile.femaleCount <= 0) {
            femaleMemberNumView.setVisibility(View.GONE);
        }
        femaleMemberNumView.setText(getString(R.string.count_female, profile.femaleCount));
        // The numeric group id is turned into a string for the format argument.
        groupNumView.setText(getString(R.string.group_id_name, "" + profile.groupId));

        // 设置底部按钮
        if (isActivityMyGroup()) {// 自己创建的群聊
            joinButton.setText(R.string.dismiss_this_group);
            joinButton.setBackgroundResource(R.drawable.selector_group_exit);
        } else if (isActivityInGroup(GroupProfileActivity.this)) {// 自己在的群聊，又不是自己创建的部分
            joinButton.setText(R.string.exit_group);
            joinButton.setBackgroundResource(R.drawable.selector_group_exit);
        } else if (isFemale()) {
            // The join cost from AccountManager is formatted into the button text.
            joinButton.setText(getString(R.string.join_group_chat_male, AccountManager.getInstance().getJoinGroupCost()));
            joinButton.setBackgroundResource(R.drawable.selector_group_introduction_join);
        } else {
            joinButton.setText(R.string.join_group_chat_female);
            joinButton.setBackgroundResource(R.drawable.selector_group_introduction_join);
        }
    }

    @Override
    public void hideLoading() {

    }
}
