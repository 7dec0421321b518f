/*
 * The main screen's endpoints of the API stand-in that the account part does not answer (it answers
 * the app config, the app-open record and the static/business configs): the bottom tabs' red dots of
 * the logged-in user ("footTabStatus", empty when the store holds none).
 */
package com.dalvebex.android.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AppRoutes {

    private AppRoutes() {
    }

    public static void install(ApiStandIn api) {
        api.routes.put("system/getFootTabStatusInfo.do", (call, a) -> {
            a.userOf(call);
            JsonElement status = a.table("footTabStatus");
            return status != null ? status : new JsonObject();
        });
    }
}
