/*
 * Turns an unread count into badge text, capped at "99+".
 */
package com.dalvebex.android.common.utils;

public class UnreadCountUtils {
    private static final String MAX_UNREAD_COUNT = "99+";

    /**
     * @return 获取显示的未读消息数量，返回 null 无需显示
     */
    public static String formatUnreadCount(int unreadCount) {
        String unreadCountTxt;
        // For example, 150 gives "99+", 5 gives "5", and 0 or any negative count gives null.
        if (unreadCount > 99) {
            unreadCountTxt = MAX_UNREAD_COUNT;
        } else if (unreadCount > 0) {
            unreadCountTxt = String.valueOf(unreadCount);
        } else {
            unreadCountTxt = null;
        }
        return unreadCountTxt;
    }
}
