/*
 * Holds bottom-tab badge state from the server and decides whether the hot-moment red dot appears.
 * The dot also depends on how many times the app was launched today and on a per-user daily
 * display count kept in preferences as "date,count". recordHotRedDotShown should be called each
 * time the dot is shown so the daily limit of three holds.
 */
package com.dalvebex.android.common.entity;

import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.AccountTool;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.PreferenceUtil;

import java.util.Date;

public class FootTabStatusInfoEntity extends ZAResponse.Data {
    public static final long serialVersionUID = -3590829085973308340L;
    // 热门圈子是否更新
    public boolean hasNewHotMoment;
    // 未读消息
    public int unreadMsg;
    // 新动态
    public int unreadMomentMsg;
    public boolean mineRedDot;

    /**
     * Any count above zero counts as unread; zero or a negative value does not.
     */
    public boolean hasUnreadMoment() {
        return unreadMomentMsg > 0;
    }

    /**
     * 是否应该展示圈子热门小红点
     *
     * @return true：显示
     */
    public boolean shouldShowHotMomentDot() {
        if (!hasNewHotMoment) {
            return false;
        }
        // 启动次数
        int startCount = AccountTool.getStartAppCountToday();
        // On the first launch of the day the dot is held back even when the server reports new hot
        // moments.
        if (startCount == 1) {
            return false;
        }

        int showCount = getTodayHotRedDotShowCount();
        // Example: a stored "<today>,2" gives 2, so the dot shows; after one more record the count
        // is 3 and the dot stays hidden for the rest of the day.
        return showCount < 3;
    }

    /**
     * 今日圈子热门小红点已展示次数，存储格式为"日期,次数"
     */
    public static int getTodayHotRedDotShowCount() {
        // The preference key ends in the user ID, so each account keeps its own count.
        String prefKey = "moment_hot_red_dot_show_count" + AccountManager.getInstance().getUserId();
        String jsonStr = PreferenceUtil.getString(BaseApplication.getAppContext(), prefKey, "");

        if (!TextUtils.isEmpty(jsonStr)) {
            String[] str = jsonStr.split(",");
            String dateStr = str[0];
            Date date = DateUtils.parseDate(dateStr, "yyyy-MM-dd");
            if (DateUtils.isToday(date)) {
                // A stored value dated any day other than today falls through and counts as 0; a
                // value with no comma makes str[1] throw.
                return Integer.valueOf(str[1]);
            }
        }
        return 0;
    }

    /**
     * 记录圈子热门小红点展示次数
     */
    public static void recordHotRedDotShown() {
        // Reads and then rewrites the count; a count from a past day reads as 0, so the first
        // record of a new day stores 1.
        int count = getTodayHotRedDotShowCount();
        count++;

        String prefKey = "moment_hot_red_dot_show_count" + AccountManager.getInstance().getUserId();
        // getTodayHotRedDotShowCount reads the part before the comma as a yyyy-MM-dd date.
        String value = DateUtils.getCurrentDate() + "," + count;
        PreferenceUtil.putValue(BaseApplication.getAppContext(), prefKey, value);
    }
}
