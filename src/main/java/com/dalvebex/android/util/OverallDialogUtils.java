/*
 * Decides whether a global dialog may be shown, using a first-login flag, the activity stack and
 * the feature state of six router-provided modules. With the flag unset the answer is true at
 * once. With it set, any one of five listed activities in the stack also gives true without
 * consulting the modules. Only when none of them is open, and every module reports its feature
 * off, does it return false.
 */
package com.dalvebex.android.util;

import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IAppProvider;
import com.dalvebex.android.common.interfaces.iprovider.IGiftProvider;
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider;
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider;
import com.dalvebex.android.common.interfaces.iprovider.IMineProvider;
import com.dalvebex.android.common.interfaces.iprovider.IMomentProvider;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.media_manager.activity.CropAvatarActivity;
import com.dalvebex.android.common.media_manager.activity.take_avatar.TakeAvatarActivity;
import com.dalvebex.android.ui.AllocateHnActivity;
import com.dalvebex.android.ui.overall_dialog.P2pVideoReceiveDialog;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.talreren.base.ActivityManager;

public class OverallDialogUtils {

    /**
     * 标志未设置、存在下列任一页面或任一模块返回 true 时返回 true，否则返回 false
     */
    public static boolean canShowDialog() {
        // tabAvailable starts true, so every path except the all-modules-off case below returns
        // true.
        boolean isFirstLaunched = AccountManager.getInstance().isFirstLoginFlag();
        boolean tabAvailable = true;
        if (!isFirstLaunched) {
            return true;
        }
        if (!ActivityManager.getInstance().containsActivityOfClass(P2pVideoReceiveDialog.class)
                && !ActivityManager.getInstance().containsActivityOfClass(MotionLivenessActivity.class)
                && !ActivityManager.getInstance().containsActivityOfClass(TakeAvatarActivity.class)
                && !ActivityManager.getInstance().containsActivityOfClass(CropAvatarActivity.class)
                && !ActivityManager.getInstance().containsActivityOfClass(AllocateHnActivity.class)) {
            // The six provider lookups happen only on this branch, so they are skipped while one
            // of the listed activities is open.
            IAppProvider appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
            IMomentProvider momentProvider = (IMomentProvider) RouterManager.getProvider("/module_moment/provider/MomentProvider");
            ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
            IMineProvider mineProvider = (IMineProvider) RouterManager.getProvider("/module_mine/provider/MineProvider");
            IMessageProvider messageProvider = (IMessageProvider) RouterManager.getProvider("/module_message/provider/MessageProvider");
            IGiftProvider iGiftProvider = (IGiftProvider) RouterManager.getProvider("/module_gift_impl/provider/GiftProvider");

            // All six checks must be negative for false; e.g. logged out with only the live
            // feature open still yields true.
            if (!appProvider.isLoggedIn()
                    && !momentProvider.isMomentEnabled()
                    && !liveProvider.isLiveOpen()
                    && !mineProvider.isMineTabShown()
                    && !messageProvider.isMessageEnabled()
                    && !iGiftProvider.isGiftEnabled()) {
                tabAvailable = false;
            }
        }
        return tabAvailable;
    }


}
