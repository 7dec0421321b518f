/*
 * Shows a user's profile page, the logged-in user's own or someone else's, as a RecyclerView list
 * fed by OtherProfilePresenter, with a title bar that fades in on scroll and a bottom action
 * button. init injects the launch extras and builds the presenter with userId. initViewData then
 * registers a local broadcast receiver, shapes the views for own versus other profile and starts
 * loading. The presenter answers through the IView methods, and showGroupsContent starts further
 * loads and refreshes the list. Broadcasts reload or patch the page, and the static hasSentGift
 * flag links a sent gift to onResume and showReceiverContent.
 */
package com.dalvebex.android.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.blacklist.BlackListView;
import com.dalvebex.android.common.blacklist.CommonPresenter;
import com.dalvebex.android.common.constants.MineBaseSource;
import com.dalvebex.android.common.entity.AppConfigEntity;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.media_manager.entity.UploadPhotoEntity;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.CommonDialog;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.ReportUtil;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.widget.popup_menu.MenuItem;
import com.dalvebex.android.common.widget.popup_menu.PopupMenu;
import com.dalvebex.android.recommend.adapter.OtherProfileAdapter;
import com.dalvebex.android.recommend.contract.IOtherProfileContract;
import com.dalvebex.android.recommend.entity.LabelButton;
import com.dalvebex.android.recommend.entity.ObjectProfileVo;
import com.dalvebex.android.recommend.presenter.OtherProfilePresenter;
import com.dalvebex.android.recommend.widget.OtherProfileBottomView;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;
import com.talreren.im.utils.JsonUtils;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 三资页
 */
public class OtherProfileActivity extends BaseWhiteTitleActivity implements OtherProfileAdapter.OtherProfileItemClickListener, IOtherProfileContract.IView, BlackListView {

    /**
     * Static, so it is shared by every instance. init sets it to a quarter of the screen width
     * less 57dp; with a 1080 px screen at density 3 that is (1080 - 171) / 4 = 227 px after
     * integer division.
     */
    public static int itemWidth;
    /**
     * Static and shared across instances. The gift broadcast sets it, onResume reads it to reload
     * the receive list, and showReceiverContent reads it and then clears it.
     */
    public static boolean hasSentGift; //是否送出过礼物
    /**
     * userId through anchorId are filled from Intent extras by the ARouter injection in init.
     * userId equal to the logged-in user's id selects the own-profile behaviour throughout.
     */
    public long userId;
    public String userSid;
    public String profileJson;
    public int source;
    public long anchorId;
    public RecyclerView recyclerView;
    public FrameLayout titleLayout;//title
    public TextView backView;
    public ImageView moreButton;
    public TextView titleView;
    public OtherProfileBottomView bottomView;
    public OtherProfileAdapter adapter;
    /**
     * Baseline vertical scroll offset for the title fade; it stays 0 until the first scroll event
     * that sees a non-zero offset.
     */
    public int scrollOffset;
    /**
     * Scroll distance in pixels at which the title bar becomes fully opaque: 50dp from init,
     * reduced to 20dp in showGroupsContent for restricted accounts.
     */
    public int scrollThreshold;
    public OtherProfilePresenter presenter;
    /**
     * Created in initViewData and set back to null by unregisterBroadcastReceiver.
     */
    public OtherProfileActivity$$BroadcastReceiver broadcastReceiver;
    /**
     * The activity saved at registration; unregistering is skipped while it is null.
     */
    public Context context;
    public View bottomLine;//分割线

    @Override
    public void init() {
        super.init();

        setBackgroundColor(R.color.background);
        // Injection must come before the presenter is built on the next lines, because the
        // presenter receives userId by value and would otherwise get the field's default of 0.
        ARouter.getInstance().inject(this);
        itemWidth = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 57f)) / 4;
        scrollThreshold = DensityUtils.dp2px(this, 50f);
        presenter = new OtherProfilePresenter(this, this, userId);
    }

    @Override
    public void initViewData() {
        // The receiver must exist before registerBroadcastReceiver, which registers whatever this
        // field holds. Like the rest of this method, it relies on init and findViews having
        // already set presenter and the views.
        broadcastReceiver = new OtherProfileActivity$$BroadcastReceiver(this);
        registerBroadcastReceiver(this);

        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(5).setAccessPointDesc("三资页曝光").setExtInt1(source).setExtString1(String.valueOf(userId)).report();
        // On the user's own profile the bottom action bar, its divider and the more menu are
        // hidden, and 25dp of bottom padding is added to the list in place of the bar.
        if (userId == AccountManager.getInstance().getUserId()) {
            //本人  隐藏bottomView
            bottomView.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            recyclerView.setPaddingRelative(0, 0, 0, DensityUtils.dp2px(this, 25f));
        } else {
            recyclerView.setPaddingRelative(0, 0, 0, 0);
        }
        // The title layout is sized to the title bar height and padded by the status bar height,
        // so its content sits below the status bar.
        titleLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtils.getTitleBarHeight(this)));
        titleLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        recyclerView.setLayoutManager(new FixOOBLinearLayoutManager(getActivity()));
        adapter = new OtherProfileAdapter(source);
        // Only the own profile is editable in the adapter.
        adapter.setEditable(userId == AccountManager.getInstance().getUserId());
        adapter.setUserId(anchorId);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // setItems is called only here; later refreshes in showReceiverContent call
        // notifyDataSetChanged without setting items again.
        adapter.setItems(presenter.getItems());
        // The network load starts before the JSON extra is handled below, so a profile passed in
        // the launch Intent is shown at once and the loaded one arrives later.
        loadViewData();

        // A profile passed as JSON in the data extra is shown straight away; if it fails to parse
        // to a profile, nothing changes and the page waits for the load.
        if (!TextUtils.isEmpty(profileJson)) {
            ObjectProfileVo profileVo = (ObjectProfileVo) JsonUtils.fromJson(profileJson, ObjectProfileVo.class);
            if (null != profileVo) {
                presenter.updateProfile(profileVo);
                setTitleBarVisible(false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_profile;
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) find(R.id.xrecycler_view);
        titleLayout = (FrameLayout) find(R.id.frame_layout_title);
        backView = (TextView) find(R.id.img_back);
        moreButton = (ImageView) find(R.id.img_more);
        titleView = (TextView) find(R.id.tv_title);
        bottomView = (OtherProfileBottomView) find(R.id.tv_bottom);
        bottomLine = find(R.id.line_bottom);
    }

    @Override
    public void bindListener() {
        getBaseTitleBar().setLeftButton(R.drawable.icon_back_black, v -> finish());
        // Throttled so rapid taps do not repeat the action. The profile is read from the presenter
        // at click time, so the button always acts on the latest loaded profile.
        ViewsUtil.setThrottledClickListener(bottomView, v -> onBottomButtonClick(presenter.getObjectProfile()));
        backView.setOnClickListener(v -> finish());
        moreButton.setOnClickListener(v -> {
            // Menu ids 1 and 2 (report, blacklist) are always present; id 3 is added only when the
            // app config marks the current user as a super admin, and it leads to
            // showDeleteFriendDialog, which forbids the user.
            List<MenuItem> menuItemList = new ArrayList<>(3);
            menuItemList.add(new MenuItem(1, getString(R.string.report)));
            menuItemList.add(new MenuItem(2, getString(R.string.add_to_blacklist)));

            AppConfigEntity appConfigEntity = AccountManager.getInstance().getAppConfig();

            if (null != appConfigEntity && appConfigEntity.isSuperAdmin) {
                menuItemList.add(new MenuItem(3, getString(R.string.ban)));
            }

            PopupWindow popupWindow = new PopupMenu.Builder(getActivity()).setData(menuItemList).setItemClickListener((view, item) -> {
                if (item.getId() == 1) {
                    reportUser();
                } else if (item.getId() == 2) {
                    showBlacklistDialog();
                } else if (item.getId() == 3) {
                    showDeleteFriendDialog();
                }
            }).build();
            // The showAsDropDown overload that takes a gravity exists only from API 19 (KitKat).
            // Older devices use the three-argument form with no horizontal shift.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popupWindow.showAsDropDown(v, DensityUtils.dp2px(getContext(), -7.0f), DensityUtils.dp2px(getContext(), 7.0f), Gravity.BOTTOM | Gravity.END);
            } else {
                popupWindow.showAsDropDown(v, DensityUtils.dp2px(getContext(), 0f), DensityUtils.dp2px(getContext(), 7.0f));
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Until a non-zero offset is recorded, each event only stores the current offset
                // and returns, so the baseline becomes the first non-zero offset seen.
                if (scrollOffset == 0) {
                    scrollOffset = OtherProfileActivity.this.recyclerView.computeVerticalScrollOffset();
                    return;
                }

                int delta = OtherProfileActivity.this.recyclerView.computeVerticalScrollOffset() - scrollOffset;
                float alpha = 0;
                if (scrollThreshold == 0) {
                    alpha = 0;
                } else {
                    // alpha is delta / scrollThreshold, capped at 1 and floored at 0 below. With a
                    // 150 px threshold, a delta of 75 gives 0.5, a delta of 120 gives 0.8, and a
                    // delta of 300 gives 1.
                    alpha = delta > scrollThreshold ? 1 : (float) delta / (float) scrollThreshold;
                }
                if (alpha < 0) {
                    alpha = 0;
                }
                // 顶部alpha 修改UI
                if (alpha > 0.5) {

                    backView.setTextColor(getResources().getColor(R.color.black));
                    Drawable backDrawable = getResources().getDrawable(R.drawable.icon_back_black);
                    backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
                    backView.setCompoundDrawables(backDrawable, null, null, null);
                    moreButton.setImageResource(R.drawable.icon_more_black);
                    float alpha1 = (alpha - 0.5f) * 2;
                    backView.setAlpha(alpha1);
                    moreButton.setAlpha(alpha1);
                    titleView.setAlpha(alpha1);
                } else {
                    backView.setTextColor(getResources().getColor(R.color.white));
                    Drawable backDrawable = getResources().getDrawable(R.drawable.icon_back_white);
                    backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
                    backView.setCompoundDrawables(backDrawable, null, null, null);
                    moreButton.setImageResource(R.drawable.icon_userinfopage_more_white);
                    float alpha2 = 1 - alpha * 2;
                    backView.setAlpha(alpha2);
                    moreButton.setAlpha(alpha2);
                    titleView.setAlpha(0f);
                }
                // The white background follows the full alpha; for example, 0.5 gives an alpha of
                // (int) 127.5 = 127.
                titleLayout.setBackgroundColor(Color.argb((int) (255 * alpha), 255, 255, 255));
            }
        });
    }

    @Override
    public void onReload() {
        super.onReload();
        loadViewData();
    }

    /**
     * Called from initViewData, onReload and the delete-friend and profile-changed broadcasts. The
     * own profile is loaded without userSid or source; another user's profile is loaded by userSid
     * and source.
     */
    public final void loadViewData() {
        LogUtils.debug("initViewData mUserId =" + userId + ",mSource =" + source);
        if (userId == AccountManager.getInstance().getUserId()) {
            //查看本人
            presenter.loadMyProfile();
        } else {
            presenter.loadObjectProfile(userSid, source);
        }
    }

    @Override
    public void showProfileContent() {
        // This callback only shows the base class's network error view.
        showNetErrorView();
    }

    /**
     * Runs once a profile is available from the presenter. A profile that is banned forever,
     * logged out or has blacklisted the viewer gets a reduced page: the more menu stays visible
     * only in the blacklist case, the fade threshold drops to 20dp, and the method returns after
     * refreshing the list. That path skips the avatar prompt and every extra load.
     */
    @Override
    public void showGroupsContent() {
        if (titleLayout != null) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        setTitleBarVisible(false);

        // All three flags stay false when the presenter or its profile is null, so a missing
        // profile takes the normal path below.
        boolean forbiddenForever = false, logout = false, blackMe = false;
        if (presenter != null && presenter.getObjectProfile() != null) {
            forbiddenForever = presenter.getObjectProfile().isForbiddenForever();
            logout = presenter.getObjectProfile().isLogout();
            blackMe = presenter.getObjectProfile().isBlackMe();
        }
        if (forbiddenForever || logout || blackMe) {
            if (null != moreButton) {
                if (blackMe) {
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    moreButton.setVisibility(View.INVISIBLE);
                }
            }
            scrollThreshold = DensityUtils.dp2px(this, 20f);
            if (presenter.getObjectProfile() != null) {
                titleView.setText(presenter.getObjectProfile().getNickName());
            }
            showReceiverContent();
            return;
        }
        //头像检测
        checkAvatarIntercept();
        if (moreButton != null && userId != AccountManager.getInstance().getUserId()) {
            moreButton.setVisibility(View.VISIBLE);
        }
        // Moments are requested only for another user's profile.
        if (userId != (AccountManager.getInstance().getUserId())) {
            //请求三资页数据
            presenter.loadObjectMoments(String.valueOf(userId), 0, 4);
        }

        //刷新三资页、动态、礼物墙
        refreshProfileHeader(presenter.getObjectProfile());
        // The joined-groups, receive-list and gift-rank loads are started for both own and other
        // profiles, after the header is bound to the current profile.
        presenter.loadJoinedGroups(1, 30, String.valueOf(userId));
        presenter.loadUserReceiveList(userSid);
        presenter.loadGiftSendRank(userSid);
        showReceiverContent();
    }

    @Override
    public void showMomentsContent() {
        // Switches the bottom button to the chat type, then opens a chat with the profile's user
        // when a profile is loaded.
        refreshLikeButton();
        if (presenter != null) {
            ObjectProfileVo vo = presenter.getObjectProfile();
            if (vo != null) {
                ActivitySwitchUtils.openP2PChat(vo.getUserId(), 2, vo.getAvatarURL(), vo.getNickName());
            }
        }
    }

    @Override
    public void showReceiverContent() {
        // Redraws the whole list from the presenter's items.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }

        // Jumps back to the top unless a gift was sent since the last refresh, so the page keeps
        // its place after a gift. The flag is cleared either way, so only the next refresh is
        // affected.
        if (null != recyclerView && !hasSentGift) {
            recyclerView.scrollToPosition(0);
        }
        hasSentGift = false;
    }

    @Override
    public void showLoading() {
        // Switches the bottom button to chat and shows the gift-apply success toast.
        refreshLikeButton();
        ToastUtils.showToast(getContext(), ResourceUtil.getString(R.string.recommend_gift_apply_success_tips));
    }

    @Override
    public void onError(String errorCode, String message) {
        // Error codes are ignored; only a non-empty message is shown.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(this, message);
        }
    }

    @Override
    public void onBannerClick(int currItem, List<String> images) {
        // An empty list or an out-of-range index opens nothing; for example, index 3 with three
        // images returns here.
        if (null == images || images.isEmpty() || currItem < 0 || currItem >= images.size()) {
            return;
        }
        ActivitySwitchUtils.openPhotoPreviewStrings(currItem, images);
    }

    /**
     * Dispatches on the profile's button type: 1 sends a quick message, 2 sends a gift using the
     * button's gift id and special count, and 3 opens the chat. Any other type, or a missing
     * button, does nothing.
     */
    public final void onBottomButtonClick(ObjectProfileVo profileVo) {
        if (profileVo == null || null == bottomView || null == presenter)
            return;
        LabelButton labelButton = profileVo.getButton();
        if (labelButton == null)
            return;
        if (labelButton.getType() == 1) {
            //直接点赞
            if (null != presenter) {
                presenter.sendQuickMessage(userId, 1);
                AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(375).setAccessPointDesc("三资页-点赞发消息按钮-点击").setExtString1(String.valueOf(userId)).report();
            }
        } else if (labelButton.getType() == 2) {
            //发礼物
            if (null != presenter) {
                presenter.sendMessageWithType(labelButton.getGiftId(), labelButton.getSpecialNum(), userId, source);
            }
        } else if (labelButton.getType() == 3) {
            if (null != presenter) {
                ObjectProfileVo vo = presenter.getObjectProfile();
                if (vo != null) {
                    ActivitySwitchUtils.openP2PChat(vo.getUserId(), 2, vo.getAvatarURL(), vo.getNickName());
                    AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(376).setAccessPointDesc("三资页-发消息按钮-点击").setExtString1(String.valueOf(userId)).report();
                }
            }
        }
    }

    public final void refreshProfileHeader(ObjectProfileVo profileVo) {
        // The title and bottom button are left unchanged when either the profile or the bottom
        // view is null.
        if (profileVo == null || bottomView == null) return;
        titleView.setText(profileVo.getNickName());
        LabelButton labelButton = profileVo.getButton();
        bottomView.bindButton(labelButton);
    }

    public final void refreshLikeButton() {
        if (null == presenter) {
            return;
        }
        if (null == presenter.getObjectProfile()) {
            return;
        }
        LabelButton labelButton = presenter.getObjectProfile().getButton();
        if (null == labelButton) {
            return;
        }
        // Type 3 is the chat case in onBottomButtonClick, so after a like or a gift the same
        // button opens the chat.
        labelButton.setType(3);
        bottomView.bindButton(labelButton);
    }

    @Override
    public void onChooseEditClick() {
        RouterManager.buildSlidePostcard("/module_mine/MateConditionEditActivity")
                .withInt("source", 2)
                .navigation(this);
    }

    @Override
    public void onEditInfoClick() {
        ActivitySwitchUtils.openMyProfileEdit(4);
    }

    @Override
    public void onViewProfileClick() {
        if (presenter != null) {
            presenter.inviteFillProfile(userId);
        }
    }

    @Override
    public void onMomentsClick() {
        if (userId == AccountManager.getInstance().getUserId()) {
            ActivitySwitchUtils.openMyMoment();
            return;
        }
        if (presenter != null) {
            ObjectProfileVo vo = presenter.getObjectProfile();
            if (vo != null) {
                ActivitySwitchUtils.openOtherMoment(vo.getUserId(), vo.getNickName());
            }
        }
    }

    @Override
    public void onBlindStateClick(int state) {
        // Assumes the presenter already holds a profile, since its anchor id is read without a
        // null check.
        ActivitySwitchUtils.openLiveProvider(getActivity(), presenter.getObjectProfile().getAnchorId(), state, 3);
    }

    @Override
    public void onGiftListClick() {
        // Source 10 maps to 1 and every other source maps to 2; for example, source 5 gives 2.
        int fromSource = source == 10 ? 1 : 2;
        ActivitySwitchUtils.openOtherProfileWithAnchor(userId, userSid, anchorId, fromSource);
    }

    @Override
    public void onBlackListLimitReached() {
        new CommonDialog(this)
            .setImageResource(R.drawable.img_blacklist_vip)
            .setContentSize(DensityUtils.dp2px(this, 305f), DensityUtils.dp2px(this, 270f))
            .setImageSize(DensityUtils.dp2px(this, 65f), DensityUtils.dp2px(this, 65f))
            .setImageMargins(0f, 18f, 0f, 0f)
            .setImageVisibility(View.VISIBLE)
            .setPrimaryTextResource(R.string.blacklist_full)
            .setPrimaryTextSize(18f)
            .setPrimaryTextBold()
            .setPrimaryTextColor(R.color.black)
            .setPrimaryTextMargins(0f, 15f, 0f, 0f)
            .setThirdTextResource(R.string.blacklist_vip_tips)
            .setThirdTextSize(15f)
            .setThirdTextColor(R.color.black)
            .setThirdTextMargins(25f, 15f, 25f, 0f)
            .setThirdTextVisibility(View.VISIBLE)
            .setThirdTextGravity(Gravity.CENTER)
            .setRightButtonText(R.string.buy_vip_now)
            .setRightButtonBackground(R.drawable.btn_dialog_full_bg)
            .setRightButtonSize(DensityUtils.dp2px(this, 255f), DensityUtils.dp2px(this, 50.f))
            .setRightButtonTextColor(R.color.white)
            .setRightButtonTextSize(16f)
            .setRightButtonMargins(25f, 25f, 25f, 20f)
            .setRightButtonVisibility(View.VISIBLE)
            .setRightClickListener((dialog, item) -> {
                // The static order source code is set before the VIP purchase page is opened.
                OrderSource.sourceCode = 20006;
                ActivitySwitchUtils.openPayVipIfNeeded();
            })
            .show();
    }

    /**
     * 举报用户
     */
    public void reportUser() {
        ReportUtil.report(3, userId, null);
    }

    @Override
    public void onBlackListAdded() {
        // The page closes first, then the unfriend broadcast and event go out for this userId.
        finish();
        notifyFriendDeleted();
    }

    public void onLikeResult(Bundle bundle) {
        if (null != bundle && null != presenter && null != presenter.getObjectProfile()) {
            // getLong returns 0 when the key is absent, so a bundle without user_id matches only a
            // profile whose userId is 0. Any other user's result is ignored.
            long userId = bundle.getLong("user_id");
            if (this.userId == userId) {
                refreshLikeButton();
            }
        }
    }

    public void onApplyFriendAndSendGiftResult(Bundle bundle) {
        // A friend request sent with a gift is handled exactly like a like: the button switches to
        // chat.
        onLikeResult(bundle);
    }

    /**
     * 广播删除好友成功
     */
    public void onDeleteFriendSuccessResult(Bundle bundle) {
        // Reloads the page only when the deleted friend is the user shown here and a profile has
        // already loaded.
        if (null != bundle && null != presenter && null != presenter.getObjectProfile()) {
            long userId = bundle.getLong("user_id");
            if (this.userId == userId) {
                loadViewData();
            }
        }
    }

    /**
     * 送礼成功
     */
    public void onSendGiftSuccess() {
        // Only raises the flag; the receive list is reloaded in onResume, and the next
        // showReceiverContent skips the scroll to the top.
        hasSentGift = true;
    }

    public void onMyProfileChanged() {
        loadViewData();
    }

    /**
     * 直播结束
     */
    public void onLiveEndResult(Bundle bundle) {
        LogUtils.debug("onLiveEndResult ----------------");
        if (null != bundle && null != presenter && null != presenter.getObjectProfile()) {
            long userId = bundle.getLong("user_id");
            // Matches on the profile's anchor id, not userId, because the live-ended broadcast
            // carries the anchor in user_id.
            if (presenter.getObjectProfile().getAnchorId() != userId) {
                return;
            }
            presenter.resetProfileHead();
            showReceiverContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the gifts received only after a gift broadcast; the flag stays set until
        // showReceiverContent clears it.
        if (hasSentGift && null != presenter) {
            presenter.loadUserReceiveList(userSid);
        }
    }

    /**
     * 显示封禁用户的dialog
     */
    public final void showDeleteFriendDialog() {
        ZADialogUtils.createNonCancelableBuilder(this)
                .setMessage(R.string.verify_ban)
                .setNegativeButton(R.string.cancel, (dialog, item) -> dialog.dismiss())
                .setPositiveButton(R.string.sure_to_delete, (dialog, item) -> {
                    dialog.dismiss();
                    // A fresh CommonPresenter is used here; the local name shadows the presenter
                    // field, so the page's own presenter is not involved.
                    CommonPresenter presenter = new CommonPresenter(this);
                    presenter.forbidUser(userId);
                }).show();
    }

    /**
     * 显示拉黑的dialog
     */
    public final void showBlacklistDialog() {
        ZADialogUtils.createNonCancelableBuilder(this)
                .setMessage(R.string.verify_add_blacklist)
                .setNegativeButton(R.string.cancel, (dialog, item) -> {
                    dialog.dismiss();
                    // Both buttons report access point 213, with extInt1 set to 2 for cancel and 1
                    // for confirm.
                    AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(213).setAccessPointDesc("拉黑—二次确认弹窗—按钮点击").setExtInt1(2).report();
                }).setPositiveButton(R.string.sure_to_delete, (dialog, item) -> {
                    dialog.dismiss();
                    // Like the ban dialog, a separate CommonPresenter adds userId to the
                    // blacklist.
                    CommonPresenter presenter = new CommonPresenter(this);
                    presenter.addToBlacklist(userId);
                    AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(213).setAccessPointDesc("拉黑—二次确认弹窗—按钮点击").setExtInt1(1).report();
                }).show();

        // The exposure is reported right after show() is called, not when a button is pressed.
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(212).setAccessPointDesc("拉黑—二次确认弹窗—曝光次数").setExtInt1(1).report();
    }

    /**
     * 删除好友后的广播
     */
    public final void notifyFriendDeleted() {
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", userId);
        //发送删除好友广播
        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "delete_friend_success");
        EventBus.getDefault().post(new Events.ClearFriendShipEvent(userId));
    }

    /**
     * 检测上传头像弹窗
     */
    public final void checkAvatarIntercept() {
        //自己
        if (userId == AccountManager.getInstance().getUserId()) {
            return;
        }
        //审核账号或者白名单用户
        if (!AccountManager.getInstance().isIdVerified() || AccountManager.getInstance().isWhiteListUser()) {
            return;
        }
        //两天弹窗一次
        long lastInterceptTimeMills = PreferenceUtil.getLong(getContext(), "other_is_need_intercept_avatar_per_two_day", 0L);
        boolean isMonth = DateUtils.isDaysPassed(lastInterceptTimeMills, 2);
        if (!isMonth) {
            return;
        }
        showUploadAvatarDialog();
        // The time is saved only after the dialog has been shown, so a skipped check never resets
        // the two-day window.
        PreferenceUtil.putValue(getContext(), "other_is_need_intercept_avatar_per_two_day", System.currentTimeMillis());
    }

    /**
     * 上传头像弹窗
     */
    public final void showUploadAvatarDialog() {
        // The picture follows the logged-in user's gender, not the gender of the profile being
        // viewed.
        int iconId = AccountManager.getInstance().isMale() ? R.drawable.ic_other_profile_update_avatar_male
                : R.drawable.ic_other_profile_update_avatar_female;
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setContext(this);
        dialogConfig.setContent(getString(R.string.upload_avatar_other_profile_tips));
        dialogConfig.setRightBtnText(getString(R.string.upload_avatar));
        // The dialog cannot be dismissed by back or an outside tap, and its close button is hidden
        // below, so it closes only through one of its two buttons.
        dialogConfig.setCancelable(false);
        // 忍受单身
        dialogConfig.setLeftBtnText(getString(R.string.endure_single));
        dialogConfig.setLeftBtnClickListener((dialog, which) -> {
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(100).setAccessPointDesc("个人资料页-头像引导弹层-忍受单身按钮点击").report();
            dialog.dismiss();
        });
        //上传头像
        dialogConfig.setRightBtnClickListener((dialog, which) -> {
            dialog.dismiss();
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(101).setAccessPointDesc("个人资料页-头像引导弹层-上传头像按钮点击").report();
            openAvatarUpload();
        });
        // Image, margins, close button and size are set on the built dialog before show(); the
        // exposure is reported after show().
        CommonDialog dialog = ZADialogUtils.createDialog(dialogConfig);
        dialog.setImageResource(iconId);
        dialog.setPrimaryTextMargins(25f, 0f, 25f, 20f);
        dialog.setImageMargins(0f, 25f, 0f, 0f);
        dialog.setCloseButtonVisibility(View.GONE);
        dialog.setImageSize(DensityUtils.dp2px(this, 220f), DensityUtils.dp2px(this, 150f));
        dialog.show();
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(99).setAccessPointDesc("个人资料页-头像引导弹层曝光").report();
    }

    /**
     * 打开上传头像弹窗页
     */
    public final void openAvatarUpload() {
        // The static photo count is set to 4 before the upload page opens.
        MineBaseSource.photoCount = 4;
        ActivitySwitchUtils.openUploadAvatar(true);
    }

    /**
     * 上传图片结果的广播回调，提示上传结果
     */
    public void uploadImg2ServerResult(Bundle bundle) {
        if (null != bundle) {
            UploadPhotoEntity uploadPhotoEntity = (UploadPhotoEntity) bundle.getSerializable("upload_img_result");
            if (null != uploadPhotoEntity) {
                // For an avatar upload, no failures shows success and any failures show partial
                // success; every non-avatar upload shows the failure message.
                if (uploadPhotoEntity.isAvatarUpload()) {
                    if (uploadPhotoEntity.failCount == 0) {
                        showToast(R.string.upload_success);
                    } else {
                        showToast(R.string.upload_part_success);
                    }
                } else {
                    showToast(R.string.upload_failure);
                }
            }
        }
    }

    public final void registerBroadcastReceiver(Activity activity) {
        this.context = activity;
        if (context == null) {
            return;
        }
        // These seven actions must match the checks in OtherProfileActivity$$BroadcastReceiver; an
        // action added to only one of them is either never received or never handled.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delete_friend_success");
        intentFilter.addAction("upload_img_2_server_result");
        intentFilter.addAction("guard_rank_send_gift_success");
        intentFilter.addAction("update_user_base_info");
        intentFilter.addAction("like_personal_success");
        intentFilter.addAction("apply_friend_and_send_gift");
        intentFilter.addAction("live_ended");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach the
        // page.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    public final void unregisterBroadcastReceiver(Object object) {
        if (context != null) {
            // Registration is undone only if a context was stored, and the receiver field is then
            // cleared in either case.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here stops broadcasts from reaching a destroyed activity.
        unregisterBroadcastReceiver(this);
    }
}
