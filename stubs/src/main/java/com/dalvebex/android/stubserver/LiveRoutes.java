/*
 * The live part's endpoints of the API stand-in (the app's API server can't be had): the seed file
 * stubserver/live-seed.json gives the live tables and the simple routes; the routes below answer from
 * the store and from what the app posted.
 */
package com.dalvebex.android.stubserver;

import java.io.IOException;

public final class LiveRoutes {

    private LiveRoutes() {
    }

    public static void install(ApiStandIn api) throws IOException {
        api.seed("/stubserver/live-seed.json");
    }
}
