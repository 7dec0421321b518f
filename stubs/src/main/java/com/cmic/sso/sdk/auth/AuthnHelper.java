// Stand-in for China Mobile's carrier login SDK (com.cmic.sso, not served): its cached login credential
// ("scrip"); the stand-in caches none.
package com.cmic.sso.sdk.auth;

import android.content.Context;

public class AuthnHelper {

    private static final AuthnHelper INSTANCE = new AuthnHelper();

    public static AuthnHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void delScrip() {
    }
}
