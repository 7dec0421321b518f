/*
 * The moment endpoints of the API stand-in: the feeds (the latest feed lists the published moments
 * first, newest first, then the seeded ones; the hot feed of a topic lists the moments of that
 * topic, with the topic; the friends feed lists the moments of the caller's friends, "friends"
 * of MessageRoutes; each feed's rows, like a moment's detail, carry the praises and comments the
 * store keeps), a moment's detail (found in the feeds' tables or among the published ones),
 * praising it (the praisers of each moment are kept in "momentPraisers": a praise adds the
 * caller, status 0 takes the praise back), its comments (kept per moment in "momentComments",
 * listed newest first, each with its writer's profile, praised through "commentPraisers" and
 * deleted by its writer or the moment's author), publishing (kept in "publishedMoments" under the
 * id after the last one given, "lastMomentID", with the caller as author, sid and profile, the
 * topic it was posted into, its uploaded files' addresses and, for a video, the snapshot the
 * server makes: the placeholder picture), and the moments of one author. moment-seed.json adds the
 * users who write the seeded moments, the video moments of a video topic (their video and snapshot
 * files on this server), a topic's moment and the capture screen's filters.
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
        api.put("lastMomentID", new com.google.gson.JsonPrimitive(9000));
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
                author(a, comment, user);
                comment.addProperty("content", call.params.get("content"));
                String replied = call.params.getOrDefault("repliedMemberID", "0");
                comment.addProperty("repliedMemberID", Long.parseLong(replied));
                if (!"0".equals(replied)) {
                    comment.add("repliedNickname", a.card(replied).get("nickname"));
                }
                comment.addProperty("commentTime", System.currentTimeMillis());
                listOf(all, call.params.get("momentID")).add(comment);
            }
            JsonObject data = new JsonObject();
            data.add("commentID", comment.get("commentID"));
            return data;
        });
        api.routes.put("moment/getMomentComment.do", (call, a) -> {
            String user = a.userOf(call);
            JsonArray kept = listOf(a.table("momentComments").getAsJsonObject(), call.params.get("momentID"));
            JsonArray list = new JsonArray();
            for (int i = kept.size() - 1; i >= 0; i--) {
                JsonObject comment = kept.get(i).getAsJsonObject().deepCopy();
                JsonArray praisers = listOf(a.table("commentPraisers").getAsJsonObject(), comment.get("commentID").getAsString());
                comment.addProperty("praiseCount", praisers.size());
                comment.addProperty("hasPraised", praisers.contains(new com.google.gson.JsonPrimitive(user)));
                list.add(comment);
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
                int id = a.table("lastMomentID").getAsInt() + 1;
                a.put("lastMomentID", new com.google.gson.JsonPrimitive(id));
                moment.addProperty("momentID", id);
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
                author(a, moment, user);
                // The uploaded files are answered by their address on this server, which serves them (photo/*).
                served(moment.get("photos"), "photoName", "photoURL", a.server.url("/photo/").toString());
                served(moment.get("audio"), "audioName", "audioName", a.server.url("/photo/").toString());
                served(moment.get("shortVideo"), "videoName", "videoName", a.server.url("/photo/").toString());
                // The server makes a posted video's snapshot (the app sends none): here the placeholder
                // picture of the seeded video moment's, served at video/moment-<id>.jpg.
                if (moment.get("shortVideo") != null && moment.get("shortVideo").isJsonObject()) {
                    String snapshot = "video/moment-" + id + ".jpg";
                    a.routes.put(snapshot, (files, server) -> AccountRoutes.placeholder());
                    moment.getAsJsonObject("shortVideo").addProperty("videoSnapShotName", a.server.url("/" + snapshot).toString());
                }
                for (JsonElement topic : a.table("topics").getAsJsonObject().getAsJsonArray("list")) {
                    if (topic.getAsJsonObject().get("topicID").getAsString().equals(call.params.get("topicID"))) {
                        moment.add("topic", topic);
                    }
                }
                guests(a, moment);
                published.add(moment);
            }
            return moment;
        });
        installMomA(api);
        installMomB(api);
        installMomC(api);
        installFeeds(api);
    }

    /** The feeds from the store and the published moments, comment praise and deletion, filters. */
    static void installFeeds(ApiStandIn api) {
        byte[] clip;
        try {
            api.seed("/stubserver/moment-seed.json");
            clip = LiveRoutes.clip();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject users = api.table("users").getAsJsonObject();
        for (java.util.Map.Entry<String, JsonElement> user : api.table("momentUsers").getAsJsonObject().entrySet()) {
            users.add(user.getKey(), user.getValue());
        }
        api.put("commentPraisers", new JsonObject());
        // Each seeded video and its snapshot are files on this server ({web}): the one short clip
        // (LiveRoutes.clip) and a placeholder image, as a seeded avatar is.
        for (JsonElement video : api.table("momentVideos").getAsJsonArray()) {
            JsonObject files = video.getAsJsonObject().getAsJsonObject("shortVideo");
            LiveRoutes.serveClip(api, files.get("videoName").getAsString(), clip);
            api.routes.put(files.get("videoSnapShotName").getAsString().replace("{web}", ""), (call, a) -> AccountRoutes.placeholder());
        }
        api.routes.put("moment/getLatestMoments.do", (call, a) -> {
            JsonArray list = new JsonArray();
            synchronized (a) {
                JsonArray published = a.table("publishedMoments").getAsJsonArray();
                for (int i = published.size() - 1; i >= 0; i--) {
                    list.add(published.get(i));
                }
                list.addAll(seededVideos(a));
                list.addAll(a.table("latestMoments").getAsJsonObject().getAsJsonArray("list"));
            }
            return pageAfter(praised(a, list, a.userOf(call)), call.params.get("lastMomentID"), a.table("latestMoments").getAsJsonObject().get("hasNext").getAsBoolean());
        });
        api.routes.put("moment/getFriendMoments.do", (call, a) -> {
            String user = a.userOf(call);
            JsonArray list = new JsonArray();
            for (JsonElement moment : allMoments(a)) {
                if (MessageRoutes.areFriends(a, user, moment.getAsJsonObject().get("memberID").getAsString())) {
                    list.add(moment);
                }
            }
            return pageAfter(praised(a, list, user), call.params.get("lastMomentID"), false);
        });
        api.routes.put("moment/getHotMoments.do", (call, a) -> {
            String user = a.userOf(call);
            String topic = call.params.getOrDefault("topicID", "0");
            if ("0".equals(topic)) {
                JsonObject hot = a.table("hotMoments").getAsJsonObject().deepCopy();
                hot.add("list", praised(a, hot.getAsJsonArray("list"), user));
                return hot;
            }
            JsonArray list = new JsonArray();
            for (JsonElement moment : allMoments(a)) {
                JsonElement of = moment.getAsJsonObject().get("topic");
                if (of != null && of.isJsonObject() && of.getAsJsonObject().get("topicID").getAsString().equals(topic)) {
                    list.add(moment);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", praised(a, list, user));
            data.addProperty("hasNext", false);
            for (JsonElement entry : a.table("topics").getAsJsonObject().getAsJsonArray("list")) {
                if (entry.getAsJsonObject().get("topicID").getAsString().equals(topic)) {
                    data.add("topic", entry);
                }
            }
            return data;
        });
        api.routes.put("moment/toggleMomentCommentPraise.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonArray praisers = listOf(a.table("commentPraisers").getAsJsonObject(), call.params.get("commentID"));
                JsonElement me = new com.google.gson.JsonPrimitive(user);
                praisers.remove(me);
                if (!"0".equals(call.params.get("status"))) {
                    praisers.add(me);
                }
            }
            return null;
        });
        api.routes.put("moment/deleteMomentComment.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject all = a.table("momentComments").getAsJsonObject();
                for (String momentId : all.keySet()) {
                    JsonArray comments = all.getAsJsonArray(momentId);
                    for (int i = 0; i < comments.size(); i++) {
                        JsonObject comment = comments.get(i).getAsJsonObject();
                        if (comment.get("commentID").getAsString().equals(call.params.get("commentID"))) {
                            JsonObject moment = find(a, momentId);
                            if (!comment.get("memberID").getAsString().equals(user)
                                    && (moment == null || !moment.get("memberID").getAsString().equals(user))) {
                                throw new ApiStandIn.ApiError("-9811002", "无权删除该评论");
                            }
                            comments.remove(i);
                            return null;
                        }
                    }
                }
            }
            throw new ApiStandIn.ApiError("-9811003", "评论已删除");
        });
    }

    /** The moments after the one with the given id (the first page without one). */
    static JsonObject pageAfter(JsonArray all, String lastId, boolean hasNext) {
        JsonArray list = new JsonArray();
        boolean after = lastId == null || "0".equals(lastId);
        for (JsonElement moment : all) {
            if (after) {
                list.add(moment);
            } else {
                after = moment.getAsJsonObject().get("momentID").getAsString().equals(lastId);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("hasNext", hasNext && list.size() > 0);
        return data;
    }

    /** The seeded video moments with their files' addresses on this server. */
    static JsonArray seededVideos(ApiStandIn a) {
        return com.google.gson.JsonParser.parseString(a.table("momentVideos").toString().replace("{web}", a.server.url("/").toString())).getAsJsonArray();
    }

    /** Every moment the store holds: the published ones (newest first), then the seeded ones. */
    static JsonArray allMoments(ApiStandIn a) {
        JsonArray all = new JsonArray();
        java.util.Set<String> ids = new java.util.HashSet<>();
        synchronized (a) {
            JsonArray published = a.table("publishedMoments").getAsJsonArray();
            JsonArray seeded = new JsonArray();
            for (int i = published.size() - 1; i >= 0; i--) {
                seeded.add(published.get(i));
            }
            seeded.addAll(seededVideos(a));
            seeded.addAll(a.table("topicMoments").getAsJsonArray());
            for (String table : new String[]{"latestMoments", "hotMoments", "friendMoments"}) {
                seeded.addAll(a.table(table).getAsJsonObject().getAsJsonArray("list"));
            }
            for (JsonElement moment : seeded) {
                if (ids.add(moment.getAsJsonObject().get("momentID").getAsString())) {
                    all.add(moment);
                }
            }
        }
        return all;
    }

    /**
     * The praise list of a moment's detail: the users who praise it now (latest first), each as her
     * card shows her (PraiseUserInfo's fields), a page at a time.
     */
    static void installMomA(ApiStandIn api) {
        api.routes.put("moment/getMomentPraise.do", (call, a) -> {
            a.userOf(call);
            JsonArray praisers = listOf(a.table("momentPraisers").getAsJsonObject(), call.params.get("momentID"));
            int page = Integer.parseInt(call.params.getOrDefault("page", "1"));
            int size = Integer.parseInt(call.params.getOrDefault("pageSize", "20"));
            JsonArray list = new JsonArray();
            int from = (page - 1) * size;
            for (int i = praisers.size() - 1 - from; i >= 0 && list.size() < size; i--) {
                JsonObject card = a.card(praisers.get(i).getAsString());
                JsonObject user = new JsonObject();
                for (String[] field : new String[][]{{"userId", "userId"}, {"userSid", "userSid"}, {"avatarURL", "avatarUrl"}, {"gender", "gender"}, {"nickname", "nickName"}, {"age", "age"}, {"location", "provinceName"}}) {
                    user.add(field[1], card.get(field[0]));
                }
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
     * The interaction check that the publish screen makes before it publishes. A user listed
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
        for (JsonElement moment : allMoments(a)) {
            if (moment.getAsJsonObject().get("memberID").getAsString().equals(author)) {
                list.add(asNow(a, moment.getAsJsonObject()));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("hasNext", false);
        return data;
    }

    static JsonObject find(ApiStandIn a, String id) {
        for (JsonElement e : allMoments(a)) {
            if (e.getAsJsonObject().get("momentID").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Each uploaded file's name (in one object or a list of them) as its address on the file server. */
    static void served(JsonElement files, String name, String url, String address) {
        JsonArray list = new JsonArray();
        if (files != null && files.isJsonArray()) {
            list = files.getAsJsonArray();
        } else if (files != null && files.isJsonObject()) {
            list.add(files);
        }
        for (JsonElement file : list) {
            JsonObject item = file.getAsJsonObject();
            if (item.has(name) && !item.get(name).isJsonNull()) {
                item.addProperty(url, address + item.get(name).getAsString());
            }
        }
    }

    /** The writer's name, sid, age, gender, city and avatar (and the one under review), from the user's card. */
    static void author(ApiStandIn a, JsonObject item, String user) {
        JsonObject card = a.card(user);
        for (String[] field : new String[][]{{"nickname", "nickname"}, {"userSid", "memberSID"}, {"age", "age"}, {"gender", "gender"}, {"location", "provinceName"}, {"avatarURL", "avatarURL"}, {"checkingAvatarURL", "checkingAvatarURL"}}) {
            item.add(field[1], card.get(field[0]));
        }
    }

    /** The card of each guest a matchmaker recommends (atUsers: their ids), as the writer's. */
    static void guests(ApiStandIn a, JsonObject moment) {
        JsonArray guests = new JsonArray();
        for (String id : moment.has("atUsers") ? moment.get("atUsers").getAsString().split(",") : new String[0]) {
            if (!id.isEmpty()) {
                JsonObject card = a.card(id);
                JsonObject guest = new JsonObject();
                for (String[] field : new String[][]{{"userId", "memberID"}, {"userSid", "memberSID"}, {"nickname", "nickName"}, {"age", "age"}, {"gender", "gender"}, {"location", "workcity"}}) {
                    guest.add(field[1], card.get(field[0]));
                }
                guest.add("avatar", card.get("avatarURL"));
                guests.add(guest);
            }
        }
        moment.add("atUsersInfo", guests);
    }

    static JsonObject withPraise(ApiStandIn a, JsonObject moment, String user) {
        JsonObject copy = asNow(a, moment);
        JsonArray praisers = listOf(a.table("momentPraisers").getAsJsonObject(), copy.get("momentID").getAsString());
        int base = copy.has("praiseCount") ? copy.get("praiseCount").getAsInt() : 0;
        copy.addProperty("praiseCount", base + praisers.size());
        copy.addProperty("hasPraised", praisers.contains(new com.google.gson.JsonPrimitive(user)));
        JsonArray comments = listOf(a.table("momentComments").getAsJsonObject(), copy.get("momentID").getAsString());
        int commented = copy.has("commentCount") ? copy.get("commentCount").getAsInt() : 0;
        copy.addProperty("commentCount", commented + comments.size());
        return copy;
    }

    /** A copy of a moment whose writer is a user of "users" showing her as her card is now (a photo she uploaded since). */
    static JsonObject asNow(ApiStandIn a, JsonObject moment) {
        JsonObject copy = moment.deepCopy();
        String writer = copy.get("memberID").getAsString();
        if (a.table("users").getAsJsonObject().has(writer)) {
            author(a, copy, writer);
        }
        return copy;
    }

    /** A feed's rows with the praises and comments the store keeps, as the caller sees them. */
    static JsonArray praised(ApiStandIn a, JsonArray rows, String user) {
        JsonArray list = new JsonArray();
        for (JsonElement row : rows) {
            list.add(withPraise(a, row.getAsJsonObject(), user));
        }
        return list;
    }

    static JsonArray listOf(JsonObject table, String key) {
        if (!table.has(key)) {
            table.add(key, new JsonArray());
        }
        return table.getAsJsonArray(key);
    }
}
