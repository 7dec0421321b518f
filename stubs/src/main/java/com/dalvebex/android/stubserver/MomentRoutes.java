/*
 * The moment endpoints of the API stand-in beyond the feeds that api-seed.json reads: a moment's
 * detail (found in the feeds' tables or among the published ones), praising it (the praisers of each
 * moment are kept in "momentPraisers": a praise adds the caller, status 0 takes the praise back),
 * its comments (kept per moment in "momentComments" and listed newest first), and publishing
 * (kept in "publishedMoments" with the caller as author, and listed at the top of the latest feed).
 */
package com.dalvebex.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class MomentRoutes {

    private MomentRoutes() {
    }

    public static void install(ApiStandIn api) {
        api.put("momentPraisers", new JsonObject());
        api.put("momentComments", new JsonObject());
        api.put("publishedMoments", new JsonArray());
        api.routes.put("moment/getMomentDetail.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject moment = find(a, call.params.get("momentID"));
            if (moment == null) {
                throw new ApiStandIn.ApiError("-9811001", "动态已删除");
            }
            return withPraise(a, moment, user);
        });
        api.routes.put("moment/toggleMomentPraise.do", (call, a) -> {
            String user = a.userOf(call);
            String id = call.params.get("momentID");
            synchronized (a) {
                JsonArray praisers = listOf(a.table("momentPraisers").getAsJsonObject(), id);
                JsonElement me = new com.google.gson.JsonPrimitive(user);
                praisers.remove(me);
                if (!"0".equals(call.params.get("status"))) {
                    praisers.add(me);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("msg", "操作成功");
            return data;
        });
        api.routes.put("moment/commentMoment.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject comment = new JsonObject();
            synchronized (a) {
                JsonObject all = a.table("momentComments").getAsJsonObject();
                int count = 0;
                for (String key : all.keySet()) {
                    count += all.getAsJsonArray(key).size();
                }
                comment.addProperty("commentID", 5001 + count);
                comment.addProperty("memberID", Long.parseLong(user));
                comment.addProperty("content", call.params.get("content"));
                comment.addProperty("repliedMemberID", Long.parseLong(call.params.getOrDefault("repliedMemberID", "0")));
                comment.addProperty("commentTime", System.currentTimeMillis());
                listOf(all, call.params.get("momentID")).add(comment);
            }
            JsonObject data = new JsonObject();
            data.add("commentID", comment.get("commentID"));
            return data;
        });
        api.routes.put("moment/getMomentComment.do", (call, a) -> {
            a.userOf(call);
            JsonArray kept = listOf(a.table("momentComments").getAsJsonObject(), call.params.get("momentID"));
            JsonArray list = new JsonArray();
            for (int i = kept.size() - 1; i >= 0; i--) {
                list.add(kept.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("hasNext", false);
            return data;
        });
        api.routes.put("moment/myMomentManagePage.do", (call, a) -> momentsOf(a, a.userOf(call)));
        api.routes.put("moment/getObjectMoments.do", (call, a) -> {
            a.userOf(call);
            return momentsOf(a, call.params.get("objectID"));
        });
        api.routes.put("moment/publish.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject moment = new JsonObject();
            synchronized (a) {
                JsonArray published = a.table("publishedMoments").getAsJsonArray();
                moment.addProperty("momentID", 9001 + published.size());
                moment.addProperty("memberID", Long.parseLong(user));
                for (java.util.Map.Entry<String, String> field : call.params.entrySet()) {
                    String value = field.getValue();
                    if (value != null && (value.startsWith("[") || value.startsWith("{"))) {
                        moment.add(field.getKey(), com.google.gson.JsonParser.parseString(value));
                    } else if (value != null && !value.equals("null")) {
                        moment.addProperty(field.getKey(), value);
                    }
                }
                moment.addProperty("publishTime", System.currentTimeMillis());
                published.add(moment);
            }
            return moment;
        });
        installMomA(api);
        installMomB(api);
        installMomC(api);
    }

    /**
     * The praise list of a moment's detail: the users who praise it now (latest first), each with
     * the profile the store keeps of them, a page at a time.
     */
    static void installMomA(ApiStandIn api) {
        api.routes.put("moment/getMomentPraise.do", (call, a) -> {
            a.userOf(call);
            JsonArray praisers = listOf(a.table("momentPraisers").getAsJsonObject(), call.params.get("momentID"));
            JsonObject users = a.table("users").getAsJsonObject();
            int page = Integer.parseInt(call.params.getOrDefault("page", "1"));
            int size = Integer.parseInt(call.params.getOrDefault("pageSize", "20"));
            JsonArray list = new JsonArray();
            int from = (page - 1) * size;
            for (int i = praisers.size() - 1 - from; i >= 0 && list.size() < size; i--) {
                String id = praisers.get(i).getAsString();
                JsonObject user = users.has(id) ? users.getAsJsonObject(id).deepCopy() : new JsonObject();
                user.addProperty("userId", Long.parseLong(id));
                list.add(user);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("hasNext", praisers.size() > from + size);
            return data;
        });
    }

    /** Deleting one of my moments: only its author may take it out of "publishedMoments". */
    static void installMomB(ApiStandIn api) {
        api.routes.put("moment/deleteMoment.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonArray published = a.table("publishedMoments").getAsJsonArray();
                for (int i = 0; i < published.size(); i++) {
                    JsonObject moment = published.get(i).getAsJsonObject();
                    if (moment.get("momentID").getAsString().equals(call.params.get("momentID"))) {
                        if (!moment.get("memberID").getAsString().equals(user)) {
                            break;
                        }
                        published.remove(i);
                        return new JsonObject();
                    }
                }
            }
            throw new ApiStandIn.ApiError("-9811001", "动态已删除");
        });
    }

    /**
     * mom-c: the interaction check that the publish screen makes before it publishes. A user listed
     * in interactUnverifiedUsers must first verify the identity (-981303).
     */
    static void installMomC(ApiStandIn api) {
        api.put("interactUnverifiedUsers", new JsonArray());
        api.routes.put("interact/interactLimit.do", (call, a) -> {
            String user = a.userOf(call);
            for (JsonElement unverified : a.table("interactUnverifiedUsers").getAsJsonArray()) {
                if (unverified.getAsString().equals(user)) {
                    throw new ApiStandIn.ApiError("-981303", "请先完成实名认证");
                }
            }
            return null;
        });
    }

    static JsonObject momentsOf(ApiStandIn a, String author) {
        JsonArray list = new JsonArray();
        JsonArray published = a.table("publishedMoments").getAsJsonArray();
        for (int i = published.size() - 1; i >= 0; i--) {
            JsonObject moment = published.get(i).getAsJsonObject();
            if (moment.get("memberID").getAsString().equals(author)) {
                list.add(moment);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("hasNext", false);
        return data;
    }

    static JsonObject find(ApiStandIn a, String id) {
        for (String table : new String[]{"latestMoments", "hotMoments", "friendMoments"}) {
            JsonElement t = a.table(table);
            if (t != null && t.isJsonObject() && t.getAsJsonObject().has("list")) {
                for (JsonElement e : t.getAsJsonObject().getAsJsonArray("list")) {
                    if (e.getAsJsonObject().get("momentID").getAsString().equals(id)) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        for (JsonElement e : a.table("publishedMoments").getAsJsonArray()) {
            if (e.getAsJsonObject().get("momentID").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject withPraise(ApiStandIn a, JsonObject moment, String user) {
        JsonObject copy = moment.deepCopy();
        JsonArray praisers = listOf(a.table("momentPraisers").getAsJsonObject(), copy.get("momentID").getAsString());
        int base = copy.has("praiseCount") ? copy.get("praiseCount").getAsInt() : 0;
        copy.addProperty("praiseCount", base + praisers.size());
        copy.addProperty("hasPraised", praisers.contains(new com.google.gson.JsonPrimitive(user)));
        JsonArray comments = listOf(a.table("momentComments").getAsJsonObject(), copy.get("momentID").getAsString());
        int commented = copy.has("commentCount") ? copy.get("commentCount").getAsInt() : 0;
        copy.addProperty("commentCount", commented + comments.size());
        return copy;
    }

    static JsonArray listOf(JsonObject table, String key) {
        if (!table.has(key)) {
            table.add(key, new JsonArray());
        }
        return table.getAsJsonArray(key);
    }
}
