/*
 * The recommend endpoints of the API stand-in: the recommended users ("recommendUsers", each with
 * its work city) and the home banners ("banners", each with its module). recommend/recommendSids
 * answers the ids of the users of the asked work city (0 or -1, 全国: everywhere), the caller left out;
 * recommend/recommendListPlus answers the users of the comma-joined ids it is given, in that order
 * (isVip: a member, her "vipDurations" entry; avatar: her card's photo);
 * banner/listBanners answers the banners of the asked module.
 * Another user's profile: profile/getProfile answers the profile of the user of the asked sid (the
 * user's card with the extra fields of "profiles"; served to a user other than its owner, it records her
 * visit in the owner's "viewRecords", MessageRoutes.visited); profile/getMyProfile answers the caller's own, in
 * the same fields, less the button meant for others, and records no visit; moment/getProfileMoment the count and pictures
 * of the moments the store holds of that user, gift/topReceiverList the
 * top senders to the user of a sid ("topReceivers": each sender's id and total, answered with her card
 * and her age and city as infoContent), gift/receiveList the gifts that user received
 * ("receivedGifts"). relationship/addBlackList keeps the target in the caller's blacklist
 * (MineRoutes.blacklist), refused with -9821002 once it holds "blacklistLimit" users;
 * forbidden/forbiddenUser keeps the banned user in "forbiddenUsers".
 * Guess-you-like (live/entrance/guessLike): of the open rooms ("guessLikeRooms", each with the ids of
 * its anchor's followers), the rooms whose anchor the caller follows are its concerns, the others
 * its more recommended rooms, each with its anchor's photo; the floating entry shows the first
 * concern's avatar.
 * Home pop-ups: sayHi/hiRecommend answers the users suggested for a greeting ("sayHiUsers": their ids,
 * answered with their cards; none: an empty list); sayHi/sayHi sends each of them whose sid it is given the greeting ("sayHiGreeting") as a
 * chat message from the caller through the IM stand-in; the marquee's ribbon animation is served as
 * effects/marquee_ribbon.svga.
 */
package com.dalvebex.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.mockwebserver.MockResponse;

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
                if (!id.equals(user) && (city <= 0 || u.get("workCity").getAsInt() == city)) {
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
                        JsonObject row = e.getAsJsonObject().deepCopy();
                        row.addProperty("isVip", AccountRoutes.table(a, "vipDurations").has(sid));   // a member, as the person rows
                        row.add("avatar", a.card(sid).get("avatarURL"));
                        list.add(row);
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
        api.routes.put("profile/getProfile.do", (call, a) -> {
            String me = a.userOf(call);
            String user = a.userOfSid(call.params.get("sid"));
            if (user == null) {
                throw new ApiStandIn.ApiError("-9801001", "用户不存在");
            }
            if (!user.equals(me)) {
                MessageRoutes.visited(a, user, me);
            }
            return profile(a, user);
        });
        api.routes.put("profile/getMyProfile.do", (call, a) -> {
            JsonObject profile = profile(a, a.userOf(call));
            profile.remove("button");   // no 点赞发消息 on her own page: the page shows the bottom bar of any button (OtherProfileBottomView.bindButton)
            return profile;
        });
        api.routes.put("moment/getProfileMoment.do", (call, a) -> {
            a.userOf(call);
            JsonArray moments = MomentRoutes.momentsOf(a, call.params.get("objectID")).getAsJsonArray("list");
            JsonArray photos = new JsonArray();
            for (JsonElement e : moments) {
                JsonObject moment = e.getAsJsonObject();
                JsonObject photo = new JsonObject();
                if (moment.has("shortVideo") && moment.get("shortVideo").isJsonObject()) {
                    photo.add("photoURL", moment.getAsJsonObject("shortVideo").get("videoSnapShotName"));
                } else if (moment.has("photos") && moment.getAsJsonArray("photos").size() > 0) {
                    photo.add("photoURL", moment.getAsJsonArray("photos").get(0).getAsJsonObject().get("photoURL"));
                } else {
                    continue;
                }
                photo.add("momentType", moment.get("type"));
                photos.add(photo);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", moments.size());
            data.add("photos", photos);
            return data;
        });
        api.routes.put("gift/topReceiverList.do", (call, a) -> {
            a.userOf(call);
            JsonArray senders = cards(a, a.table("topReceivers").getAsJsonObject().get(call.params.get("senderSid")));
            for (JsonElement sender : senders) {
                JsonObject card = sender.getAsJsonObject();
                card.addProperty("infoContent", card.get("age").getAsString() + "岁 | " + card.get("location").getAsString());
            }
            JsonObject data = new JsonObject();
            data.add("topReceiverInfos", senders);
            return data;
        });
        api.routes.put("gift/receiveList.do", (call, a) -> {
            a.userOf(call);
            JsonElement gifts = a.table("receivedGifts").getAsJsonObject().get(call.params.get("receiverSid"));
            return gifts != null ? gifts : emptyList();
        });
        api.routes.put("relationship/addBlackList.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonArray list = MineRoutes.blacklist(a, user);
                if (list.size() >= a.table("blacklistLimit").getAsInt()) {
                    throw new ApiStandIn.ApiError("-9821002", "黑名单已满");
                }
                JsonObject blocked = new JsonObject();
                blocked.addProperty("userId", Long.parseLong(call.params.get("objectId")));
                list.add(blocked);
            }
            return msg("已加入黑名单");
        });
        api.routes.put("live/entrance/guessLike.do", RecommendRoutes::guessLike);
        api.routes.put("sayHi/hiRecommend.do", (call, a) -> {
            JsonObject data = new JsonObject();
            data.add("list", cards(a, a.table("sayHiUsers").getAsJsonObject().get(a.userOf(call))));
            data.addProperty("content", "和她们打个招呼吧");
            return data;
        });
        api.routes.put("sayHi/sayHi.do", (call, a) -> {
            String user = a.userOf(call);
            java.util.List<String> sids = java.util.Arrays.asList(call.params.getOrDefault("userSids", "").split(","));
            for (JsonElement e : cards(a, a.table("sayHiUsers").getAsJsonObject().get(user))) {
                if (sids.contains(e.getAsJsonObject().get("userSid").getAsString())) {
                    JsonObject hi = new JsonObject();
                    hi.add("receiverId", e.getAsJsonObject().get("userId"));
                    hi.add("content", a.table("sayHiGreeting"));
                    hi.addProperty("mailType", 1);
                    a.im.chat(Long.parseLong(user), hi);
                }
            }
            return msg("打招呼成功");
        });
        api.routes.put("effects/marquee_ribbon.svga", (call, a) -> new MockResponse()
                .setHeader("Content-Type", "application/octet-stream").setBody("svga"));
        api.routes.put("forbidden/forbiddenUser.do", (call, a) -> {
            a.userOf(call);
            a.table("forbiddenUsers").getAsJsonArray().add(call.params.get("objectId"));
            return msg("已封禁");
        });
    }

    static Object guessLike(ApiStandIn.Call call, ApiStandIn a) throws ApiStandIn.ApiError {
        String user = a.userOf(call);
        JsonArray concerns = new JsonArray();
        JsonArray more = new JsonArray();
        for (JsonElement e : a.table("guessLikeRooms").getAsJsonArray()) {
            JsonObject room = e.getAsJsonObject().deepCopy();
            room.addProperty("avatarURL", LiveActionRoutes.photo(a, room.get("anchorId").getAsString()));
            boolean followed = false;
            for (JsonElement f : room.remove("followers").getAsJsonArray()) {
                followed |= f.getAsString().equals(user);
            }
            (followed ? concerns : more).add(room);
        }
        JsonObject data = new JsonObject();
        data.add("concerns", concerns);
        data.add("moreRecommends", more);
        data.addProperty("exposedCount", concerns.size());
        if (concerns.size() > 0) {
            data.add("exposedAvatarURL", concerns.get(0).getAsJsonObject().get("avatarURL"));
            data.add("exposedGender", concerns.get(0).getAsJsonObject().get("gender"));
        }
        return data;
    }

    /**
     * The profile others see: the user's card (name, sid, sex, age, city) and her matchmaker's mark
     * (isMatchMake, grade: as the person rows) over the extra fields that "profiles" keeps of the user
     * (photos, details, the bottom button).
     */
    static JsonObject profile(ApiStandIn a, String user) {
        JsonObject profile = new JsonObject();
        profile.add("photos", new JsonArray());
        JsonObject button = new JsonObject();
        button.addProperty("type", 1);
        profile.add("button", button);
        for (JsonElement e : a.table("profiles").getAsJsonArray()) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(user)) {
                profile = e.getAsJsonObject().deepCopy();
            }
        }
        JsonObject card = a.card(user);
        profile.add("userId", card.get("userId"));
        profile.add("sid", card.get("userSid"));
        profile.add("nickName", card.get("nickname"));
        profile.add("sex", card.get("gender"));
        profile.add("age", card.get("age"));
        profile.add("workcityStr", card.get("location"));
        profile.add("avatarURL", card.get("avatarURL"));
        profile.addProperty("isMatchMake", MessageRoutes.isMatchmaker(a, user));
        profile.addProperty("grade", MessageRoutes.grade(a, user));
        return profile;
    }

    /** Stored rows that name a user by userId: each her card with what only the row holds (a count); none: empty. */
    static JsonArray cards(ApiStandIn a, JsonElement rows) {
        JsonArray cards = new JsonArray();
        for (JsonElement row : rows != null ? rows.getAsJsonArray() : new JsonArray()) {
            JsonObject card = a.card(row.getAsJsonObject().get("userId").getAsString());
            for (java.util.Map.Entry<String, JsonElement> field : row.getAsJsonObject().entrySet()) {
                if (!card.has(field.getKey())) {
                    card.add(field.getKey(), field.getValue());
                }
            }
            cards.add(card);
        }
        return cards;
    }

    static JsonObject emptyList() {
        JsonObject data = new JsonObject();
        data.add("list", new JsonArray());
        return data;
    }

    static JsonObject msg(String text) {
        JsonObject data = new JsonObject();
        data.addProperty("msg", text);
        return data;
    }
}
