/*
 * The live part's endpoints of the API stand-in (the app's API server can't be had): the seed file
 * stubserver/live-seed.json gives the rooms on air ("liveRooms"), the matchmakers ("liveMatchmakers"),
 * the live config ("liveConfig", answered with the caller's own live profile from "users"),
 * the word list the rooms filter comments with ("sensitiveWords") and the exclusive-room config.
 * The room lists answer the rooms a list type shows, leaving out those the app already has; the
 * search matches the matchmakers' nicknames and ids; comments are checked against the word list
 * and each danmaku sent is kept in "danmakuSent".
 */
package com.dalvebex.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public final class LiveRoutes {

    /** Rooms in one page of a live list. */
    public static final int PAGE_SIZE = 10;

    private LiveRoutes() {
    }

    public static void install(ApiStandIn api) throws IOException {
        api.seed("/stubserver/live-seed.json");
        api.routes.put("live/entrance/config.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject config = a.table("liveConfig").getAsJsonObject().deepCopy();
            JsonObject profile = a.table("users").getAsJsonObject().getAsJsonObject(user);
            JsonObject me = new JsonObject();
            me.addProperty("userId", Long.parseLong(user));
            if (profile != null) {
                me.add("userSid", profile.get("userSid"));
                me.add("nickname", profile.get("nickName"));
                me.add("gender", profile.get("gender"));
                me.add("age", profile.get("age"));
                me.add("location", profile.get("workcityStr"));
            }
            config.add("liveUserInfo", me);
            return config;
        });
        api.routes.put("live/entrance/list.do", (call, a) -> {
            a.userOf(call);
            int listType = intParam(call, "listType", 0);
            Set<String> shown = new HashSet<>();
            String anchorIds = call.params.get("anchorIds");
            if (anchorIds != null) {
                for (String id : anchorIds.split(",")) {
                    shown.add(id.trim());
                }
            }
            JsonArray page = new JsonArray();
            for (JsonElement room : rooms(a)) {
                JsonObject r = room.getAsJsonObject();
                if (page.size() < PAGE_SIZE && shows(listType, r.get("liveType").getAsInt())
                        && !shown.contains(r.get("anchorId").getAsString())) {
                    page.add(r);
                }
            }
            JsonObject data = new JsonObject();
            data.add("liveInfos", page);
            return data;
        });
        api.routes.put("live/entrance/coverInfo.do", (call, a) -> {
            a.userOf(call);
            JsonObject room = roomOf(a, call.params.get("anchorId"));
            if (room == null) {
                throw new ApiStandIn.ApiError("-9802003", "直播已结束");
            }
            return room;
        });
        api.routes.put("live/entrance/matchmakerSearch.do", (call, a) -> {
            a.userOf(call);
            String content = call.params.get("searchContent");
            JsonArray found = new JsonArray();
            if (content != null && !content.trim().isEmpty()) {
                String key = content.trim();
                for (JsonElement m : a.table("liveMatchmakers").getAsJsonArray()) {
                    JsonObject mm = m.getAsJsonObject();
                    if (mm.get("nickname").getAsString().contains(key) || mm.get("userId").getAsString().equals(key)) {
                        JsonObject result = mm.deepCopy();
                        JsonObject room = roomOf(a, mm.get("userId").getAsString());
                        result.addProperty("liveType", room == null ? 0 : room.get("liveType").getAsInt());
                        result.addProperty("anchorId", room == null ? 0 : room.get("anchorId").getAsLong());
                        found.add(result);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("matchmakerSearchInfos", found);
            return data;
        });
        api.routes.put("live/entrance/sentensiveWord.do", (call, a) -> {
            JsonObject words = a.table("sensitiveWords").getAsJsonObject();
            long known = Long.parseLong(call.params.getOrDefault("lastModifyTime", "0"));
            JsonObject data = new JsonObject();
            long modified = words.get("lastModifyTime").getAsLong();
            data.addProperty("lastModifyTime", modified);
            // A client that already holds this list gets no words back.
            data.addProperty("wordsRegular", known >= modified ? "" : words.get("wordsRegular").getAsString());
            return data;
        });
        api.routes.put("live/room/auditComment.do", (call, a) -> {
            a.userOf(call);
            JsonObject data = new JsonObject();
            data.addProperty("pass", !sensitive(a, call.params.get("content")));
            return data;
        });
        api.routes.put("live/room/danmu.do", (call, a) -> {
            String user = a.userOf(call);
            String content = call.params.get("content");
            if (content == null || content.trim().isEmpty()) {
                throw new ApiStandIn.ApiError("-9801001", "请输入内容");
            }
            if (sensitive(a, content)) {
                throw new ApiStandIn.ApiError("-9801002", "内容包含敏感词，发送失败");
            }
            synchronized (a) {
                JsonElement sent = a.table("danmakuSent");
                JsonArray list = sent == null ? new JsonArray() : sent.getAsJsonArray();
                JsonObject kept = new JsonObject();
                kept.addProperty("userId", user);
                for (String field : new String[]{"chatRoomId", "anchorId", "content", "atUsers", "liveType"}) {
                    kept.addProperty(field, call.params.get(field));
                }
                list.add(kept);
                a.put("danmakuSent", list);
            }
            return null;
        });
    }

    /** The live types a list type shows (the rooms LiveListFragment keeps for its type). */
    static boolean shows(int listType, int liveType) {
        switch (listType) {
            case 1:
                return liveType == 2 || liveType == 9;
            case 2:
            case 3:
            case 4:
                return liveType == 3 || liveType == 4 || liveType == 5;
            case 7:
                return liveType == 7 || liveType == 8;
            default:
                return liveType == 1 || liveType == 2 || liveType == 9;
        }
    }

    private static JsonArray rooms(ApiStandIn a) {
        return a.table("liveRooms").getAsJsonArray();
    }

    private static JsonObject roomOf(ApiStandIn a, String anchorId) {
        for (JsonElement room : rooms(a)) {
            if (room.getAsJsonObject().get("anchorId").getAsString().equals(anchorId)) {
                return room.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean sensitive(ApiStandIn a, String content) {
        String regex = a.table("sensitiveWords").getAsJsonObject().get("wordsRegular").getAsString();
        return content != null && !regex.isEmpty() && Pattern.compile(regex).matcher(content).find();
    }

    private static int intParam(ApiStandIn.Call call, String name, int fallback) {
        String value = call.params.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }
}
