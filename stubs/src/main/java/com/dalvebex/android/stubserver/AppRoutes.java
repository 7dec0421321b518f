/*
 * The main screen's and the platform's endpoints of the API stand-in that the account part does not
 * answer (it answers the app config, the app-open record and the static/business configs): the
 * bottom tabs' red dots of the logged-in user ("footTabStatus", empty when the store holds none), the
 * data dictionary, plugins, share tokens (the inviter's avatar from her card) and the calls whose
 * answer carries no data (kept, as every call is). It also stands in for the web hosts (za.web.url: the H5 page list and a small page for
 * each of its keys) and the log and monitor hosts (za.log.url), seeded from stubserver/app-seed.json.
 */
package com.dalvebex.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class AppRoutes {

    private AppRoutes() {
    }

    public static void install(ApiStandIn api) throws IOException {
        api.seed("/stubserver/app-seed.json");
        api.routes.put("system/getFootTabStatusInfo.do", (call, a) -> {
            a.userOf(call);
            JsonElement status = a.table("footTabStatus");
            return status != null ? status : new JsonObject();
        });
        for (String path : new String[]{"config/reportConfig.do", "system/sceneSwitch.do",
                "log/logTransferDc.do", "share/shareSuccess.do", "live/popup/popupFeedback.do", "live/im/connectIMError.do",
                "taskCenter/receiveReward.do", "monitor/batchCollect.do", "monitor/upload.do", "web_monitor"}) {
            api.routes.put(path, (call, a) -> null);
        }
        api.routes.put("recommend/reportLocation.do", (call, a) -> {
            a.merge("locations", Collections.singletonMap(a.userOf(call), call.params.get("longitude") + "," + call.params.get("latitude")));
            return new JsonObject();
        });
        api.routes.put("shareToken/queryTokenInfo.do", (call, a) -> {
            a.userOf(call);
            JsonElement token = a.table("shareTokens").getAsJsonObject().get(call.params.get("token"));
            if (token == null) {
                throw new ApiStandIn.ApiError("-1", "口令已失效");
            }
            JsonObject info = token.deepCopy().getAsJsonObject();
            info.addProperty("linkURL", a.server.url("/" + info.get("linkURL").getAsString()).toString());
            info.add("avatarURL", a.card(info.get("userId").getAsString()).get("avatarURL"));
            return info;
        });
        api.routes.put("system/pluginList.do", (call, a) -> {
            JsonObject list = a.table("plugins").deepCopy().getAsJsonObject();
            for (JsonElement plugin : list.getAsJsonArray("pluginList")) {
                for (JsonElement url : plugin.getAsJsonObject().getAsJsonArray("pluginUrls")) {
                    JsonObject pluginUrl = url.getAsJsonObject();
                    pluginUrl.addProperty("pluginUrl", a.server.url("/" + pluginUrl.get("pluginUrl").getAsString()).toString());
                }
            }
            return list;
        });
        // A plugin file as the server hosts it: an archive that carries no signature.
        api.routes.put("plugin/plugin-1.apk", (call, a) -> new MockResponse()
                .setHeader("Content-Type", "application/vnd.android.package-archive").setBody("unsigned plugin archive"));
        // The web hosts: the H5 page list (WhiteListEntity) naming a page on this server for each key.
        api.routes.put("client/config/page.json", (call, a) -> {
            JsonObject keys = new JsonObject();
            for (Map.Entry<String, JsonElement> page : a.table("h5Pages").getAsJsonObject().entrySet()) {
                keys.addProperty(page.getKey(), a.server.url("/h5/" + page.getKey() + ".html").toString());
            }
            JsonObject list = new JsonObject();
            JsonArray domains = new JsonArray();
            domains.add(a.server.getHostName());
            list.add("domains", domains);
            list.add("url_key", keys);
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(list.toString());
        });
        // Each page shows its title, and its body where the store holds one ({web}: this server;
        // {inviteCode}: the invite code of the user whose token cookie the page is fetched with).
        for (Map.Entry<String, JsonElement> page : api.table("h5Pages").getAsJsonObject().entrySet()) {
            String title = page.getValue().getAsString();
            JsonElement body = api.table("h5Bodies").getAsJsonObject().get(page.getKey());
            api.routes.put("h5/" + page.getKey() + ".html", (call, a) -> new MockResponse()
                    .setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                            + "<body><h1>" + title + "</h1>"
                            + (body == null ? "" : body.getAsString().replace("{web}", a.server.url("/").toString())
                                    .replace("{inviteCode}", body.getAsString().contains("{inviteCode}") ? "QYH" + a.userOf(call) : ""))
                            + "</body></html>"));
        }
    }
}
