/*
 * Keeps one shared instance that collects listeners for initialization, phone-number prefetch,
 * one-tap login and local authentication, and starts each flow through its manager. Each entry
 * method checks DeviceUtils2.checkAvailable, adds the listener to its list, then triggers the
 * work. Each notify method runs its work in a Runnable given to DeviceUtils2.runAsync: it calls
 * the waiting listeners, reports to StatisticsReporter and empties the list, so a listener hears
 * one result. initialize must run first because it stores the Context that getPhoneInfo and
 * loginAuth pass to checkAvailable.
 */
package com.chuanglan.shanyan_sdk.callback;

import android.content.Context;
import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.SdkState;
import com.chuanglan.shanyan_sdk.listener.AuthenticationExecuteListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.CarrierAuthManager;
import com.chuanglan.shanyan_sdk.tool.PackageInfoUtils;
import com.chuanglan.shanyan_sdk.tool.PhoneInfoManager;
import com.chuanglan.shanyan_sdk.tool.PreInitManager;
import com.chuanglan.shanyan_sdk.tool.StatisticsReporter;
import com.chuanglan.shanyan_sdk.utils.DeviceUtils2;
import com.chuanglan.shanyan_sdk.utils.LogUtils2;
import com.chuanglan.shanyan_sdk.utils.SpUtils;
import com.chuanglan.shanyan_sdk.utils.TokenUtils;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.sdk.base.api.ToolUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 分发SDK各流程的结果回调
 */
public class CallbackDispatcher {

    /**
     * Pending listener lists; each one shown being filled is emptied by its notify method after
     * dispatch, so a listener must register again for a later result.
     */
    public volatile ArrayList<InitListener> initListeners = new ArrayList<>();
    public volatile ArrayList<GetPhoneInfoListener> phoneInfoListeners = new ArrayList<>();
    public volatile ArrayList<LoginAuthListener> loginAuthListeners = new ArrayList<>();
    public volatile ArrayList<AuthenticationExecuteListener> authExecuteListeners = new ArrayList<>();
    /**
     * Set to the number of init listeners while notifyInitResult loops over them.
     */
    public int listenerCount;
    public static volatile CallbackDispatcher instance;
    public Context context;
    /**
     * Created lazily by initialize, recreated if it has been shut down, and handed to
     * PreInitManager.
     */
    public ExecutorService executor;

    public static CallbackDispatcher getInstance() {
        // Double-checked locking: the volatile field lets the second null check inside the lock
        // see an instance built by another thread, so only one instance is created.
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher();
                }
            }
        }
        return instance;
    }

    public void notifyInitResult(final int process, final int innerCode, final String resultJson, final String innerDesc, final String mobileOperator,
                                 final int serviceTyep, final int result, final int resultEvent, final long callStartTime, final long processStartTime, final long startTime) {
        // Any exception inside the Runnable is caught and logged, which ends the loop early and
        // skips the clear that follows it.
        DeviceUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isSUCCESS = false;
                    for (InitListener initListener : initListeners) {
                        listenerCount = initListeners.size();
                        LogUtils2.info("ProcessShanYanLogger", "initCallBack code", process,
                                "processName", serviceTyep, "result", resultJson,
                                "operator", mobileOperator);
                        initListener.getInitStatus(process, resultJson);
                        // The flag is set before this listener's report, so with two pending
                        // listeners both reports carry true, and with one the single report
                        // carries false.
                        if (initListeners.size() > 1) {
                            isSUCCESS = true;
                        }
                        StatisticsReporter.getInstance().report(process, innerCode, resultJson, innerDesc, mobileOperator,
                                serviceTyep, result, resultEvent, callStartTime, processStartTime, startTime, isSUCCESS, 1);
                    }
                    // Clearing after the loop means each registered listener receives only this
                    // init result.
                    initListeners.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils2.error("ExceptionShanYanTask", "initCallBack Exception", e);
                }
            }
        });
    }

    public void initialize(int type, Context context, String appId, InitListener initListener) {
        try {
            // When the check fails nothing happens, so the listener is never registered and never
            // called.
            if (DeviceUtils2.checkAvailable(1, context)) {
                this.context = context;
                SdkState.initType = type;
                initListeners.add(initListener);
                LogUtils2.info("ProcessShanYanLogger", "initialization version", "2.4.2.2", "appId", appId, "packageSign", PackageInfoUtils.getPackageSign(context), "packageName", PackageInfoUtils.getPackageName(context));
                // With an unbounded LinkedBlockingDeque the pool does not grow past its single
                // core thread, so submitted tasks run one after another.
                if (executor == null || executor.isShutdown()) {
                    executor = new ThreadPoolExecutor(1,
                            Integer.MAX_VALUE,
                            120L,
                            TimeUnit.SECONDS,
                            new LinkedBlockingDeque<Runnable>());
                }
                // init hands over the context, appId and executor before startPreInit is called.
                PreInitManager.getInstance().init(this.context, appId, executor);
                PreInitManager.getInstance().startPreInit();

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.error("ExceptionShanYanTask", "initialization Exception", e);
        }
    }

    public void clearScripCache(Context context) {
        try {
            // Deletes cached credentials in both carrier libraries, then resets the stored
            // prefetch values: preInitStatus false, number and telecom empty, timeend 0,
            // last_accessCode empty, with preInitState set to FAILURE.
            AuthnHelper.getInstance(context).delScrip();
            ToolUtils.clearCache(context);
            SpUtils.putValue(context, "preInitStatus", false);
            SpUtils.putValue(context, "number", "");
            SpUtils.putValue(context, "telecom", "");
            SpUtils.putValue(context, "timeend", 0L);
            SdkState.preInitState.set(SdkState.FAILURE);
            SpUtils.putValue(context, "last_accessCode", "");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.error("ExceptionShanYanTask", "clearScripCache Exception", e);
        }
    }

    public void getPhoneInfo(GetPhoneInfoListener getPhoneInfoListener) {
        try {
            // Uses the context saved by initialize; before initialize it is still null.
            if (DeviceUtils2.checkAvailable(2, context)) {
                // Adds under the same lock that notifyPhoneInfoResult holds while it snapshots and
                // clears the list, so a listener lands either in the current snapshot or in the
                // next round.
                synchronized (phoneInfoListeners) {
                    this.phoneInfoListeners.add(getPhoneInfoListener);
                }
                // Passes the same 2 given to checkAvailable, followed by a wall-clock start time
                // and two uptime readings for the elapsed-time fields.
                PhoneInfoManager.getInstance().requestPhoneInfo(2, null, System.currentTimeMillis(), SystemClock.uptimeMillis(), SystemClock.uptimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.error("ExceptionShanYanTask", "getPhoneInfo Exception", e);
        }
    }

    public void loginAuth(LoginAuthListener listener) {
        try {
            if (DeviceUtils2.checkAvailable(4, context)) {
                // The listener waits here until notifyLoginTokenResult runs; startAuth gets the
                // same 4 checked just above.
                this.loginAuthListeners.add(listener);
                CarrierAuthManager.getInstance().startAuth(4, System.currentTimeMillis(), SystemClock.uptimeMillis(), SystemClock.uptimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.error("ExceptionShanYanTask", "loginAuth Exception", e);
        }
    }

    /**
     * 取号回调
     */
    public void notifyPhoneInfoResult(final int process, final int innerCode, final String resultJson, final String innerDesc,
                                      final String mobileOperator, final int processType, final int result, final int resultStatus,
                                      final long callStartTime, final long processStartTime, final long startTime) {
        DeviceUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isSUCCESS = false;
                    final ArrayList<GetPhoneInfoListener> pending;
                    synchronized (phoneInfoListeners) {
                        // Copying and clearing together lets the loop run over a private list
                        // while new registrations collect for the next result.
                        pending = new ArrayList<>(phoneInfoListeners);
                        phoneInfoListeners.clear();
                    }
                    for (GetPhoneInfoListener getPhoneInfoListener : pending) {
                        // The logged isAdd is the value before this listener's update, so for the
                        // first of two listeners the log shows false while its report shows true.
                        LogUtils2.info("ProcessShanYanLogger", "getPhoneInfoCallBack code", process,
                                "processName", processType, "result", resultJson,
                                "operator", mobileOperator, "isAdd", isSUCCESS);
                        getPhoneInfoListener.getPhoneInfoStatus(process, resultJson);
                        if (pending.size() > 1) {
                            isSUCCESS = true;
                        }
                        StatisticsReporter.getInstance().report(process, innerCode, resultJson, innerDesc, mobileOperator,
                                processType, result, resultStatus, callStartTime, processStartTime, startTime, isSUCCESS, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils2.error("ExceptionShanYanTask", "getPhoneInfoCallBack Exception", e);
                }
            }
        });
    }

    /**
     * 一键登录回调
     */
    public void notifyLoginTokenResult(final int process, final int innerCode, final String resultJson, final String innerDesc,
                                       final String mobileOperator, final int processType, final int result, final int resultStatus,
                                       final long callStartTime, final long processStartTime, final long startTime) {
        DeviceUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // desc only feeds statistics; listeners always receive the raw resultJson.
                    String desc = resultJson;
                    TokenUtils.reset();
                    for (LoginAuthListener loginAuthListener : loginAuthListeners) {
                        // With process 1000 and at least one listener, the report carries a fixed
                        // success text; with no listeners desc stays resultJson.
                        if (1000 == process) {
                            desc = "获取token成功";
                        }
                        LogUtils2.info("ProcessShanYanLogger", "getLoginTokenCallBack code", process,
                                "processName", processType, "result", resultJson,
                                "operator", mobileOperator);
                        loginAuthListener.getLoginTokenStatus(process, resultJson);
                    }
                    // A single report covers all listeners and passes their count as the last
                    // argument, which is why it reads the size before the list is cleared.
                    StatisticsReporter.getInstance().report(process, innerCode, desc, innerDesc, mobileOperator,
                            processType, result, resultStatus, callStartTime, processStartTime, startTime, false, loginAuthListeners.size());
                    loginAuthListeners.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils2.error("ExceptionShanYanTask", "getLoginTokenCallBack Exception", e);
                }
            }
        });
    }


    /**
     * 本机认证回调
     */
    public void notifyAuthTokenResult(final int process, final int innerCode, final String resultJson, final String innerDesc,
                                      final String mobileOperator, final int processType, final int result, final int resultStatus,
                                      final long callStartTime, final long processStartTime, final long startTime) {
        DeviceUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean add = false;
                    String desc = resultJson;
                    for (AuthenticationExecuteListener listener : authExecuteListeners) {
                        // As in the login path, process 2000 swaps the reported text for a fixed
                        // success message while listeners still get resultJson.
                        if (2000 == process) {
                            desc = "本机认证成功";
                        }
                        LogUtils2.info("ProcessShanYanLogger", "getAuthTokenCallBack code", process,
                                "processName", processType, "msg", desc,
                                "operator", mobileOperator, "isAdd", add);
                        listener.onAuthenticationResult(process, resultJson);
                        if (authExecuteListeners.size() > 1) {
                            add = true;
                        }
                        // This path sends one report per listener, unlike notifyLoginTokenResult;
                        // three listeners yield three reports, each with add true.
                        StatisticsReporter.getInstance().report(process, innerCode, desc, innerDesc, mobileOperator,
                                processType, result, resultStatus, callStartTime, processStartTime, startTime, add, 1);
                    }

                    authExecuteListeners.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils2.error("ExceptionShanYanTask", "getAuthTokenCallBack Exception", e);
                }
            }
        });
    }

}
