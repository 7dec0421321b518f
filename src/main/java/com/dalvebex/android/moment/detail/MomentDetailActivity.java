/*
 * Shows one moment with its comment list, and adds a praise tab only when userId is the signed-in
 * account. onCreate uses presenter and jsonData right after super.onCreate, so init must already
 * have run during it. A passed-in JSON moment is shown at once and then reloaded silently;
 * otherwise a visible load runs. The presenter answers through showMomentDetail, which binds the
 * moment layout and broadcasts the comment and praise counts. The reply-target fields are shared
 * by the moment layout, the comment list, the input bar and the keyboard callback, while local
 * broadcasts patch friend, praise and live state in place.
 */
package com.dalvebex.android.moment.detail;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Space;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elraren.indicator.TabLayoutIndicator;
import com.elraren.indicator.TabLayoutTitle;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.adapter.TitleFragmentPagerAdapter;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AndroidBug5497Workaround;
import com.dalvebex.android.common.utils.ReportUtil;
import com.dalvebex.android.common.voice.MediaManager;
import com.dalvebex.android.common.widget.popup_menu.MenuItem;
import com.dalvebex.android.common.widget.popup_menu.PopupMenu;
import com.dalvebex.android.common.widget.soft_input_listen.SoftInputListenRelativeLayout;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.callback.OnMomentActionListenerAdapter;
import com.dalvebex.android.moment.detail.adapter.MomentCommentAdapter;
import com.dalvebex.android.moment.detail.contract.IMomentDetailContract;
import com.dalvebex.android.moment.detail.model.MomentDetailModel;
import com.dalvebex.android.moment.detail.presenter.MomentDetailPresenter;
import com.dalvebex.android.moment.entity.CommentEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.entity.PraiseEntity;
import com.dalvebex.android.moment.entity.SendCommentInfo;
import com.dalvebex.android.moment.utils.MomentsUtils;
import com.dalvebex.android.moment.widget.MomentLayout;
import com.dalvebex.android.moment.widget.coment.SendCommentLayout;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.ActivityManager;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.util.ViewsUtil;
import com.talreren.im.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情
 */
public class MomentDetailActivity extends BaseFragmentActivity implements IMomentDetailContract.IView, AppBarLayout.OnOffsetChangedListener {
    public long momentId;
    public long userId;
    public String jsonData;
    public boolean clickCommentIcon;
    /**
     * The default of 1 selects the comment tab when both tabs exist. When only the comment tab
     * exists, ViewPager clamps the index to 0.
     */
    public int initialTabIndex = 1;
    /**
     * Spacer that is visible while the keyboard is up; tapping it dismisses the keyboard.
     */
    public Space layoutSpace;
    public SoftInputListenRelativeLayout rootLayout;
    public ImmersionBar immersionBar;
    /**
     * Context that the receiver was registered with. unregisterReceiver skips
     * LocalBroadcastManager when this is null.
     */
    public Context registerContext;
    public MomentDetailActivity$$BroadcastReceiver broadcastReceiver;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    public SendCommentLayout sendCommentLayout;
    public MomentLayout momentLayout;
    /**
     * Last moment passed to showMomentDetail, possibly null. The broadcast handlers change it in
     * place and rebind the layout.
     */
    public MomentFullEntity momentEntity;
    public MomentCommentFragment commentFragment;
    public TabLayoutTitle titleTab;
    public TabLayoutIndicator tabIndicator;
    public Group tabGroup;
    public ViewPager viewPager;
    public IMomentDetailContract.IPresenter presenter;
    public boolean appBarCollapsed;
    /**
     * True until the first comment load finishes, so the launch-time auto-open of the comment
     * input can happen at most once.
     */
    public boolean appBarExpandable = true;
    public boolean commentListLoaded = false;

    /**
     * Target of the next comment. Member 0, comment -1 and an empty nickname mean a plain comment
     * on the moment; these values are restored after a submit or when the keyboard closes during a
     * reply.
     */
    public String repliedNickname;
    public long repliedMemberId = 0;
    public long repliedCommentId = -1;


    /**
     * Returns the flag that onOffsetChanged maintains. It is false until the first offset
     * callback.
     */
    public boolean isAppBarCollapsed() {
        return appBarCollapsed;
    }


    @Override
    public int getLayoutId() {
        return R.layout.moment_detail_activity;
    }

    @Override
    public void init() {
        // Injection comes first so that momentId and userId are set before the presenter, model
        // and comment fragment below are built from them.
        ARouter.getInstance().inject(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).init();
        getBaseTitleBar().setTitleBarBackgroundColor(com.dalvebex.android.common.R.color.white);
        getBaseTitleBar().setTitleTextColor(com.dalvebex.android.common.R.color.color_333333);
        getBaseTitleBar().getTitleTv().getPaint().setFakeBoldText(true);
        getBaseTitleBar().hideDivider();
        showTitleBarBottomLine();
        presenter = new MomentDetailPresenter(this, new MomentDetailModel(momentId, userId));
        commentFragment = MomentCommentFragment.newInstance(momentId, userId);
        ActivityManager.getInstance().finishExcessActivitiesOfClass(MomentDetailActivity.class, 5);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is created before registering because registerReceiver passes the current
        // broadcastReceiver field to LocalBroadcastManager. Passing this also sets
        // registerContext.
        broadcastReceiver = new MomentDetailActivity$$BroadcastReceiver(this);
        registerReceiver(this);
        // 有传入的动态数据时先展示，再静默刷新
        if (!TextUtils.isEmpty(jsonData)) {
            MomentFullEntity entity = (MomentFullEntity) JsonUtils.fromJson(jsonData, MomentFullEntity.class);
            // Only a non-null parse skips the visible loading. An unparseable JSON string takes
            // the same path as no JSON at all.
            if (entity != null) {
                presenter.setMomentData(entity);
                presenter.loadMomentDetail(userId, false);
            } else {
                presenter.loadMomentDetail(userId, true);
            }
        } else {
            presenter.loadMomentDetail(userId, true);
        }
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public void findViews() {
        layoutSpace = (Space) find(R.id.layout_space);
        rootLayout = (SoftInputListenRelativeLayout) find(R.id.layout_root);
        appBarLayout = (AppBarLayout) find(R.id.app_bar_layout);
        toolbar = (Toolbar) find(R.id.tool_bar);
        sendCommentLayout = (SendCommentLayout) find(R.id.layout_send_comment);
        momentLayout = (MomentLayout) find(R.id.layout_moment);
        momentLayout.applyDetailStyle();
        titleTab = (TabLayoutTitle) find(R.id.tab_title);
        tabIndicator = (TabLayoutIndicator) find(R.id.tab_indicator);
        tabGroup = (Group) find(R.id.group_tab);
        viewPager = (ViewPager) find(R.id.vp_data);
    }

    @Override
    public void initViewData() {
        // Back hides the keyboard before finishing.
        getBaseTitleBar().setLeftButton(R.drawable.icon_back_black, v -> {
            SoftInputManager.hideSoftInput(this);
            finish();
        });
        momentLayout.setSource(6);
        setSupportActionBar(toolbar);
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager());
        // For the owner, the pager holds praise at index 0 and comments at index 1. For anyone
        // else, comments are the only page, at index 0, and the tab strip is hidden.
        if (AccountManager.getInstance().isCurrentUser(userId)) {
            adapter.addFragment(MomentPraiseFragment.newInstance(momentId, userId), getString(R.string.praise));
            tabGroup.setVisibility(View.VISIBLE);
        } else {
            tabGroup.setVisibility(View.GONE);
        }
        adapter.addFragment(commentFragment, getString(R.string.comment));
        viewPager.setAdapter(adapter);
        //采用代码方式绑定
        tabIndicator.setMViewPager(viewPager);
        titleTab.setMViewPager(viewPager);
        // The start tab is chosen after both tab widgets are bound. The exposure report that
        // follows sets ExtInt1 to 1 only when both tabs exist and tab 0 opens first (for example,
        // the owner launched with type 0); every other case, including the default index 1, gives
        // 2.
        viewPager.setCurrentItem(initialTabIndex);
        //-----精彩日记页曝光量埋点--begin
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(21)
                .setAccessPointDesc("动态详情页曝光量")
                .setExtInt1(adapter.getCount() == 2 && initialTabIndex == 0 ? 1 : 2)
                .setExtString2(userId + "")
                .report();
        //-----精彩日记页曝光量埋点--end

    }

    @Override
    public void bindListener() {
        // Lets onOffsetChanged keep appBarCollapsed current.
        appBarLayout.addOnOffsetChangedListener(this);
        momentLayout.setOnActionListener(new OnMomentActionListenerAdapter() {
            @Override
            public void onCommentSend(MomentLayout momentLayout, SendCommentInfo comment) {
                // When comments exist, this collapses the app bar and scrolls the list to its end
                // before opening the input. The reply target is then copied from the comment info.
                if (commentFragment != null && !commentFragment.isCommentEmpty()) {
                    appBarLayout.setExpanded(false);
                    commentFragment.scrollToBottom();
                }
                showCommentInput(comment);
                repliedMemberId = comment.repliedMemberID;
                repliedNickname = comment.repliedNickname;
                repliedCommentId = comment.repliedCommentID;
            }

            @Override
            public void onPraise(long momentId) {
                if (momentEntity != null) {
                    // Only sets showBtnAnim on the stored moment, and does nothing before a moment
                    // has been shown.
                    momentEntity.showBtnAnim = true;
                }
            }

            @Override
            public void onComment(long momentId) {
                onPraiseAdded(MomentsUtils.buildPraiseEntity());
            }
        });
        ViewsUtil.setOnClickListener(layoutSpace, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the spacer hides both the spacer and the keyboard.
                layoutSpace.setVisibility(View.GONE);
                SoftInputManager.hideSoftInput(getActivity());
            }
        });
        sendCommentLayout.setOnCommitListener(new SendCommentLayout.OnCommitListener() {
            @Override
            public void onInputClick() {
                // Scrolling waits for the first comment load, which onCommentsLoaded records in
                // commentListLoaded.
                if (commentListLoaded && commentFragment != null && !commentFragment.isCommentEmpty()) {
                    commentFragment.scrollToBottom();
                }
            }


            @Override
            public void onLoginRequired() {
                SoftInputManager.hideSoftInput(MomentDetailActivity.this);
            }

            @Override
            public void onCommentSubmitted(SendCommentInfo comment) {
                CommentEntity data = MomentsUtils.buildCommentEntity(comment);
                // A comment whose author equals its replied member is not added locally; only the
                // keyboard is hidden. Otherwise the reply target resets to a plain comment, the
                // entry is appended, and the moment is rebound.
                if (data != null && data.memberID == data.repliedMemberID) {
                    SoftInputManager.hideSoftInput(getActivity());
                } else {
                    repliedMemberId = 0;
                    repliedCommentId = -1;
                    repliedNickname = "";
                    addCommentToList(data);
                    refreshMoment();
                    SoftInputManager.hideSoftInput(getActivity());
                    // A count of 1 right after adding means this was the first comment, so the bar
                    // collapses to bring the list into view.
                    if (commentFragment != null && commentFragment.getCommentCount() == 1) {
                        appBarLayout.setExpanded(false);
                        commentFragment.scrollToBottom();
                    }
                }
            }

            @Override
            public void onCommentSent(long momentId, long commentId) {
                if (commentFragment != null) {
                    commentFragment.updateCommentPraise(momentId, commentId);
                }
                if (presenter != null) {
                    // Marks the presenter as refreshing before rebinding. onSendCommentSuccess
                    // does the same but passes false.
                    presenter.setRefreshing(true);
                    refreshMoment();
                }
            }

            @Override
            public boolean onBackPressed() {
                return false;
            }
        });
        commentFragment.setOnItemClickListener(new MomentCommentAdapter.OnItemClickListener() {
            @Override
            public void onCommentClick(View v, SendCommentInfo comment, CommentEntity commentEntity) {
                // A tap on a comment makes it the reply target, following the same steps as
                // onCommentSend but without scrolling.
                showCommentInput(comment);
                repliedMemberId = comment.repliedMemberID;
                repliedNickname = comment.repliedNickname;
                repliedCommentId = comment.repliedCommentID;
            }

            @Override
            public void onMemberClick(long memberID, String nickname) {
                ActivitySwitchUtils.openOtherProfileSimple(memberID, nickname, 2);
            }
        });
        // When the keyboard shows, the spacer becomes visible through a posted call, and the app
        // bar collapses with animation only if comments exist. When it hides, an in-progress reply
        // is reset to a plain comment on the moment and the spacer is hidden.
        AndroidBug5497Workaround.assistActivity(this, isKeyboardShow -> {
            if (isKeyboardShow) {
                rootLayout.post(() -> layoutSpace.setVisibility(View.VISIBLE));
                if (commentFragment == null || commentFragment.isCommentEmpty()) {
                    return;
                }
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(false, true);
                }
            } else {
                if (sendCommentLayout != null && sendCommentLayout.isReplying()) {
                    repliedMemberId = 0;
                    repliedCommentId = -1;
                    repliedNickname = "";
                    // Rebuilds the input's info from the fields just reset, so the bar no longer
                    // targets the earlier comment.
                    SendCommentInfo defaultInfo = new SendCommentInfo(momentId, userId);
                    defaultInfo.repliedMemberID = repliedMemberId;
                    defaultInfo.repliedCommentID = repliedCommentId;
                    defaultInfo.repliedNickname = repliedNickname;
                    sendCommentLayout.bindComment(defaultInfo);
                }
                layoutSpace.setVisibility(View.GONE);
            }

        });
        commentFragment.setOnGetCommentListener(new MomentCommentFragment.OnGetCommentListener() {
            @Override
            public void onCommentsLoaded() {
                // appBarExpandable is false after this callback, so any later call skips the
                // clickCommentIcon auto-open.
                commentListLoaded = true;
                if (clickCommentIcon && appBarExpandable) {
                    if (commentFragment != null && !commentFragment.isCommentEmpty()) {
                        commentFragment.scrollToBottom();
                    }
                    momentLayout.sendComment();
                }
                appBarExpandable = false;
            }
        });
    }

    /**
     * Collapsed means the offset equals minus the full scroll range. For example, with a range of
     * 300, an offset of -300 gives true and -120 gives false.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // 当verticalOffset == -range时，说明完全折叠
        appBarCollapsed = (appBarLayout.getTotalScrollRange() == -offset);
    }

    @Override
    public void showMomentDetail(MomentFullEntity entity) {
        // The report menu, with one item of id 1, is installed whenever userId differs from the
        // signed-in account. This happens before the null check, so it is added even for a null
        // entity.
        if (userId != AccountManager.getInstance().getUserId()) {
            getBaseTitleBar().setRightButton(R.drawable.icon_more_black, (view) -> {
                List<MenuItem> dataList = new ArrayList<>(1);
                dataList.add(new MenuItem(1, getString(R.string.report)));
                PopupWindow popupWindow = new PopupMenu.Builder(getActivity()).setData(dataList).setItemClickListener((itemView, item) -> {
                    if (item.getId() == 1) {
                        reportMoment();
                    }
                }).build();
                // KITKAT and later anchor the popup bottom-end with offsets of -7dp and 7dp; older
                // versions use a 0dp and 7dp offset without gravity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    popupWindow.showAsDropDown(view, DensityUtils.dp2px(getContext(), -7), DensityUtils.dp2px(getContext(), 7), Gravity.BOTTOM | Gravity.END);
                } else {
                    popupWindow.showAsDropDown(view, DensityUtils.dp2px(getContext(), 0), DensityUtils.dp2px(getContext(), 7));
                }
            });
        }
        // Stored before the null check, so a null entity clears momentEntity and the broadcast
        // handlers then ignore events.
        this.momentEntity = entity;
        if (entity == null) {
            return;
        }
        if (!TextUtils.isEmpty(entity.nickname)) {
            getBaseTitleBar().setTitleText(entity.nickname);
        }
        // Overwrites the author id with userId. The friend and live handlers compare broadcast
        // user ids against this value.
        entity.memberID = userId;
        momentLayout.setPraiseVisible(true);
        momentLayout.bindData(entity);
        applyReplyState(entity);

        // sendSyncCommentCount reads momentEntity, which already equals entity at this point.
        sendSyncCommentCount();
        sendSyncPraiseCount(entity);
    }

    private void sendSyncCommentCount() {
        Bundle bundle = new Bundle();
        bundle.putLong("moment_moment_id", momentId);
        // Requires a non-null momentEntity; showMomentDetail calls this only after its null check.
        bundle.putInt("moment_comment_count", momentEntity.commentCount);
        BroadcastUtil.sendBroadcastWithExtras(this, bundle, "moment_sync_comment_count");
    }

    private void sendSyncPraiseCount(MomentFullEntity entity) {
        Bundle bundle = new Bundle();
        // Praise sync uses the application context and the entity's own moment id, while comment
        // sync uses this activity and momentId.
        bundle.putLong("moment_moment_id", entity.momentID);
        bundle.putInt("moment_praise_count", entity.praiseCount);
        bundle.putBoolean("moment_has_praise", entity.hasPraised);
        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "moment_sync_praise");
    }

    public final void applyReplyState(MomentFullEntity entity) {
        // Rebinds the input with the current reply target, so refreshing the moment keeps any
        // reply in progress.
        SendCommentInfo info = new SendCommentInfo(entity.momentID, userId);
        info.repliedMemberID = repliedMemberId;
        info.repliedNickname = repliedNickname;
        info.repliedCommentID = repliedCommentId;
        sendCommentLayout.bindComment(info);
    }

    @Override
    public void showLoading() {
        LoadingManager.show(this);
    }

    @Override
    public void hideLoading() {
        LoadingManager.hide(this);
    }

    public void onPraiseAdded(PraiseEntity praiseEntity) {
    }

    public final void showCommentInput(SendCommentInfo comment) {
        sendCommentLayout.bindComment(comment);
        SoftInputManager.showSoftInputDelayed(getActivity());
    }

    public void addCommentToList(CommentEntity commentEntity) {
        // Does nothing when the comment fragment is null; otherwise it appends and scrolls to the
        // end.
        if (commentFragment != null) {
            commentFragment.addComment(commentEntity);
            commentFragment.scrollToBottom();
        }
    }

    public void refreshMoment() {
        if (momentLayout != null) {
            // Rebinds from the entity held by momentLayout instead of fetching again, and re-sends
            // both count broadcasts on the way.
            showMomentDetail(momentLayout.getEntity());
        }
    }

    @Override
    public void showError(String errorCode) {
        // Only this one code closes the screen; other codes are ignored. errorCode must be
        // non-null because equals is called on it.
        if (errorCode.equals("-980602")) {
            finish();
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        // Retry always reloads with the loading indicator shown.
        presenter.loadMomentDetail(userId, true);
    }

    public void showTitleBarBottomLine() {
        View lineView = new View(this);
        lineView.setBackgroundColor(ContextCompat.getColor(this, com.dalvebex.android.common.R.color.color_cccccc));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.min(DensityUtils.dp2px(this, 1), 2));
        lp.gravity = Gravity.BOTTOM;
        getBaseTitleBar().addView(lineView, lp);
    }

    @Override
    public void showNetErrorView() {
        super.showNetErrorView();
        getFailLayout().setFailImgRes(com.dalvebex.android.common.R.drawable.icon_common_net_error);
        getFailLayout().setFailText(getString(com.dalvebex.android.common.R.string.common_net_error));
    }

    //如果退出监听器
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar = null;
        }
        // The argument is ignored. The local receiver is unregistered and then dropped.
        this.unregisterReceiver(this);
        MediaManager.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Audio stops whenever the screen stops, not only when it is destroyed.
        stopMediaPlayback();
    }

    /**
     * 是否停止播放语音
     */
    public final void stopMediaPlayback() {
        // The shared MediaManager and the moment layout's own audio are checked and stopped
        // independently.
        if (MediaManager.isPlaying()) {
            MediaManager.stop();
        }
        if (momentLayout.isAudioPlaying()) {
            momentLayout.stopAudio(true);
        }
    }

    public final void registerReceiver(Activity context) {
        // Assignment and null check happen together. A null context leaves the receiver
        // unregistered and registerContext null, so unregisterReceiver skips the unregister call
        // later.
        if ((registerContext = context) == null) {
            return;
        }
        // These seven actions are exactly the ones the receiver class dispatches on.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("become_friend");
        intentFilter.addAction("delete_friend_success");
        intentFilter.addAction("moment_delete_comment_success");
        intentFilter.addAction("like_personal_success");
        intentFilter.addAction("apply_friend_and_send_gift");
        intentFilter.addAction("moment_sync_praise");
        intentFilter.addAction("live_ended");
        LocalBroadcastManager.getInstance(registerContext).registerReceiver(broadcastReceiver, intentFilter);
    }

    public final void unregisterReceiver(Object target) {
        if (registerContext != null) {
            LocalBroadcastManager.getInstance(registerContext).unregisterReceiver(broadcastReceiver);
        }
        // The field is cleared even if registration never happened.
        broadcastReceiver = null;
    }

    public void onShowMessageButton(Bundle data) {
        // Ignored when no moment is bound or its memberID is 0. The broadcast's user_id must equal
        // that memberID; a missing key reads as 0 and fails the match.
        if (data == null || momentEntity == null || momentEntity.memberID == 0) {
            return;
        }
        long userID = data.getLong("user_id");
        if (momentEntity.memberID != userID) {
            return;
        }
        momentEntity.btFlag = 2;
        momentLayout.bindData(momentEntity);
    }

    public void onSendCommentSuccess() {
        // Unlike onCommentSent, this marks refreshing as false before rebinding.
        presenter.setRefreshing(false);
        refreshMoment();
    }

    public void onDeleteFriendSuccessResult(Bundle data) {
        if (data == null || momentEntity == null || momentEntity.memberID == 0) {
            return;
        }
        long userID = data.getLong("user_id");
        if (momentEntity.memberID != userID) {
            return;
        }
        // btFlag becomes 3 when the moment's gender matches the account's gender, and 1 otherwise;
        // the layout is rebound after that.
        if (momentEntity.gender == AccountManager.getInstance().getGender()) {
            momentEntity.btFlag = 3;
        } else {
            momentEntity.btFlag = 1;
        }
        momentLayout.bindData(momentEntity);
    }

    /**
     * 接受视频直播结束广播
     */
    public void onLiveEndResult(Bundle data) {
        if (data == null || momentEntity == null || momentEntity.memberID == 0)
            return;
        long userID = data.getLong("user_id");
        // A missing user_id reads as 0 and is dropped before the member comparison.
        if (userID == 0)
            return;
        if (momentEntity.memberID != userID)
            return;
        //清除视频直播间数据
        momentEntity.anchorId = 0;
        momentLayout.bindData(momentEntity);
    }

    public void onSyncMomentPraise(Bundle data) {
        if (data == null || momentEntity == null) {
            return;
        }
        // Matches on moment id rather than user id. A missing id reads as 0, which only matches a
        // moment whose id is 0.
        if (momentEntity.momentID != data.getLong("moment_moment_id")) {
            return;
        }
        // The broadcast's praise flag and count replace the stored ones before the rebind.
        momentEntity.hasPraised = data.getBoolean("moment_has_praise");
        momentEntity.praiseCount = data.getInt("moment_praise_count");
        momentLayout.bindData(momentEntity);
    }

    public final void reportMoment() {
        ReportUtil.report(6, userId, String.valueOf(momentId));
    }
}
