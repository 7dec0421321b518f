/*
 * Drives the splash screen's timing and its choice of next screen. A main-thread Handler counts
 * ticks of message 1 about one second apart. Navigation happens once, and only after at least two
 * ticks and after onMinDelayElapsed has set delayElapsed. Either the third tick or
 * onMinDelayElapsed can trigger it. Home is chosen when the first-login flag is set and an app
 * config is stored, otherwise login. Separately, fetchGuestSwitches loads guest switches and, once
 * the privacy tip is accepted, may open the one-key login page.
 */
package com.dalvebex.android.splash.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.entity.GuestSwitchesEntity;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.login.QYOneKeyLogin;
import com.dalvebex.android.splash.api.SplashService;
import com.dalvebex.android.splash.contract.ISplashContract;
import com.dalvebex.android.splash.model.SplashModel;
import com.dalvebex.android.zenbedex.ZenbeDexManager;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.util.StringUtils;
import com.talreren.network.ZANetwork;

public class SplashPresenter implements Handler.Callback, ISplashContract.IPresenter {

    public ISplashContract.IView view;

    public SplashService splashService;

    /**
     * Bound to the main looper with this presenter as its callback, so ticks are handled on the UI
     * thread.
     */
    public Handler handler;

    /**
     * 执行了多少次handler
     */
    public int tickCount;

    public SplashPresenter(ISplashContract.IView view) {
        this.view = view;
        new SplashModel();
        handler = new Handler(Looper.getMainLooper(), this);
        splashService = ZANetwork.createService(SplashService.class);
    }

    /**
     * Set only by onMinDelayElapsed; it is the second gate for navigation.
     */
    public boolean delayElapsed = false;

    /**
     * Latches after the first navigation so later calls do nothing.
     */
    private boolean navigated = false;
    /**
     * Synchronized together with the latch, so only one of the two triggers can navigate even if
     * both arrive at once.
     */
    public final synchronized void navigateIfReady()
    {
        // Example: with tickCount 2 and delayElapsed false nothing happens, and a later
        // onMinDelayElapsed then passes every gate. A null view returns early without setting the
        // latch, so a later call can still navigate.
        if (navigated || !delayElapsed || tickCount < 2 || view == null) return;
        navigated = true;
        if (AccountManager.getInstance().isFirstLoginFlag() &&
                AccountManager.getInstance().getAppConfig() != null)
            view.navigateToHome();
        else
            view.navigateToLogin();
    }

    public final void onDelayFinished() {
        navigateIfReady();
    }

    /**
     * Drops every pending tick and any other message on this handler, so no later tick can trigger
     * navigation.
     */
    public void cancelPendingTicks()
    {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取游客开关
     */
    public void fetchGuestSwitches() {
        // Errors and failures still try one-key login when the privacy tip was accepted. Null data
        // on success does nothing at all.
        ZANetwork.getRequestManager((LifecycleProvider) null)
                .request(splashService
                        .getGuestSwitches())
                .callback(new ZANetworkCallback<ZAResponse<GuestSwitchesEntity>>() {
                    @Override
                    public void showErrorMessage(String code, String msg) {
                        if (AccountTool.isUserInfoProtectedTip()) {
                            checkOneKeyLogin();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (AccountTool.isUserInfoProtectedTip()) {
                            checkOneKeyLogin();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull ZAResponse<GuestSwitchesEntity> result) {
                        if (result.data != null) {
                            SwitchesManager.getInstance()
                                    .setGuestSwitches(result.data.getSwitches());
                            //如果隐私弹窗已经确认同意，显示一键登录
                            if (AccountTool.isUserInfoProtectedTip()) {
                                checkOneKeyLogin();
                                // The ZenbeDex SDK is initialised only after a successful switch
                                // fetch with the privacy tip accepted.
                                ZenbeDexManager.init();
                            }
                        }
                    }
                });
    }


    /**
     * 检查是否需要显示一键登录框
     */
    public final void checkOneKeyLogin() {
        //如果当前有账号信息，不弹出一键登录
        if (SwitchesManager.getInstance().isGuestFlagI()) {
            if (hasAccountToken()) return;
            // Reached only when the guest flag is on and no cookie string is stored.
            QYOneKeyLogin.startAuthPage();
        }
    }

    /**
     * 检测是否有账号信息登录
     *
     * @return 是否有token
     */
    public boolean hasAccountToken() {
        // Any non-empty cookie string counts as logged in; its content is not checked.
        String cookies = AccountTool.getCookieString();
        return !StringUtils.isEmpty(cookies);
    }

    public void startTicking()
    {
        // The first tick is sent with no delay.
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            tickCount++;
            // Trace: tick 1 at start and tick 2 about 1 s later each schedule another tick. Tick
            // 3, about 2 s in, ends the chain and calls onDelayFinished.
            if (tickCount <= 2) {
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                onDelayFinished();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    public void onMinDelayElapsed()
    {
        // Marks the minimum delay as passed and navigates at once if tickCount has already reached
        // 2.
        delayElapsed = true;
        navigateIfReady();
    }
}
