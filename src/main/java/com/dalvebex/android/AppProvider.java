/*
 * Implements IAppProvider for the main app, mostly by handing each call to another component:
 * plugin pages, the network layer, the router, the overall dialog manager and the push handler.
 * Two methods look up a plugin page by number, start its activity from the current activity when
 * the plugin file is on disk, report the load, and return whether that happened. The only state is
 * the user-info protection dialog, which showUserInfoProtectedDialog creates, isLoggedIn inspects
 * and clearCache drops. Read each body rather than the method name: isLoggedIn, for one, only
 * reports whether that dialog is on screen.
 */
package com.dalvebex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.BaseIMEntity;
import com.dalvebex.android.common.entity.FootTabStatusInfoEntity;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IAppProvider;
import com.dalvebex.android.common.listener.UserInfoProtectedDialogListener;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.entity.P2pVideoReceiveOverallDialogEntity;
import com.dalvebex.android.network.main.service.MainService;
import com.dalvebex.android.plugin.PluginLoadManager;
import com.dalvebex.android.plugin.entity.PluginPageEntity;
import com.dalvebex.android.plugin.util.PluginUtils;
import com.dalvebex.android.push.ZAPushHandler;
import com.dalvebex.android.ui.MainActivity;
import com.dalvebex.android.ui.dialog.UserInfoProtectedTipDialog;
import com.dalvebex.android.ui.overall_dialog.manager.OverallDialogManager;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.im.utils.JsonUtils;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import java.io.File;

public class AppProvider implements IAppProvider {

    /**
     * Holds the last dialog created by showUserInfoProtectedDialog, and is null before that and
     * after clearCache.
     */
    public UserInfoProtectedTipDialog userInfoTipDialog;

    @Override
    public boolean isAllowed(Context context) {
        // True only for a MainActivity or a subclass; any other context, and null, gives false.
        return context instanceof MainActivity;
    }

    @Override
    public void clearCache() {
        // Only drops the reference without dismissing a dialog that is still showing, so
        // isLoggedIn returns false afterwards.
        userInfoTipDialog = null;
    }

    /**
     * Returns true only after it has started the activity named by plugin page 28 and reported the
     * load. It returns false when the page or its name is missing, the plugin file is absent, no
     * live current activity exists, or any step throws.
     */
    @Override
    public boolean isDebugMode() {
        try {
            PluginPageEntity entity = PluginLoadManager.INSTANCE.findPluginPage(28);
            if (entity != null && entity.getPageName() != null) {
                File pluginFile = PluginUtils.getPluginFile(entity.getPluginName());
                if (pluginFile.exists()) {
                    Activity activity = BaseApplication.getInstance().getCurrentActivity();
                    if (ZAUtils.isContextAlive(activity)) {
                        // Class.forName uses this class's loader, so the plugin's classes must
                        // already be loadable; otherwise the exception is caught below and false
                        // is returned.
                        Class<?> debugModeActivityClass = Class.forName(entity.getPageName());
                        Intent intent = new Intent(activity, debugModeActivityClass);
                        intent.putExtra("source", OrderSource.sourceCode);
                        activity.startActivity(intent);

                        // Only the success path is reported; the other branches return false
                        // without a report.
                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(320)
                                .setAccessPointDesc("插件加载成功/失败")
                                .setExtInt1(2)
                                .setExtString1(entity.toString())
                                .setExtString2("plugin load")
                                .report();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Every exception, including reflection and activity-start failures, is swallowed and
            // turned into false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Class<? extends Activity> getMainActivityClass() {
        return MainActivity.class;
    }

    /**
     * Same steps as isDebugMode but for plugin page 29, so true means that page's activity was
     * started, not that any privacy setting holds.
     */
    @Override
    public boolean isPrivacyAccepted() {
        try {
            PluginPageEntity entity = PluginLoadManager.INSTANCE.findPluginPage(29);
            if (entity != null && entity.getPageName() != null) {
                File pluginFile = PluginUtils.getPluginFile(entity.getPluginName());
                if (pluginFile.exists()) {
                    Activity activity = BaseApplication.getInstance().getCurrentActivity();
                    if (ZAUtils.isContextAlive(activity)) {
                        Class<?> debugModeActivityClass = Class.forName(entity.getPageName());
                        Intent intent = new Intent(activity, debugModeActivityClass);
                        intent.putExtra("source", OrderSource.sourceCode);
                        activity.startActivity(intent);

                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(320)
                                .setAccessPointDesc("插件加载成功/失败")
                                .setExtInt1(2)
                                .setExtString1(entity.toString())
                                .setExtString2("plugin load")
                                .report();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void refreshUserInfo() {
        // Posts the response's data object to the default EventBus for its subscribers; only
        // onSuccess is overridden, so a failed request posts nothing.
        ZANetwork.getRequestManager()
                .request(ZANetwork.createService(MainService.class).getFootTabStatusInfo())
                .callback(new ZANetworkCallback<ZAResponse<FootTabStatusInfoEntity>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<FootTabStatusInfoEntity> zaResponse) {
                        EventBus.getDefault().post(zaResponse.data);
                    }
                });
    }

    @Override
    public void reportAppEvent(int subTabPosition, int showPostTab, int showInviteCard) {
        // Navigates to the main activity route instead of reporting anything; the three ints
        // become the extras show_tab_position, show_sub_tab_position and source, in that order.
        RouterManager.buildSlidePostcard("/app/main/MainActivity")
                .withInt("show_tab_position", subTabPosition)
                .withInt("show_sub_tab_position", showPostTab)
                .withInt("source", showInviteCard)
                .navigation();
    }

    @Override
    public void openPage(BaseActivity activity, String voiceRoomId) {
        // The argument is parsed as JSON for a BaseIMEntity rather than used as an id, and when
        // parsing yields null nothing is shown.
        BaseIMEntity entity = (BaseIMEntity) JsonUtils.fromJson(voiceRoomId, BaseIMEntity.class);
        if (entity == null) {
            return;
        }

        OverallDialogManager.getInstance().showDialogFromIm(entity, activity, P2pVideoReceiveOverallDialogEntity.class);
    }

    @Override
    public void showUserInfoProtectedDialog(Activity activity, @NonNull UserInfoProtectedDialogListener listener) {
        // The dialog appears only for a live activity when AccountTool says the tip is not yet
        // marked; in every other case onConfirm runs at once, so callers cannot assume a dialog
        // was shown.
        if (ZAUtils.isContextAlive(activity) && !AccountTool.isUserInfoProtectedTip()) {
            // Each call replaces the stored reference, and an earlier dialog is not dismissed
            // here.
            userInfoTipDialog = new UserInfoProtectedTipDialog(activity);
            userInfoTipDialog.setListener(listener);
            userInfoTipDialog.show();
        } else {
            listener.onConfirm();
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Reflects only whether the stored dialog exists and is showing, not any account state.
        return userInfoTipDialog != null && userInfoTipDialog.isShowing();
    }

    @Override
    public void openUrl(Context context, String data) {
        // Logs the raw payload at debug level, then passes context and data unchanged to
        // ZAPushHandler.handlePush.
        LogUtils.debug("handlePush ------------- data =" + data);
        ZAPushHandler.getInstance().handlePush(context, data);
    }

    /**
     * Does nothing, so no other method here depends on it having run.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Ignores the entity.
     */
    @Override
    public void sendChatMessage(ChatMessageEntity entity) {

    }
}
