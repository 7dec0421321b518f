/*
 * The main screen's endpoints of the API stand-in: the signed-in user's app config ("appConfigs":
 * user id -> config; a user without one gets just his id), the app-open record (each kept in
 * "appRecords" with its user, if any, and type), the business and static configs ("businessConfig",
 * "staticConfig") and the bottom tabs' red dots ("footTabStatus"). The app config route yields to one
 * a part declared before (the account part answers it too).
 */
package com.dalvebex.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AppRoutes {

    private AppRoutes() {
    }

    public static void install(ApiStandIn api) {
        api.routes.putIfAbsent("system/appConfig.do", (call, a) -> {
            String user = a.userOf(call);
            JsonElement configs = a.table("appConfigs");
            if (configs != null && configs.getAsJsonObject().has(user)) {
                return configs.getAsJsonObject().get(user);
            }
            JsonObject config = new JsonObject();
            config.addProperty("userId", Long.parseLong(user));
            return config;
        });
        api.routes.put("system/appRecord.do", (call, a) -> {
            JsonObject record = new JsonObject();
            String token = call.cookies.get("token");
            JsonElement sessions = a.table("sessions");
            if (token != null && sessions != null && sessions.getAsJsonObject().has(token)) {
                record.add("userId", sessions.getAsJsonObject().get(token));
            }
            record.addProperty("type", call.params.get("type"));
            synchronized (a) {
                JsonElement records = a.table("appRecords");
                if (records == null) {
                    records = new JsonArray();
                    a.put("appRecords", records);
                }
                records.getAsJsonArray().add(record);
            }
            JsonObject data = new JsonObject();
            data.addProperty("msg", "");
            return data;
        });
        api.routes.put("config/businessConfig.do", (call, a) -> orEmpty(a.table("businessConfig")));
        api.routes.put("system/staticConfig.do", (call, a) -> orEmpty(a.table("staticConfig")));
        api.routes.put("system/getFootTabStatusInfo.do", (call, a) -> {
            a.userOf(call);
            return orEmpty(a.table("footTabStatus"));
        });
    }

    private static JsonElement orEmpty(JsonElement table) {
        return table != null ? table : new JsonObject();
    }
}
