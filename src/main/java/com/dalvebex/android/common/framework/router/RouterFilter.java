/*
 * Decides the check from whether the account is a white-list user; the type argument is not used.
 */
package com.dalvebex.android.common.framework.router;

import com.dalvebex.android.common.manager.AccountManager;

public class RouterFilter {

    public static boolean isLoggedIn(int type) {
       return AccountManager.getInstance().isWhiteListUser();
    }
}
