/*
 * Screen that assigns the user a matchmaker. It loads the matchmaker's info through
 * AllocateHnPresenter, shows the avatar and keeps its anchorId, and words its tip and button by
 * the stored gender. The link button asks the presenter to allocate that anchor. When a non-null
 * mic result arrives, the screen requests audio/video permission, opens the live room and closes.
 * Page exposure and link clicks report analytics access points, with extra points for gender 0,
 * while the skip button only closes.
 */
package com.dalvebex.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IAppProvider;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AVPermissionUtils;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.entity.AllocateHnInfo;
import com.dalvebex.android.entity.AllocateHnToMic;
import com.dalvebex.android.ui.presenter.AllocateHnPresenter;
import com.dalvebex.android.ui.presenter.AllocateHnView;
import com.dalvebex.android.R;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ViewsUtil;

import org.jetbrains.annotations.Nullable;

/**
 * 红娘分配页
 */
public class AllocateHnActivity extends BaseFragmentActivity implements AllocateHnView {

    public ImageView avatarView;
    public TextView skipView;
    public TextView linkView;
    public TextView tipView;
    public ImmersionBar immersionBar;
    public AllocateHnPresenter presenter;
    /**
     * Zero until showAllocateHnInfo receives info with a non-empty avatar; the link button sends
     * whatever value it holds.
     */
    public long anchorId;
    /**
     * Read in initViewData. 0 selects the male texts, the extra reports and live source 15; any
     * other value selects the female texts and source 14.
     */
    public int gender;

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return com.dalvebex.android.R.layout.activity_allocate_hn;
    }

    @Override
    public boolean isImmersionBarEnable() {
        return false;
    }

    @Override
    public boolean isKeyboardEnable() {
        return false;
    }

    @Override
    public void bindListener() {
        // Skipping only closes the page, without any report.
        ViewsUtil.setThrottledClickListener(skipView, v -> finish());
        ViewsUtil.setThrottledClickListener(linkView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Point 253 is reported on every tap, and point 311 in addition for gender 0, both
                // with the current user id.
                presenter.allocateHn(anchorId);
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(253)
                        .setAccessPointDesc("红娘分配页-点击与她连线")
                        .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                        .report();
                if (gender == 0) {
                    AccessPointReporter
                            .create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(311)
                            .setAccessPointDesc("男注册-红娘分配页-点击去看看")
                            .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                            .report();
                }
            }
        });
    }

    @Override
    public void findViews() {
        avatarView = find(R.id.iv_avatar);
        skipView = find(com.dalvebex.android.R.id.tv_jump);
        linkView = find(com.dalvebex.android.R.id.tv_with_link);
        tipView = find(com.dalvebex.android.R.id.tv_tip2);
    }

    @Override
    public void init() {
        setTitleBarVisible(false);
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true)
                .keyboardEnable(isKeyboardEnable())
                .init();
        // initViewData and the link listener both use presenter, so it must exist before either
        // runs.
        presenter = new AllocateHnPresenter(this);
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(252)
                .setAccessPointDesc("红娘分配页曝光")
                .report();
    }

    @Override
    public void initViewData() {
        // Whether an avatar was uploaded at registration, defaulting to false, is passed to the
        // presenter's info load.
        boolean isUploadAvatar = PreferenceUtil.getBoolean(getApplicationContext(), "register_upload_avatar", false);
        presenter.loadAllocateHnInfo(isUploadAvatar);
        gender = AccountTool.getGender();
        // Gender 0 picks the male tip and the take-a-look button text; other values pick the
        // female tip and the link text.
        tipView.setText(gender == 0 ? com.dalvebex.android.R.string.allocate_hn_tip_male : com.dalvebex.android.R.string.allocate_hn_tip_female);
        linkView.setText(gender == 0 ? com.dalvebex.android.R.string.take_a_look : com.dalvebex.android.R.string.tv_with_link);
        if (gender == 0) {
            AccessPointReporter
                    .create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(310)
                    .setAccessPointDesc("男注册-红娘分配页曝光")
                    .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                    .report();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only drops the reference to the status-bar helper.
        if (immersionBar != null) {
            immersionBar = null;
        }
    }


    @Override
    public void showAllocateHnInfo(@Nullable AllocateHnInfo allocateHnInfo) {
        // Info without an avatar is ignored entirely, so anchorId keeps its earlier value too.
        if (allocateHnInfo != null && !TextUtils.isEmpty(allocateHnInfo.matchmakerAvatar)) {
            anchorId = allocateHnInfo.anchorId;
            // The avatar URL is cropped to a 90 dp square converted to pixels for the current
            // density, for example 270 px at density 3.
            ImageLoaderUtil.loadAvatar(avatarView, PhotoUrlUtils.cropSquare(allocateHnInfo.matchmakerAvatar, DensityUtils.dp2px(BaseApplication.getAppContext(), 90.0F)));
        }
    }

    @Override
    public void showAllocateHnToMic(@Nullable AllocateHnToMic allocateHnToMic) {
        if (allocateHnToMic != null) {
            // Nothing in this callback runs unless permission is granted; only then does the live
            // room open and this page finish.
            AVPermissionUtils.requestAvPermission(this, new AVPermissionUtils.LiveVideoPermissionCallback() {
                @Override
                public void onPermissionGranted(Context context) {
                    // The live source is 15 for gender 0 and 14 otherwise.
                    ActivitySwitchUtils.openLiveProvider(AllocateHnActivity.this, allocateHnToMic.anchorId, allocateHnToMic.liveType, gender == 0 ? 15 : 14);
                    AllocateHnActivity.this.finish();
                }

            }, false);
        }
    }

    @Override
    public void showErrorMessage(@Nullable String errorMsg) {
        // Only this one error code is handled. It reports an app event through the router-provided
        // app provider, when one is found, and closes the page; other messages are ignored.
        if ("-9807047".equals(errorMsg)) {
            IAppProvider appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
            if (appProvider != null)
                appProvider.reportAppEvent(1, 0, 2);
            finish();
        }
    }
}
