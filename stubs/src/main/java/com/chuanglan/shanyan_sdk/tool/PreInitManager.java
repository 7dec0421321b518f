// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): its pre-init, which fetches the SDK's
// remote settings; there is no ChuangLan server here, so there is nothing to fetch.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class PreInitManager {

    private static final PreInitManager INSTANCE = new PreInitManager();

    public static PreInitManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, ExecutorService executor) {
    }

    public void startPreInit() {
    }
}
