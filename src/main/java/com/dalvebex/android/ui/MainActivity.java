/*
 * Hosts the five bottom tabs and coordinates the work that runs while the main screen is alive.
 * onCreate registers a local broadcast receiver and event-bus subscriptions. init builds the tab
 * fragments from the router, and initViewData attaches them, selects the start tab and starts the
 * config, plugin and account checks. Tab switching runs through onCheckChanged, which hides the
 * old fragment, shows the new one and keeps currentTab, previousTab and the bar state in step. IM
 * notifications, bus events and broadcasts update badges, open dialogs or relay broadcasts, and
 * onDestroy undoes the registrations made at start.
 */
package com.dalvebex.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.gyf.immersionbar.ImmersionBar;
import com.dalvebex.android.R;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.BaseIMEntity;
import com.dalvebex.android.common.entity.FootTabStatusInfoEntity;
import com.dalvebex.android.common.entity.LoginOutEvent;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.BaseTabFragment;
import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.dalvebex.android.common.framework.event.ZAEvent;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.notification.IMNotificationEntity;
import com.dalvebex.android.common.framework.im.listener.OnReceiveNotificationListener;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider;
import com.dalvebex.android.common.interfaces.iprovider.IMineProvider;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.manager.StaticConfigManager;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.share.NotExistException;
import com.dalvebex.android.common.share.ShareTools;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.upgrade.UpgradeNewHelper;
import com.dalvebex.android.common.upgrade.contract.IUpgradeContract;
import com.dalvebex.android.common.upgrade.entity.UpgradeEntity;
import com.dalvebex.android.common.upgrade.presenter.UpgradePresenter;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.utils.ClipboardUtil;
import com.dalvebex.android.common.utils.PermissionUtil;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.view.BindView;
import com.dalvebex.android.common.widget.picker_view.DataDictionaryHelper;
import com.dalvebex.android.entity.ExclusiveInviteOverallDialogEntity;
import com.dalvebex.android.entity.InviteOverallDialogEntity;
import com.dalvebex.android.entity.P2pVideoReceiveOverallDialogEntity;
import com.dalvebex.android.entity.SystemOverallDialogEntity;
import com.dalvebex.android.entity.TokenEntity;
import com.dalvebex.android.gift_impl.queue.OutsideMarqueeQueue;
import com.dalvebex.android.login.presenter.LoginMainPresenter;
import com.dalvebex.android.network.main.presenter.MainPresenter;
import com.dalvebex.android.network.main.view.MainView;
import com.dalvebex.android.plugin.IPluginView;
import com.dalvebex.android.plugin.PluginLoadManager;
import com.dalvebex.android.plugin.util.BaseDexClassLoaderHookUtils;
import com.dalvebex.android.plugin.util.PluginUtils;
import com.dalvebex.android.push.PushRouterUtil;
import com.dalvebex.android.splash.presenter.AppConfigPresenter;
import com.dalvebex.android.ui.dialog.ActivityCommandDialog;
import com.dalvebex.android.ui.guess_like.FloatGuessV2Entity;
import com.dalvebex.android.ui.guess_like.FloatingRecommendLayout;
import com.dalvebex.android.ui.guess_like.GuessLikeEntity;
import com.dalvebex.android.ui.intercept_dialog.InterceptDialogManager;
import com.dalvebex.android.ui.overall_dialog.manager.OverallDialogManager;
import com.dalvebex.android.ui.task_center.TaskCenterDialog;
import com.dalvebex.android.util.IMDataDealUtils;
import com.dalvebex.android.util.OutsideMarqueeInterceptorImpl;
import com.dalvebex.android.widget.BottomTabLayout;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.base.frame.fragment.BaseFragment;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ToastUtils;
import com.talreren.log.LogUtils;
import com.talreren.permission.lib.ZAPermission;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the callbacks of the bottom bar, the presenters, IM, the upgrade flow and the plugin
 * loader, and all of them work on the shared tab and badge fields below.
 */
public class MainActivity extends BaseFragmentActivity implements BottomTabLayout.OnCheckChangeListener, MainView,
        BindView, OnReceiveNotificationListener, IUpgradeContract.IView, IPluginView.IView {


    public BottomTabLayout bottomTabLayout;
    public FloatingRecommendLayout floatingRecommendLayout;
    public ImmersionBar immersionBar;
    /**
     * Filled in init in a fixed order: recommend, live, moment, message, mine. The indexes 0–4
     * used by onCheckChanged and setTabChecked assume all five fragments were found by the router.
     */
    public ArrayList<BaseTabFragment> tabFragments = new ArrayList<>();
    /**
     * Index 0–4 of the tab now shown. It is read from the saved bundle in onCreate and updated by
     * onCheckChanged and selectTab.
     */
    public int currentTab = 0;
    /**
     * Last requested tab index, written by selectTab. onCreate also uses it as the fallback when
     * the saved bundle lacks the key.
     */
    public int tabIndex = 0;
    /**
     * Holds the checked view id from the last onCheckChanged call, not a tab index. Comparing it
     * with the next id tells a re-tap of the same tab apart from a real switch.
     */
    public int previousTab = 0;
    /**
     * Sub-page used for the first tab selection in initViewData. A value of -1 would skip
     * onPageChange.
     */
    public int subTabIndex = 0;
    /**
     * Taken from the last new intent's source extra and passed to the tab fragment. It is reset to
     * -1 once onPageChange has used it.
     */
    public int sourceFrom = -1;
    /**
     * Set when a hot-moment dot is put on the moment tab, so that opening that tab records the dot
     * as seen and clears the flag.
     */
    public boolean hasPendingMomentDot = false;
    public MainPresenter mainPresenter;
    /**
     * Guards onResume so that login_success is broadcast only on the first resume of this
     * instance.
     */
    public boolean loginBroadcastSent = false;
    /**
     * Created only after location permission is granted. onDestroy stops and releases it when it
     * exists.
     */
    public AMapLocationClient locationClient;
    public MainActivity$$BroadcastReceiver broadcastReceiver;

    public UpgradePresenter upgradePresenter;
    public UpgradeNewHelper upgradeNewHelper;

    public OutsideMarqueeInterceptorImpl marqueeInterceptor;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isImmersionBarEnable() {
        return false;
    }

    /**
     * Created lazily by autoLogin or onBindErrorCode and reused for later authorisations. Its
     * results come back through shareReportListener.
     */
    public ShareTools shareTools;

    /**
     * Last mine red-dot flag from FootTabStatusInfoEntity. It is reused when an
     * update_mine_tab_red_dot broadcast carries no extras.
     */
    public boolean hasMineRedDot;

    /**
     * Receives the third-party authorisation result. The callbacks may arrive off the main thread,
     * so toasts are posted with runOnUiThread.
     */
    public ShareTools.ShareReportListener shareReportListener = new ShareTools.ShareReportListener() {
        @Override
        public void onCancel(int i) {
            // A cancel shows a toast and hides the loader that autoLogin or onBindErrorCode put
            // up.
            runOnUiThread(() -> ToastUtils.showToast(MainActivity.this, R.string.auth_cancel));
            hideLoading();
        }

        @Override
        public void onComplete(int shareType, String result) {
            // The result should be JSON holding token and userID. If it does not parse, the method
            // returns before any toast or loader change.
            JSONObject json = null;
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json == null) {
                return;
            }
            // A missing token or userID makes getString throw. That path hides the loader, and the
            // completion toast below is still shown.
            try {
                String token = json.getString("token");
                String userID = json.getString("userID");

                loginWithToken(token, userID);
            } catch (Exception e) {
                e.printStackTrace();
                LoadingManager.hide(MainActivity.this);
            }
            runOnUiThread(() -> ToastUtils.showToast(MainActivity.this, R.string.auth_complete));

        }

        @Override
        public void onError(int i, Throwable throwable) {
            // NotExistException gets its own message, R.string.download_wx_app. Every other error
            // gets the generic auth error.
            if (throwable instanceof NotExistException) {
                runOnUiThread(() -> ToastUtils.showToast(MainActivity.this, R.string.download_wx_app));
            } else {
                runOnUiThread(() -> ToastUtils.showToast(MainActivity.this, R.string.auth_error));
            }
            hideLoading();
        }
    };

    /**
     * 根据分享的token登录
     *
     * @param shareToken
     * @param openUID
     */
    public final void loginWithToken(String shareToken, String openUID) {
        // The bind is handed to the mine module's router provider, with this BindView as the
        // callback target. If that provider is not found, nothing happens.
        IMineProvider mineProvider = (IMineProvider) RouterManager.getProvider("/module_mine/provider/MineProvider");
        if (mineProvider == null) return;
        mineProvider.bindUserInfo(shareToken, openUID, this);
    }

    /**
     * Message-tab badge count. It is set outright by message_unread_count and
     * FootTabStatusInfoEntity, and adjusted by deltas from message_unread_count_change.
     */
    public int unreadMessageCount = 0;

    @Override
    public void findViews() {
        bottomTabLayout = (BottomTabLayout) find(R.id.bottom_tab);
        floatingRecommendLayout = (FloatingRecommendLayout) find(R.id.layout_floating_recommend);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the current tab index is stored. super is not called, so the framework's own
        // fragment and view state is not put in the bundle.
        outState.putInt("PRV_SEL_INDEX", currentTab);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Writes a level-5 entry to the app log file when the system restores this activity after
        // reclaiming it.
        Log2File.create("app")
                .setLevel(5)
                .write("主页被异常回收");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A non-null bundle means the activity was recreated. Instead of rebuilding the tabs, the
        // app restarts from SplashActivity in a new, cleared task and finishes this instance.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("PRV_SEL_INDEX", tabIndex);
            RouterManager.buildSlidePostcard("/module_login/login/SplashActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
            Log2File.create("app")
                    .setLevel(5)
                    .write("主页从异常恢复");
            finish();
        }

        // The receiver and the event bus are registered before super.onCreate, so both are active
        // while it runs. This also happens in the finished restore case, and onDestroy reverses
        // both registrations.
        broadcastReceiver = new MainActivity$$BroadcastReceiver(this);
        registerBroadcastReceiver(this);
        ZAEvent.registerSafely(this);
        super.onCreate(savedInstanceState);

        // Counts every creation as an app start, including the restored case that finishes above.
        AccountTool.incrementStartAppCount();
        LoginMainPresenter.recordAppOpen();
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate and initViewData. It releases the broadcast receiver, the
        // event bus, the IM listener, the live provider, pending handler tasks and the location
        // client.
        super.onDestroy();
        unregisterBroadcastReceiver(this);
        ZAEvent.unregisterSafely(this);
        ZAIM.removeNotificationListener(this);
        ILiveProvider provider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
        if (provider != null) {
            provider.destroy();
        }
        if (immersionBar != null) {
            immersionBar = null;
        }
        if (shareReportListener != null) {
            shareReportListener = null;
        }
        // Drops the pending clipboard check and the delayed IM tasks (live-room entry and the
        // repeat p2p_cancel) so that none of them runs after destruction.
        handler.removeCallbacksAndMessages(null);
        ZAUtils.fixHuaweiButtonWindowLeak();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * Delivered on the main thread by the event bus. It is ignored if the event is null or the
     * floating layout is not bound yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GuessLikeEvent(FloatGuessV2Entity<GuessLikeEntity> floatGuessV2Entity) {
        if (floatGuessV2Entity == null || floatingRecommendLayout == null) {
            return;
        }
        floatingRecommendLayout.bindData(floatGuessV2Entity);
    }

    @Override
    public void init() {
        setTitleBarVisible(false);
        immersionBar = ImmersionBar.with(this);
        setStatusBarMode(true);
        // The presenters created here are used by initViewData, checkAccountStatus, the clipboard
        // check and the broadcast handlers.
        mainPresenter = new MainPresenter(this);
        upgradePresenter = new UpgradePresenter(this);
        upgradeNewHelper = new UpgradeNewHelper(this);
        // Each tab fragment comes from the router and is appended only if found. The add order
        // fixes the indexes 0 (recommend) to 4 (mine) used everywhere else.
        BaseTabFragment recommendFragment = (BaseTabFragment) RouterManager.getFragment(
                "/module_recommend/RecommendFragment");
        if (recommendFragment != null) {
            tabFragments.add(recommendFragment);
        }
        BaseTabFragment liveFragment = (BaseTabFragment) RouterManager.getFragment("/module_live/LiveFragment");
        if (liveFragment != null) {
            tabFragments.add(liveFragment);
        }
        BaseTabFragment momentFragment = (BaseTabFragment) RouterManager.getFragment("/module_moment/MomentFragment");
        if (momentFragment != null) {
            tabFragments.add(momentFragment);
        }
        BaseTabFragment messageFragment = (BaseTabFragment) RouterManager.getFragment(
                "/module_message/MessageFragment");
        if (messageFragment != null) {
            tabFragments.add(messageFragment);
        }
        BaseTabFragment mineFragment = (BaseTabFragment) RouterManager.getFragment("/module_mine/MineFragment");
        if (mineFragment != null) {
            tabFragments.add(mineFragment);
        }

        upgradeNewHelper.installCachedApk();

        // Passing false skips the tab extras, which only apply to intents delivered to a running
        // instance. Push routing still runs.
        handleIntent(false);
    }

    @Override
    public void initViewData() {
        // Every tab fragment is added to the container up front. onCheckChanged later shows or
        // hides them rather than replacing them.
        for (BaseFragment fragment : tabFragments) {
            addFragment(fragment, false, false, false);
        }
        // The first selection uses tabIndex and subTabIndex, both still 0 here, so the recommend
        // tab opens on sub-page 0.
        selectTabByPosition(tabIndex, subTabIndex);
        //初始化通知收集器
        ZAIM.addNotificationListener(this);
        // Switches and business config load on every creation. Switches reload again when
        // recommend is entered by a switch and on user-info broadcasts.
        mainPresenter.loadSwitches();
        mainPresenter.loadBusinessConfig();
        StaticConfigManager.loadStaticConfigs();
        DataDictionaryHelper.updateDictionary();
        checkAccountStatus();

        // 加载插件
        PluginLoadManager.INSTANCE.getPluginList(this);
        AccountManager.getInstance().getAppConfig();
        // Reports the notification setting together with the user id: ExtInt2 is 0 when
        // notifications are enabled and 1 when they are disabled.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(393)
                .setAccessPointDesc("用户通知打开/关闭情况")
                .setExtInt2(NotificationManagerCompat.from(BaseApplication.getAppContext()).areNotificationsEnabled()
                        ? 0 : 1)
                .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                .report();
    }

    public final void checkAccountStatus() {
        // The ready flag is read and then reset, so the allocation screen opens at most once each
        // time the flag is set, and only when the photo is also audited.
        boolean isDataReady = AccountManager.getInstance().isDataReady();
        AccountManager.getInstance().setDataReady(false);
        if (isDataReady && AccountManager.getInstance().isPhotoAudited()) {
            ActivitySwitchUtils.openAllocateHn();
        }
        // The live badge (count 0) is shown until the live tab is opened on the current day,
        // because onCheckChanged stores that date under this key. Example: the key holds the
        // previous day, so the badge is shown; after live is opened today the dates match and no
        // badge is added.
        String recordDate = PreferenceUtil.getString(this, "is_first_run_app_per_day_tip", "");
        String currentDate = DateUtils.getCurrentDate();
        if (!currentDate.equals(recordDate)) {
            bottomTabLayout.showBadgeCount(BottomTabLayout.TabType.LIVE, 0L);
        }
        InterceptDialogManager.initialize(this, getContentView());

        // On the first install only the marker is written. The phone-auth tip and the upgrade
        // check wait for a later launch, and the upgrade check also skips launches where
        // isFirstInstallToday is true.
        if (AccountTool.isFirstInstall()) {
            AccountTool.markFirstInstall();
        } else {
            showMobileAuthTip();

            // 检查新版本
            if (!AccountTool.isFirstInstallToday()) {
                upgradePresenter.requestUpgradeInfo();
            }
        }

    }

    public boolean isHomeTab() {
        // True only for index 0, the recommend tab.
        return currentTab == 0;
    }

    @Override
    public void onUpgradeFinished() {

    }

    /**
     * 处理检查更新的结果
     */
    @Override
    public void showUpgrade(UpgradeEntity entity, boolean isLatest) {
        // Nothing happens when the installed version is the latest. Otherwise the isGuestFlagL
        // switch chooses between UpgradeNewHelper.checkUpgrade and showing the dialog at once.
        if (!isLatest) {
            if (SwitchesManager.getInstance().isGuestFlagL()) {
                upgradeNewHelper.checkUpgrade(entity);
            } else {
                upgradeNewHelper.showUpgradeDialog(entity, false);
            }
        }
    }

    /**
     * 有本地保存的token时直接登录，否则先进行第三方授权
     */
    public void autoLogin() {
        // Both stored values must be non-empty to skip authorisation. Otherwise a fresh
        // authorisation starts, and its result re-enters through shareReportListener.onComplete,
        // which calls loginWithToken.
        if (!TextUtils.isEmpty(AccountTool.getWxAccessToken())
                && !TextUtils.isEmpty(AccountTool.getWxOpenId())) {
            loginWithToken(AccountTool.getWxAccessToken(), AccountTool.getWxOpenId());
        } else {
            showLoading();
            if (shareTools == null) {
                shareTools = new ShareTools(this, shareReportListener);
            }
            shareTools.loginWeChat();
        }
    }

    public final void showMobileAuthTip() {
        // The tip appears only when AccountManager.isMarried() is true, and at most once a day:
        // the date saved at the end is compared with today on the next call.
        if (!AccountManager.getInstance().isMarried()) {
            return;
        }

        String recordDate = PreferenceUtil.getString(this, "is_first_mobile_auth_per_day_tip", "");
        String currentDate = DateUtils.getCurrentDate();
        if (currentDate.equals(recordDate)) {
            return;
        }

        ActivitySwitchUtils.openPhoneAuthentication(2);
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(102)
                .setAccessPointDesc("首页-手机认证弹层曝光")
                .report();
        PreferenceUtil.save(this, "is_first_mobile_auth_per_day_tip", currentDate);
    }

    /**
     * Bound to the looper of the thread that constructs the activity. It runs the clipboard check
     * and the delayed IM actions, and is cleared in onDestroy.
     */
    public Handler handler = new Handler();

    /**
     * Sends the clipboard text for token lookup only if it contains the characters q, y and h,
     * differs from lastShownText and is at most 200 characters long. Example: a new 150-character
     * text holding those letters goes to loadTokenInfo, while the same text after a failed lookup
     * is skipped.
     */
    public Runnable clipboardChecker = new Runnable() {
        @Override
        public void run() {
            CharSequence clipboardContent = ClipboardUtil.getClipboardText(MainActivity.this);
            if (!TextUtils.isEmpty(clipboardContent)) {
                String clipboardContentStr = clipboardContent.toString();
                if (clipboardContentStr.contains("q")
                        && clipboardContentStr.contains("y")
                        && clipboardContentStr.contains("h")) {
                    String copyText = clipboardContentStr;
                    //简单防止重复弹出
                    if (!copyText.equals(lastShownText)) {
                        // 同一个弹出的token限制长度
                        if (copyText.length() <= 200) {
                            mainPresenter.loadTokenInfo(clipboardContentStr);
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * Only onTokenError sets this, so a text whose lookup failed is not sent again. onTokenLoaded
     * clears the clipboard instead.
     */
    public String lastShownText = "";

    /**
     * Runs only while this activity is the app's current one. Any pending check is removed first,
     * so repeated foreground and resume events collapse into one read a second later.
     */
    public final void scheduleClipboardCheck() {
        if (BaseApplication.getInstance().getCurrentActivity() instanceof MainActivity) {
            handler.removeCallbacks(clipboardChecker);
            handler.postDelayed(clipboardChecker, 1000);
        }
    }

    public void appBackground(Bundle extras) {

        // Extras may be null. Events whose superClassName is BaseOverallDialog are ignored, and
        // any other event, null extras included, switches the presenter to scene 2.
        String className = extras != null ? extras.getString("superClassName") : "";
        if (!"BaseOverallDialog".equals(className)) {
            mainPresenter.switchScene(2);
        }
    }

    public void appForeground(Bundle extras) {

        // Same filter as appBackground, but with scene 1. It then also refreshes live status and
        // schedules a clipboard check.
        String className = extras != null ? extras.getString("superClassName") : "";
        if (!"BaseOverallDialog".equals(className)) {
            mainPresenter.switchScene(1);
            IMDataDealUtils.refreshLiveStatus();
            scheduleClipboardCheck();
        }
    }

    @Override
    public void bindListener() {
        bottomTabLayout.setOnCheckedChangeListener(this);
    }

    /**
     * 更新浮层显示情况
     */
    public final void refreshFloatingLayout(boolean animated) {
        // The floating recommend layout is visible on tabs 0–2 and hidden on 3 and 4. animated is
        // false when called from onResume and true on tab switches.
        boolean showLayout = currentTab == 0 || currentTab == 1 || currentTab == 2;
        floatingRecommendLayout.updateVisibility(showLayout, animated);
        //取决于浮层
        InterceptDialogManager.attachActivity(this);
    }

    /**
     * 设置状态栏模式
     *
     * @param isTransparent
     */
    public final void setStatusBarMode(boolean isTransparent) {
        // Does nothing before init creates immersionBar. true gives dark status-bar text on white,
        // and false gives light text with R.color.white_00.
        if (immersionBar == null) return;
        if (isTransparent) {
            immersionBar.statusBarDarkFont(true).init();
            immersionBar.statusBarColor(R.color.white);
        } else {
            immersionBar.statusBarDarkFont(false).init();
            immersionBar.statusBarColor(R.color.white_00);
        }
    }


    /**
     * Context the receiver was registered with. unregisterBroadcastReceiver needs it to reach the
     * same LocalBroadcastManager.
     */
    public Context activity;

    /**
     * 注册广播
     * *
     */
    public final void registerBroadcastReceiver(Activity token) {
        this.activity = token;
        if (activity == null) return;
        // The actions must match those handled in MainActivity$$BroadcastReceiver.onReceive.
        // LocalBroadcastManager delivers only broadcasts sent within this process.
        IntentFilter filter = new IntentFilter();
        filter.addAction("app_to_background");
        filter.addAction("intercept_task_done");
        filter.addAction("huawei_install_referrer_finished");
        filter.addAction("message_unread_count");
        filter.addAction("pay_success_vip");
        filter.addAction("update_user_base_info");
        filter.addAction("pay_rose_success");
        filter.addAction("message_unread_count_change");
        filter.addAction("update_mine_tab_red_dot");
        filter.addAction("app_to_foreground");
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 销毁广播
     */
    public final void unregisterBroadcastReceiver(Object token) {
        // The token argument is not used; the stored context decides which manager to unregister
        // from. The receiver reference is dropped afterwards.
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    /**
     * 更新tab红点显示状态
     *
     * @param hasDot
     */
    public final void updateMineTabDot(boolean hasDot) {

        // Returns early when the bottom bar is not bound yet.
        if (bottomTabLayout == null) {
            return;
        }

        try {
            // The badge is 1 if either the caller's flag or an unread upgrade is set, otherwise 0.
            // Example: hasDot false with an unread upgrade still gives 1.
            int count = (hasDot || UpgradePresenter.hasUnreadUpgrade()) ? 1 : 0;
            bottomTabLayout.updateBadge(BottomTabLayout.TabType.ME, count);
        } catch (Throwable throwable) {
            LogUtils.error("MainActivity", throwable.toString());
        }
    }

    /**
     * 动态加载插件
     */
    @SuppressLint("CheckResult")
    @Override
    public void showMessage(@NotNull String it) {
        // Receives a downloaded plugin's name. The file is resolved and checked on an IO thread,
        // and a missing file ends the chain without a report. A file that fails the signature
        // check is deleted and reported with ExtInt1 0.
        LogUtils.debug("MainActivity", "plugin down Suc-" + it);
        Observable.just(it)
                .observeOn(Schedulers.io())
                .map(s -> PluginUtils.getPluginFile(s))
                .filter(File::exists)
                .filter(file -> {
                    // 插件签名校验
                    if (PluginUtils.verifySignature(file.getPath())) {
                        return true;
                    } else {
                        file.delete();
                        LogUtils.debug("MainActivity", "plugin signature is not same-" + it);
                        AccessPointReporter.create().setResourceKey("interestingdate")
                                .setAccessPoint(319).setAccessPointDesc("插件安装成功/失败").setExtInt1(0)
                                .setExtString1(file.getAbsolutePath()).setExtString2("plugin signature is not same")
                                .report();
                        return false;
                    }
                })
                .subscribe(file -> {
                    // A verified file's dex is injected into this activity's class loader, with
                    // the file's directory passed to the hook. A success report with ExtInt1 1
                    // follows.
                    List<File> dexList = new ArrayList<>(1);
                    dexList.add(file);
                    // 插件安装
                    BaseDexClassLoaderHookUtils.injectDexElements(getClassLoader(), dexList, file.getParentFile());
                    LogUtils.debug("MainActivity", "plugin installed-" + it);
                    AccessPointReporter.create().setResourceKey("interestingdate")
                            .setAccessPoint(319).setAccessPointDesc("插件安装成功/失败").setExtInt1(1)
                            .setExtString1(file.getAbsolutePath()).report();
                }, throwable -> {
                    // Any exception from resolving, verifying or injecting ends up here and is
                    // reported with ExtInt1 0 and the error text.
                    if (throwable == null) return;
                    throwable.printStackTrace();
                    LogUtils.debug("MainActivity", "plugin error-" + it);
                    AccessPointReporter.create().setResourceKey("interestingdate")
                            .setAccessPoint(319).setAccessPointDesc("插件安装成功/失败").setExtInt1(0)
                            .setExtString2(throwable.toString()).report();
                });
    }

    /**
     * 监听新消息
     *
     * @param imNotificationEntity
     */
    @Override
    public void onReceiveNotification(IMNotificationEntity imNotificationEntity) {
        BaseIMEntity baseIMEntity = imNotificationEntity.getContentEntity(BaseIMEntity.class);
        // Notifications whose content entity is null are dropped before any logging.
        if (baseIMEntity == null) {
            return;
        }
        // With the LOG_SWITCH preference on, each notification's code, type and content is also
        // shown as a long toast.
        if (PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "LOG_SWITCH", false)) {
            ToastUtils.showToastWithDuration(BaseApplication.getAppContext(),
                    "ImCode: " + imNotificationEntity.code + "\n ImType: " + baseIMEntity.type + "\n content: " +
                            imNotificationEntity.content, Toast.LENGTH_LONG);
        }
        DataSystem.createBuilder("live").log("IMNotification=" + imNotificationEntity.content);
        //通知到达
        switch (imNotificationEntity.code) {
            // Dispatch has two levels: the outer code picks a group and baseIMEntity.type picks
            // the action. Codes or types not listed do nothing.
            case 1000:
                switch (baseIMEntity.type) {
                    // Types 8, 9/69 and 18 all open overall dialogs, differing only in the entity
                    // class that reads the payload.
                    case 8:
                        OverallDialogManager.getInstance().showDialogFromIm(baseIMEntity,
                                this, InviteOverallDialogEntity.class);
                        break;
                    case 9:
                    case 69:
                        OverallDialogManager.getInstance().showDialogFromIm(baseIMEntity,
                                this, ExclusiveInviteOverallDialogEntity.class);
                        break;
                    case 18:
                        OverallDialogManager.getInstance().showDialogFromIm(baseIMEntity,
                                this, SystemOverallDialogEntity.class);
                        break;
                    case 22:
                        // Types 22 and 25 pass the raw data string on as a local broadcast.
                        Bundle bundle = new Bundle();
                        bundle.putString("data", baseIMEntity.data);
                        BroadcastUtil.sendBroadcastWithExtras(this, bundle, "cancel_my_guard");
                        break;
                    case 25:
                        Bundle becomeGuardKingBundle = new Bundle();
                        becomeGuardKingBundle.putString("data", baseIMEntity.data);
                        BroadcastUtil.sendBroadcastWithExtras(this, becomeGuardKingBundle, "become_guard_king");
                        break;
                    case 29:
                        IMDataDealUtils.updateUserInfo(baseIMEntity.data);
                        break;
                    case 62:
                        // The interceptor is created and set on the queue once, at the first
                        // type-62 message. Later messages only queue their JSON.
                        if (marqueeInterceptor == null) {
                            marqueeInterceptor = new OutsideMarqueeInterceptorImpl();
                            OutsideMarqueeQueue.requireInstance().setInterceptor(marqueeInterceptor);
                        }
                        OutsideMarqueeQueue.requireInstance().offerJson(baseIMEntity.data);
                        break;
                    case 74:
                        //任务中心弹窗
                        TaskCenterDialog.show(this, baseIMEntity.data);
                        break;
                    case 54:
                        // Entering the live room waits one second, and the task is cancelled if
                        // onDestroy clears the handler first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ILiveProvider provider = (ILiveProvider) RouterManager.getProvider(
                                        "/module_live/provider/LiveProvider");
                                if (provider == null) return;
                                provider.enterLiveRoom(IMDataDealUtils.parseAnchorId(baseIMEntity.data), 0);
                            }
                        }, 1000);
                        break;
                    case 55:
                        IMDataDealUtils.refreshLiveStatus();
                        break;
                }
                break;
            case 21:
                switch (baseIMEntity.type) {
                    case 1:
                        OverallDialogManager.getInstance().showDialogFromIm(baseIMEntity,
                                this, P2pVideoReceiveOverallDialogEntity.class);
                        break;
                    case 7:
                    case 5:
                        // Types 5 and 7 both send p2p_cancel with their type in extra_type. The
                        // same bundle is sent again 2 seconds later.
                        Bundle cancelBundle = new Bundle();
                        cancelBundle.putInt("extra_type", baseIMEntity.type);
                        cancelBundle.putString("data", baseIMEntity.data);
                        BroadcastUtil.sendBroadcastWithExtras(this, cancelBundle, "p2p_cancel");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //2秒后再发送一次取消广播
                                BroadcastUtil.sendBroadcastWithExtras(MainActivity.this, cancelBundle, "p2p_cancel");
                            }
                        }, 2000);
                        break;
                }
                break;
        }
    }

    /**
     * 退出登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginOutError(LoginOutEvent msgError) {
        // The server message is shown only when present. Logout then happens in every case,
        // including a null event.
        if (msgError != null && !TextUtils.isEmpty(msgError.msgError)) {
            ToastUtils.showToastWithDuration(this, msgError.msgError, Toast.LENGTH_LONG);
        }
        AccountTool.logout(this);
    }

    public ViewGroup getContentView() {
        // mContentLayout comes from the base activity, and the cast assumes it is a ViewGroup.
        return (ViewGroup) mContentLayout;
    }

    @Override
    public void showLoading() {
        LoadingManager.show(this);
    }

    @Override
    public void hideLoading() {
        LoadingManager.hide(this);
    }

    @Override
    public void onBindSuccess(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void onBindErrorCode(String code) {
        // Only this error code starts a retry; other codes are ignored. Clearing the stored token
        // and open id stops autoLogin from reusing them before authorisation starts again.
        if ("-980106".equals(code)) {
            // 清除本地token，重新授权
            AccountTool.setWxAccessToken("");
            AccountTool.setWxOpenId("");
            showLoading();
            if (shareTools == null) {
                shareTools = new ShareTools(this, shareReportListener);
            }
            shareTools.loginWeChat();
        }
    }

    /**
     * Set once location has been requested in this instance, so later live or moment tab visits do
     * not ask again.
     */
    public boolean locationRequested;

    public final void requestLocation() {
        if (locationRequested) {
            return;
        }

        // Without permission, the request is made at most once a day: a timestamp from today
        // returns early, otherwise the current time is stored and the request proceeds. With
        // permission already granted, this throttle is skipped.
        if (!ZAPermission.hasPermissions(getApplication(), "android.permission.ACCESS_FINE_LOCATION")) {
            long location_tag = PreferenceUtil.getLong(getApplicationContext(), "ask_for_location", 0L);
            if (DateUtils.isToday(location_tag)) {
                return;
            } else {
                PreferenceUtil.save(getApplicationContext(), "ask_for_location", System.currentTimeMillis());
            }
        }

        locationRequested = true;

        PermissionUtil.requestLocationPermission(this,
                true,
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        // The explanation dialog has its own throttle, at most once per 7 days
                        // through location_tag, while every denial is still reported.
                        long location_tag = PreferenceUtil.getLong(getApplicationContext(),
                                "location_tag", 0L);
                        if (DateUtils.isDaysPassed(location_tag, 7)) {
                            PreferenceUtil.save(getApplicationContext(), "location_tag",
                                    System.currentTimeMillis());
                            PermissionUtil.showPermissionDeniedDialog(MainActivity.this,
                                    R.string.permission_location, null);
                        }
                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(285)
                                .setAccessPointDesc("定位授权拒绝次数")
                                .report();
                    }

                    @Override
                    public void onGrand() {
                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(286)
                                .setAccessPointDesc("定位授权成功次数")
                                .report();
                        // 启动定位
                        locationClient = new AMapLocationClient(getApplicationContext());
                        AMapLocationClientOption clientOption = new AMapLocationClientOption();
                        // A single location fix is requested. The listener reports it only when
                        // the error code is 0, through a new MainPresenter.
                        clientOption.setOnceLocation(true);
                        locationClient.setLocationOption(clientOption);
                        locationClient.setLocationListener(aMapLocation -> {
                            if (aMapLocation != null) {
                                if (aMapLocation.getErrorCode() == 0) {
                                    double lng = aMapLocation.getLongitude();
                                    double lat = aMapLocation.getLatitude();
                                    String province = aMapLocation.getProvince();
                                    String city = aMapLocation.getCity();
                                    String district = aMapLocation.getDistrict();
                                    // A result without a province is discarded even when its
                                    // coordinates are present.
                                    if (TextUtils.isEmpty(province)) {
                                        return;
                                    }
                                    new MainPresenter(MainActivity.this).reportLocation(lng, lat,
                                            province, city, district);
                                }
                            }
                        });
                        locationClient.startLocation();
                    }
                });
    }

    /**
     * 选中某个tab
     *
     * @param tabPosition
     */
    public void selectTabByPosition(int tabPosition, int subTabPosition) {
        // Maps index 0–4 to its bottom-bar view id and runs the same path as a user tap; indexes
        // outside that range are ignored. onCheckChanged switches the fragments, then selectTab
        // syncs tabIndex and the checked state.
        boolean changeTab = true;
        int resId;
        switch (tabPosition) {
            case 0:
                resId = R.id.tab_recommend_rb;
                break;
            case 1:
                resId = R.id.tab_live_rb;
                break;
            case 2:
                resId = R.id.tab_moment_rb;
                break;
            case 3:
                resId = R.id.tab_message_rb;
                break;
            case 4:
                resId = R.id.tab_my_rb;
                break;
            default:
                changeTab = false;
                resId = 0;
                break;
        }
        if (changeTab) {
            onCheckChanged(resId, subTabPosition);
            selectTab(tabPosition);
        }
    }

    /**
     * Unchecks the old tab only when the index changes, then records and checks the new one.
     * Selecting the same index again just re-checks it.
     */
    public final void selectTab(int position) {
        tabIndex = position;
        if (tabIndex != currentTab) {
            setTabChecked(currentTab, false);
        }
        currentTab = tabIndex;
        setTabChecked(currentTab, true);
    }

    /**
     * -1 and any index outside 0–4 fall into the branch that does nothing.
     */
    public final void setTabChecked(int position, boolean isSelected) {
        switch (position) {
            case 0:
                bottomTabLayout.selectTab(BottomTabLayout.TabType.RECOMMEND, isSelected);
                break;
            case 1:
                bottomTabLayout.selectTab(BottomTabLayout.TabType.LIVE, isSelected);
                break;
            case 2:
                bottomTabLayout.selectTab(BottomTabLayout.TabType.MOMENT, isSelected);
                break;
            case 3:
                bottomTabLayout.selectTab(BottomTabLayout.TabType.MESSAGE, isSelected);
                break;
            case 4:
                bottomTabLayout.selectTab(BottomTabLayout.TabType.ME, isSelected);
                break;
            default:
            case -1:// 不用处理
                break;
        }
    }

    @Override
    public int getContainerId() {
        return R.id.layout_frag;
    }

    @Override
    public void onCheckChanged(int checkedId, int subTabIndex) {
        // Returns before init has filled tabFragments.
        if (tabFragments == null || tabFragments.isEmpty()) {
            return;
        }
        // The old fragment is hidden only for a real switch, judged by comparing view ids.
        // previousTab starts at 0 and generated view ids are not 0, so the first call counts as a
        // switch.
        if (currentTab != -1 && previousTab != checkedId) {
            hideFragment(tabFragments.get(currentTab));
            tabFragments.get(currentTab).setUserVisibleHint(false);
        }
        // The old tab's bar entry is unchecked even on a re-tap of the same tab.
        setTabChecked(currentTab, false);
        switch (checkedId) {
            case R.id.tab_recommend_rb:
                currentTab = 0;
                break;
            case R.id.tab_live_rb:
                currentTab = 1;
                // Opening live clears its badge and stores today's date, which checkAccountStatus
                // compares to decide the daily badge.
                bottomTabLayout.hideBadge(BottomTabLayout.TabType.LIVE);
                PreferenceUtil.save(BaseApplication.getAppContext(),
                        "is_first_run_app_per_day_tip",
                        DateUtils.getCurrentDate());
                requestLocation();
                break;
            case R.id.tab_moment_rb:
                currentTab = 2;
                requestLocation();
                // A pending hot-moment dot is recorded as seen the first time the moment tab opens
                // after it appeared.
                if (hasPendingMomentDot) {
                    FootTabStatusInfoEntity.recordHotRedDotShown();
                    hasPendingMomentDot = false;
                }
                break;
            case R.id.tab_message_rb:
                currentTab = 3;
                break;
            case R.id.tab_my_rb:
                currentTab = 4;
                break;
            // An unknown id leaves currentTab as it was, so that tab's fragment is shown again
            // below.
            default:
                break;
        }
        if (currentTab != -1) {
            // Every selection, re-taps included, calls onFirstVisible and onTabSelected.
            // onVisibilityChanged receives true for a re-tap of the same tab and false for a
            // switch.
            tabFragments.get(currentTab).onFirstVisible();
            tabFragments.get(currentTab).onTabSelected(sourceFrom);
            tabFragments.get(currentTab).onVisibilityChanged(previousTab == checkedId);
            if (previousTab != checkedId) {
                showFragment(tabFragments.get(currentTab));
                tabFragments.get(currentTab).setUserVisibleHint(true);
                /* 更新浮层显示情况*/
                refreshFloatingLayout(true);

                // Reloads switches when tab 0 becomes shown through a switch and previousTab is
                // not 0.
                if (currentTab == 0 && previousTab != 0) {
                    mainPresenter.loadSwitches();
                }
            }
            // A sub-page request is passed on once; sourceFrom is then reset, so later plain taps
            // report -1.
            if (subTabIndex != -1) {
                tabFragments.get(currentTab).onPageChange(subTabIndex, sourceFrom);
                sourceFrom = -1;
            }
        }
        // Stored after all the checks so the next call compares against this tap.
        previousTab = checkedId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FootTabStatusInfoEntity footTabInfo) {
        unreadMessageCount = footTabInfo.unreadMsg;
        try {
            if (bottomTabLayout != null) {
                bottomTabLayout.setBadgeCount(BottomTabLayout.TabType.MESSAGE, unreadMessageCount);
                if (bottomTabLayout.hasBadge(BottomTabLayout.TabType.MOMENT)) {
                    if (!footTabInfo.hasUnreadMoment() && !footTabInfo.hasNewHotMoment) {
                        bottomTabLayout.updateBadge(BottomTabLayout.TabType.MOMENT, 0L);
                    }
                } else {
                    if (footTabInfo.hasUnreadMoment()) {
                        bottomTabLayout.updateBadge(BottomTabLayout.TabType.MOMENT, 1L);
                    } else if (footTabInfo.shouldShowHotMomentDot()) {
                        bottomTabLayout.updateBadge(BottomTabLayout.TabType.MOMENT, 1L);
                        hasPendingMomentDot = true;
                    }
                }
                // Cached so that a later update_mine_tab_red_dot without extras can reuse it.
                hasMineRedDot = footTabInfo.mineRedDot;
                updateMineTabDot(footTabInfo.mineRedDot);
            }
        } catch (Throwable throwable) {
            // Badge errors are logged and not thrown back to the event bus.
            LogUtils.error("MainActivity", throwable.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.UpdateMomentReddotEvent event) {
        try {
            if (bottomTabLayout != null) {
                // Sets the moment badge straight to the count carried by the event.
                bottomTabLayout.updateBadge(BottomTabLayout.TabType.MOMENT, event.count);
            }
        } catch (Throwable throwable) {
            LogUtils.error("MainActivity", throwable.toString());
        }
    }

    public void userBaseInfoChanged() {
        //获取app配置
        AppConfigPresenter presenter = new AppConfigPresenter(null);
        presenter.fetchAppConfig();
        if (mainPresenter != null) {
            mainPresenter.loadSwitches();
        }
    }

    public void huaweiInstallReferrerFinished() {
        // Records the app open again when this broadcast arrives, in addition to the record made
        // in onCreate.
        LoginMainPresenter.recordAppOpen();
    }

    public void interceptTaskDone(Bundle extras) {
        // A missing bundle passes type 0.
        InterceptDialogManager.markTaskDone(extras != null ? extras.getInt("type") : 0);
    }

    public void messageUnreadCount(Bundle extras) {
        // Replaces the count outright. extras must be non-null, and a missing count key gives 0.
        unreadMessageCount = extras.getInt("count");
        try {
            if (bottomTabLayout != null) {
                bottomTabLayout.setBadgeCount(BottomTabLayout.TabType.MESSAGE, unreadMessageCount);
            }
        } catch (Throwable throwable) {
            LogUtils.error("MainActivity", throwable.toString());
        }
    }

    public void messageUnreadCountChange(Bundle extras) {
        // Applies a signed delta and clamps the result at 0. Example: a count of 3 with delta -5
        // gives -2, which is stored as 0; a later +1 makes it 1.
        unreadMessageCount += extras.getInt("count");
        if (unreadMessageCount <= 0) {
            unreadMessageCount = 0;
        }
        try {
            if (bottomTabLayout != null) {
                bottomTabLayout.setBadgeCount(BottomTabLayout.TabType.MESSAGE, unreadMessageCount);
            }
        } catch (Throwable throwable) {
            LogUtils.error("MainActivity", throwable.toString());
        }
    }

    public void updateMineTabRedDot(Bundle extras) {
        if (extras != null) {
            // With extras, the task_center flag is used (false if absent); without them, the
            // cached hasMineRedDot is used.
            updateMineTabDot(extras.getBoolean("task_center"));
        } else {
            updateMineTabDot(hasMineRedDot);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back sends the whole task to the background instead of finishing, so the tabs
                // and their state are kept. Other keys get the default handling.
                moveTaskToBack(true);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before handleIntent, which reads the tab extras through getIntent().
        setIntent(intent);
        handleIntent(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginBroadcastSent) {
            loginBroadcastSent = true;
            BroadcastUtil.sendBroadcast(this, "login_success");
        }
        // After every resume, the floating layout is refreshed without animation and a clipboard
        // check is scheduled.
        refreshFloatingLayout(false);
        scheduleClipboardCheck();
    }

    /**
     * 处理intent中的tab跳转和push路由
     *
     * @param fromOnNewIntent
     */
    public final void handleIntent(boolean fromOnNewIntent) {
        if (fromOnNewIntent) {
            // Each extra defaults to -1. A tab switch happens only when show_tab_position is
            // present, and a missing sub-page leaves the fragment's page unchanged.
            int position = getIntent().getIntExtra("show_tab_position", -1);
            int subTabPosition = getIntent().getIntExtra("show_sub_tab_position", -1);
            sourceFrom = getIntent().getIntExtra("source", -1);
            if (position != -1) {
                selectTabByPosition(position, subTabPosition);
            }
        }
        // The broadcast and the push routing run on every call, including the one from init.
        BroadcastUtil.sendBroadcast(BaseApplication.getAppContext(), "action_live_video_push_click");
        // 处理push点击跳转逻辑
        PushRouterUtil.routePush(MainActivity.this, AccountManager.getInstance().getPushData(), AccountManager
                .getInstance().getPushDataJson());
        // Clears the push JSON after routing so a later call does not pass it again; getPushData()
        // is not reset here.
        AccountManager.getInstance().setPushDataJson(null);
    }

    @Override
    public void onTokenLoaded(TokenEntity value) {
        // Token type 1 opens its link in a transparent web page. Any other type opens
        // ActivityCommandDialog.
        if (value.tokenType == 1) {
            ActivitySwitchUtils.openTransparentHtml(value.linkURL, 1);
        } else {
            ActivityCommandDialog.show(this, value);
        }
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(483)
                .setAccessPointDesc("口令弹层展示次数")
                .setExtInt1(value.tokenType)
                .setExtString1(String.valueOf(value.userId))
                .setExtString2(value.token)
                .setExtString3(value.content)
                .report();
        // Clearing the clipboard stops the next resume or foreground check from looking up the
        // same token again.
        ClipboardUtil.copyToClipboard(MainActivity.this, "");
    }

    @Override
    public void onTokenError(String token, String content, String linkURL) {
        // Remembering the failed token makes clipboardChecker skip identical clipboard text from
        // then on.
        lastShownText = token;
    }
}
