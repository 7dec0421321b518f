/*
 * The recommend endpoints of the API stand-in: the recommended users ("recommendUsers", each with
 * its work city) and the home banners ("banners", each with its module). recommend/recommendSids
 * answers the ids of the users of the asked work city (0: everywhere), the caller left out;
 * recommend/recommendListPlus answers the users of the comma-joined ids it is given, in that order;
 * banner/listBanners answers the banners of the asked module.
 */
package com.dalvebex.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class RecommendRoutes {

    private RecommendRoutes() {
    }

    public static void install(ApiStandIn api) {
        try {
            api.seed("/stubserver/recommend-seed.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        api.routes.put("recommend/recommendSids.do", (call, a) -> {
            String user = a.userOf(call);
            int city = Integer.parseInt(call.params.getOrDefault("workcity", "0"));
            JsonArray ids = new JsonArray();
            for (JsonElement e : a.table("recommendUsers").getAsJsonArray()) {
                JsonObject u = e.getAsJsonObject();
                String id = u.get("userId").getAsString();
                if (!id.equals(user) && (city == 0 || u.get("workCity").getAsInt() == city)) {
                    ids.add(id);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", ids);
            data.addProperty("refreshInterval", 0);
            return data;
        });
        api.routes.put("recommend/recommendListPlus.do", (call, a) -> {
            a.userOf(call);
            JsonArray list = new JsonArray();
            for (String sid : call.params.getOrDefault("sids", "").split(",")) {
                for (JsonElement e : a.table("recommendUsers").getAsJsonArray()) {
                    if (e.getAsJsonObject().get("userId").getAsString().equals(sid)) {
                        list.add(e);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        api.routes.put("banner/listBanners.do", (call, a) -> {
            String module = call.params.getOrDefault("module", "0");
            JsonArray list = new JsonArray();
            for (JsonElement e : a.table("banners").getAsJsonArray()) {
                if (e.getAsJsonObject().get("module").getAsString().equals(module)) {
                    list.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
    }
}
