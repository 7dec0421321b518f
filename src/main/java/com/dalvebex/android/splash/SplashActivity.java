/*
 * Launch screen that runs the splash flow through two presenters and then routes to login or home.
 * init registers a local login_success receiver and creates the presenters; initViewData starts
 * the white-list download and the flow, which fetches the app config when an account token exists
 * and otherwise calls the presenter's onMinDelayElapsed. When loading ends, push data from a deep
 * link or intent extras is saved as JSON in AccountManager. onDestroy cancels pending ticks and
 * unregisters the receiver through the context stored at registration.
 */
package com.dalvebex.android.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.entity.PushDataEntity;
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterFilter;
import com.dalvebex.android.common.framework.white_list.WhiteListManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.login.R;
import com.dalvebex.android.splash.contract.ISplashContract;
import com.dalvebex.android.splash.presenter.AppConfigPresenter;
import com.dalvebex.android.splash.presenter.SplashPresenter;
import com.talreren.base.frame.view.BaseView;
import com.talreren.base.util.StringUtils;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseWhiteTitleActivity implements ISplashContract.IView,
        ISplashContract.AppConfigView {

    public SplashPresenter presenter;
    public AppConfigPresenter appConfigPresenter;
    public SplashActivity$$BroadcastReceiver loginReceiver;
    public Context context;

    /**
     * Extract push data from URI-based deep link.
     */
    public final PushDataEntity getPushDataFromUri() {
        // Any parse failure, such as a non-numeric page or objectID, is caught below and yields
        // null, so a malformed link never throws.
        try {
            Uri uri = getIntent().getData();
            if (uri == null) {
                return null;
            }
            String pageStr = uri.getQueryParameter("page");
            if (StringUtils.isEmpty(pageStr)) {
                return null;
            }

            int directType = Integer.parseInt(pageStr);
            // Returns null unless RouterFilter.isLoggedIn accepts the page number. E.g.
            // ?page=3&objectID=42, if accepted, gives directType 3, memberId 42 and the fixed
            // bizType -1 and source 2; absent or empty parameters leave their fields at defaults.
            if (!RouterFilter.isLoggedIn(directType)) {
                return null;
            }

            PushDataEntity pushDataEntity = new PushDataEntity();
            String objectId = uri.getQueryParameter("objectID");
            if (!StringUtils.isEmpty(objectId)) {
                pushDataEntity.memberId = Long.parseLong(objectId);
            }
            String anchorId = uri.getQueryParameter("anchorId");
            if (!StringUtils.isEmpty(anchorId)) {
                pushDataEntity.anchorId = Long.parseLong(anchorId);
            }
            String params = uri.getQueryParameter("params");
            if (!StringUtils.isEmpty(params)) {
                pushDataEntity.params = params;
            }
            String h5Url = uri.getQueryParameter("url");
            if (!StringUtils.isEmpty(h5Url)) {
                pushDataEntity.urlString = h5Url;
            }
            pushDataEntity.directType = directType;
            pushDataEntity.bizType = -1;
            pushDataEntity.source = 2;
            return pushDataEntity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extract push data from Intent extras (JSON string).
     */
    public final PushDataEntity getPushDataFromIntent() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return null;
            }
            // The business_push_source_data extra takes precedence; router_entity is read only
            // when that one is absent.
            String jsonData = intent.getStringExtra("business_push_source_data");
            if (jsonData == null) {
                jsonData = intent.getStringExtra("router_entity");
            }
            if (jsonData == null) {
                return null;
            }
            return PushDataEntity.fromJson(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Check whether the launcher started this activity while it is not the task root.
     */
    public final boolean isLauncherIntent() {
        // True only for a MAIN intent with the LAUNCHER category when this activity is not its
        // task's root, i.e. the launcher reopened it over an existing task.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory("android.intent.category.LAUNCHER") && action != null
                    && action.equals("android.intent.action.MAIN")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Navigate to main router activity.
     */
    public final void navigateToRouter() {
        ActivitySwitchUtils.openMainActivity(this);
    }

    /**
     * Save push data taken from the deep link or the intent extras.
     */
    public final void handlePushData() {
        // The deep link wins and extras are consulted only when the URI yields nothing; with
        // neither, the stored push data is left unchanged.
        PushDataEntity entity = getPushDataFromUri();
        if (entity == null) {
            entity = getPushDataFromIntent();
        }
        if (entity != null) {
            AccountManager.getInstance().setPushDataJson(entity.toJson());
        }
    }

    /**
     * Goes by the stored push data, not by account state: true when AccountManager holds none.
     */
    public final boolean isNotLoggedIn() {
        return AccountManager.getInstance().getPushData() == null;
    }

    // ==================== Splash flow ====================

    public final void startSplash() {
        // runOnUiThread runs the block at once when already on the UI thread, so the next step and
        // the guest-switch fetch start before startTicking; from another thread the block is
        // posted and ticking may start first.
        runOnUiThread(() -> {
            proceedToNextStep();
            presenter.fetchGuestSwitches();
        });
        presenter.startTicking();
    }

    /**
     * Fetch the app config when a token exists, otherwise continue the splash flow.
     */
    public final void proceedToNextStep() {
        if (presenter.hasAccountToken()) {
            appConfigPresenter.fetchAppConfigAndEnter(this);
        } else {
            presenter.onMinDelayElapsed();
        }
    }

    @Override
    public void navigateToLogin() {
        // finish follows the navigation so the splash screen leaves the back stack once the next
        // screen is opened.
        ActivitySwitchUtils.openLoginMain();
        finish();
    }

    @Override
    public void navigateToHome() {
        navigateToRouter();
        finish();
    }

    @Override
    public void hideLoading() {
        // Push data is saved each time loading ends, not at startup.
        handlePushData();
    }

    // ==================== Activity lifecycle ====================

    @Override
    public void findViews() {
        ImageView basicSplash = (ImageView) find(R.id.splash_img);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void init() {
        super.init();
        setTitleBarVisible(false);

        // Register login broadcast receiver
        loginReceiver = new SplashActivity$$BroadcastReceiver(this);
        this.registerLoginReceiver(this);

        // Initialize presenters
        presenter = new SplashPresenter(this);
        appConfigPresenter = new AppConfigPresenter(this);
    }

    @Override
    public void initViewData() {
        // Download white list
        WhiteListManager.downloadConfig(new WeakReference<BaseView>(this));
        // Start splash flow
        startSplash();
    }

    @Override
    public boolean isIntercept() {
        // Intercepts only a launcher re-entry over an existing task while no push data is stored.
        return isLauncherIntent() && isNotLoggedIn();
    }

    public void loginSuccess() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // presenter is still null if init never ran, hence the check.
        if (presenter != null) {
            presenter.cancelPendingTicks();
        }
        // Unregistering before super.onDestroy stops the receiver from calling loginSuccess on a
        // destroyed activity.
        unregisterLoginReceiver(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void showError(String error) {
        // Error code -00004 additionally resets the network; every error, that one included, still
        // continues the flow through onMinDelayElapsed.
        if ("-00004".equals(error)) {
            AccountTool.resetNetwork();
        }
        // Proceed anyway after error
        presenter.onMinDelayElapsed();
    }

    // ==================== Login receiver ====================

    public final void registerLoginReceiver(Activity activity) {
        // The stored context is the one unregisterLoginReceiver uses later; with a null activity
        // nothing is registered and the later unregister call is skipped.
        this.context = activity;
        if (this.context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        // Only the login_success action is delivered, matching the check in the receiver's
        // onReceive.
        intentFilter.addAction("login_success");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(loginReceiver, intentFilter);
    }

    public final void unregisterLoginReceiver(Object target) {
        if (this.context != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(loginReceiver);
        }
        // The reference is dropped even when nothing was unregistered.
        this.loginReceiver = null;
    }

    @Override
    public void bindListener() {
    }
}
