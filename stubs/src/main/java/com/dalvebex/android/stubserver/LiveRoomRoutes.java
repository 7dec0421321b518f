/*
 * The matchmaking rooms' endpoints of the API stand-in (the app's API server can't be had): the
 * public, exclusive video and voice, group, and training rooms on air are the "liveRooms" rows (a
 * room's "password" lets the audience in); who sits on
 * a room's seats and who applied is kept per anchor in "groupChatMics" (the table the mic endpoints
 * of LiveRoutes keep). Entering a room answers the room with its seats, the anchor on seat 0 and a
 * guest on the seat of their side; a matchmaker who starts a room puts it on air, ends it and sees
 * its figures; a matchmaker's invite reaches the invited user as an IM notice, and a user who leaves
 * a seat (or is taken off it) is asked to rate the matchmaker (an IM notice) and her room is told, as
 * the server does. Each user's NIM chat account is their user id.
 */
package com.dalvebex.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

public final class LiveRoomRoutes {

    /** The answer to a room that is not on air. */
    static final String LIVE_ENDED = "-9807002";
    /** The notices' code and types (MainActivity): invite to a seat, exclusive invite, rate the matchmaker. */
    static final int NOTICE = 1000, INVITE = 8, EXCLUSIVE_INVITE = 9, RATE_MATCHMAKER = 54;

    /** The rooms started so far: each new room's id and chat room are its own. */
    private static final java.util.concurrent.atomic.AtomicInteger STARTED = new java.util.concurrent.atomic.AtomicInteger();

    private LiveRoomRoutes() {
    }

    public static void install(ApiStandIn api) throws IOException {
        api.seed("/stubserver/live-room-seed.json");
        for (java.util.Map.Entry<String, JsonElement> user : api.table("liveRoomUsers").getAsJsonObject().entrySet()) {
            api.table("users").getAsJsonObject().add(user.getKey(), user.getValue());
        }
        api.routes.put("live/anchor/start.do", (call, a) -> {
            String anchorId = a.userOf(call);
            JsonObject profile = a.table("users").getAsJsonObject().getAsJsonObject(anchorId);
            if (!isMatchmaker(profile)) {
                throw new ApiStandIn.ApiError("-9807020", "成为红娘后才能开播");
            }
            JsonArray rooms = a.table("liveRooms").getAsJsonArray();
            for (int i = 0; i < rooms.size(); i++) {
                if (rooms.get(i).getAsJsonObject().get("anchorId").getAsString().equals(anchorId)) {
                    rooms.remove(i);
                }
            }
            JsonObject anchor = liveUser(a, Long.parseLong(anchorId));
            anchor.addProperty("isAnchor", true);
            anchor.add("showNickname", anchor.get("nickname"));
            JsonArray users = new JsonArray();
            users.add(anchor);
            JsonObject ext = new JsonObject();
            ext.addProperty("audienceTotal", 0);
            ext.addProperty("backgroundURL", "");
            ext.addProperty("luckyPacketStatus", 0);
            int count = STARTED.getAndIncrement();
            JsonObject room = new JsonObject();
            room.addProperty("id", count + 100);
            room.addProperty("liveType", Integer.parseInt(call.params.get("liveType")));
            room.addProperty("anchorId", Long.parseLong(anchorId));
            room.addProperty("title", call.params.getOrDefault("title", ""));
            room.addProperty("chatRoomId", 6000 + count);
            room.addProperty("channel", "live_" + anchorId);
            room.addProperty("needPassword", !call.params.getOrDefault("password", "").isEmpty());
            room.addProperty("password", call.params.getOrDefault("password", ""));
            room.addProperty("startedAt", System.currentTimeMillis());
            room.add("ext", ext);
            room.add("liveUserInfos", users);
            rooms.add(room);
            LiveRoutes.groupMics(a, anchorId).add("seats", new JsonArray());
            if (!matchmaking(room.get("liveType").getAsInt())) {
                // A group room starts as the audience enters it.
                JsonObject started = LiveRoutes.groupRoomInfo(a, anchorId);
                started.addProperty("jumpType", 0);
                started.addProperty("sdkType", 0);
                return started;
            }
            JsonObject info = roomInfo(a, room);
            JsonObject started = new JsonObject();
            for (String field : new String[]{"liveType", "chatRoomId", "liveUserInfos", "micLayout", "channel",
                    "channelKey", "sdkType", "sdkExtraInfo", "cdnCustomTarget"}) {
                started.add(field, info.get(field));
            }
            started.addProperty("agoraRTMPUrl", "");
            return started;
        });
        api.routes.put("live/anchor/success.do", (call, a) -> {
            onAir(a, a.userOf(call));
            return new JsonObject();
        });
        // The anchor's app joined the channel of the exclusive room hers switched to (HnMatchPresenter.switchRoom).
        api.routes.put("live/anchor/switchSuccess.do", (call, a) -> {
            a.userOf(call);
            onAir(a, call.params.get("anchorId"));
            return msg("");
        });
        api.routes.put("live/anchor/end.do", (call, a) -> {
            String anchorId = a.userOf(call);
            JsonObject room = onAir(a, anchorId);
            a.table("liveRooms").getAsJsonArray().remove(room);
            LiveRoutes.groupMics(a, anchorId).add("seats", new JsonArray());
            LiveRoutes.groupMics(a, anchorId).add("applies", new JsonArray());
            long started = room.has("startedAt") ? room.get("startedAt").getAsLong() : System.currentTimeMillis();
            JsonObject end = new JsonObject();
            end.addProperty("durationSecs", (System.currentTimeMillis() - started) / 1000);
            end.addProperty("roseCount", 0);
            end.addProperty("liveStartTime", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(started)));
            return end;
        });
        // 升级房间: the anchor's room as it is now, with what its exclusive seat has cost so far.
        api.routes.put("live/anchor/refreshRoomInfo.do", (call, a) -> {
            String anchorId = a.userOf(call);
            JsonObject info = roomInfo(a, onAir(a, anchorId));
            JsonObject mics = LiveRoutes.groupMics(a, anchorId);
            int spent = mics.has("exclusiveSpent") ? mics.get("exclusiveSpent").getAsInt() : 0;
            JsonObject ext = new JsonObject();
            ext.addProperty("isFree", spent == 0);
            ext.addProperty("exclusiveRoseCost", spent);
            info.add("ext", ext);
            return info;
        });
        api.routes.put("live/room/dateInfo.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject info = roomInfo(a, onAir(a, call.params.get("anchorId")));
            addGroup(a, call.params.get("anchorId"), user, info);
            return info;
        });
        // A room's shortcut list: the other rooms on air, less those the app shows already, a page at a time.
        api.routes.put("recommend/square.do", (call, a) -> {
            a.userOf(call);
            java.util.List<String> shown = new java.util.ArrayList<>(java.util.Arrays.asList(call.params.getOrDefault("filterAnchorIds", "").split(",")));
            shown.add(call.params.get("anchorId"));
            JsonArray entries = new JsonArray();
            for (JsonElement row : a.table("liveRooms").getAsJsonArray()) {
                JsonObject room = row.getAsJsonObject();
                if (shown.contains(room.get("anchorId").getAsString()) || entries.size() >= Integer.parseInt(call.params.getOrDefault("pageSize", "20"))) {
                    continue;
                }
                JsonObject entry = liveUser(a, room.get("anchorId").getAsLong());
                for (String field : new String[]{"chatRoomId", "liveType", "anchorId", "channel"}) {
                    entry.add(field, room.get(field));
                }
                entry.addProperty("channelKey", "key-" + room.get("anchorId").getAsString());
                entry.addProperty("sdkType", 0);
                entries.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("quickEntryInfos", entries);
            return data;
        });
        // An anchor's wish list ("wishGifts": anchorId -> [{giftName, userName, current, target}]).
        api.routes.put("wishGift/listWishBanner.do", (call, a) -> {
            a.userOf(call);
            JsonElement wishes = a.table("wishGifts").getAsJsonObject().get(call.params.get("anchorId"));
            JsonObject data = new JsonObject();
            data.add("bannerWishGiftList", wishes == null ? new JsonArray() : wishes);
            return data;
        });
        // The caller as a room shows her: her profile and the decorations she wears ("decorations": uid -> list).
        api.routes.put("profile/getFickleInfo.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject info = a.card(user);
            JsonElement worn = a.table("decorations").getAsJsonObject().get(user);
            info.add("decorates", worn == null ? new JsonArray() : worn);
            return info;
        });
        api.routes.put("live/room/userPlus.do", (call, a) -> {
            a.userOf(call);
            JsonObject user = userBySid(a, call.params.get("objectSid"));
            if (user == null) {
                throw new ApiStandIn.ApiError("-9801004", "用户不存在");
            }
            return user;
        });
        api.routes.put("live/room/exit.do", (call, a) -> {
            leave(a, a.userOf(call), call.params.get("anchorId"));
            return new JsonObject();
        });
        api.routes.put("live/mic/end.do", (call, a) -> {
            a.userOf(call);
            leave(a, call.params.get("micerId"), call.params.get("anchorId"));
            return msg("已下麦");
        });
        // Who sits on the anchor's seats, as the guest's app checks she still does (MicersEntity: ids as strings).
        api.routes.put("live/mic/micers.do", (call, a) -> {
            a.userOf(call);
            JsonArray micers = new JsonArray();
            for (JsonElement seated : LiveRoutes.groupMics(a, call.params.get("anchorId")).getAsJsonArray("seats")) {
                micers.add(seated.getAsString());
            }
            JsonObject data = new JsonObject();
            data.add("micers", micers);
            return data;
        });
        ApiStandIn.Route groupInvite = api.routes.get("live/mic/invite.do");
        api.routes.put("live/mic/invite.do", (call, a) -> {
            String anchorId = a.userOf(call);
            JsonObject room = onAir(a, anchorId);
            int liveType = room.get("liveType").getAsInt();
            if (!matchmaking(liveType)) {
                if (groupInvite == null) {
                    throw new ApiStandIn.ApiError("-9807011", "该房间不能邀请上麦");
                }
                return groupInvite.answer(call, a);
            }
            JsonObject anchor = liveUser(a, Long.parseLong(anchorId));
            JsonArray invites = invites(a, anchorId);
            for (String objectId : call.params.getOrDefault("objectIds", "").split(",")) {
                if (objectId.trim().isEmpty()) {
                    continue;
                }
                if (!LiveRoutes.grpContains(invites, objectId.trim())) {
                    invites.add(Long.parseLong(objectId.trim()));
                }
                JsonObject guest = liveUser(a, Long.parseLong(objectId.trim()));
                JsonObject invite = new JsonObject();
                invite.addProperty("id", System.currentTimeMillis());
                invite.addProperty("anchorId", Long.parseLong(anchorId));
                invite.addProperty("liveType", liveType);
                invite.addProperty("style", 2);
                JsonArray ability = new JsonArray();
                ability.add(1);
                ability.add(6);
                invite.add("abilityLevel", ability);
                invite.addProperty("fromUserId", Long.parseLong(anchorId));
                invite.add("fromNickname", anchor.get("nickname"));
                invite.add("fromAvatar", anchor.get("avatarURL"));
                invite.add("fromGender", anchor.get("gender"));
                invite.add("micUserId", guest.get("userId"));
                invite.add("micNickname", guest.get("nickname"));
                invite.add("micGender", guest.get("gender"));
                invite.add("micAge", guest.get("age"));
                invite.add("micWorkCity", guest.get("location"));
                boolean exclusive = liveType == 2 || liveType == 9;
                if (!exclusive) {
                    // A public room's invite shows the room: a guest on its seats, else its matchmaker;
                    // she accepts from inside it (micAcceptType 1).
                    String shown = anchorId;
                    for (JsonElement seated : LiveRoutes.groupMics(a, anchorId).getAsJsonArray("seats")) {
                        shown = seated.getAsString().equals(objectId.trim()) ? shown : seated.getAsString();
                    }
                    JsonObject card = a.card(shown);
                    invite.addProperty("micAcceptType", 1);
                    invite.add("publicMicUserId", card.get("userId"));
                    invite.add("publicMicNickname", card.get("nickname"));
                    invite.add("publicMicAvatar", liveUser(a, Long.parseLong(shown)).get("avatarURL"));
                    invite.add("publicMicGender", card.get("gender"));
                    invite.add("publicMicAge", card.get("age"));
                    invite.add("publicMicWorkCity", card.get("location"));
                }
                invite.addProperty("msg", exclusive ? "邀请你进行专属相亲" : "邀请你上麦相亲");
                invite.addProperty("inviteContent", anchor.get("nickname").getAsString() + (exclusive ? "同意了你的专属相亲申请" : "邀请你上麦"));
                LiveRoutes.notice(a, objectId.trim(), NOTICE, exclusive ? EXCLUSIVE_INVITE : INVITE, invite);
            }
            return msg("邀请已发送");
        });
        ApiStandIn.Route apply = api.routes.get("live/mic/apply.do");
        api.routes.put("live/mic/apply.do", (call, a) -> {
            paysAMinute(a, a.userOf(call), onAir(a, call.params.get("anchorId")));
            return apply.answer(call, a);
        });
        api.routes.put("live/mic/accept.do", (call, a) -> {
            String user = a.userOf(call);
            String anchorId = call.params.get("anchorId");
            JsonObject room = onAir(a, anchorId);
            paysAMinute(a, user, room);
            JsonObject mics = LiveRoutes.groupMics(a, anchorId);
            if (!LiveRoutes.grpRemove(invites(a, anchorId), user)) {
                throw new ApiStandIn.ApiError("-9807012", "邀请已失效");
            }
            LiveRoutes.grpRemove(mics.getAsJsonArray("applies"), user);
            if (!LiveRoutes.grpContains(mics.getAsJsonArray("seats"), user)) {
                LiveRoutes.grpSit(mics, user);
            }
            if (exclusive(room.get("liveType").getAsInt())) {
                mics.addProperty("exclusiveSpent", 0);
                unbilled(mics).add(Long.parseLong(user));
            }
            JsonObject accepted = msg("上麦成功");
            accepted.add("channel", room.get("channel"));
            accepted.addProperty("channeKey", "key-" + anchorId);
            accepted.add("chatRoomId", room.get("chatRoomId"));
            return accepted;
        });
        api.routes.put("live/room/password.do", (call, a) -> {
            a.userOf(call);
            JsonObject room = onAir(a, call.params.get("anchorId"));
            String password = room.has("password") ? room.get("password").getAsString() : "";
            String given = call.params.getOrDefault("password", "");
            if (!password.isEmpty() && !password.equals(given)) {
                throw new ApiStandIn.ApiError("-9807013", given.isEmpty() ? "该房间需要输入密码" : "密码错误，请重新输入");
            }
            return msg("");
        });
        api.routes.put("matchmaker/checkSign.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                if (a.table("trainingSigns") == null) {
                    a.put("trainingSigns", new JsonArray());
                }
                a.table("trainingSigns").getAsJsonArray().add(Long.parseLong(user));
            }
            return msg("签到成功");
        });
    }

    /** A user leaves a room: off its applications and its seats (the room told, as of a seat taken). */
    static void leave(ApiStandIn a, String user, String anchorId) throws ApiStandIn.ApiError {
        JsonObject mics = LiveRoutes.groupMics(a, anchorId);
        LiveRoutes.grpRemove(mics.getAsJsonArray("applies"), user);
        LiveRoutes.grpRemove(unbilled(mics), user);
        if (LiveRoutes.grpContains(mics.getAsJsonArray("seats"), user)) {
            int seat = LiveActionRoutes.seatOf(a, anchorId, user);
            LiveRoutes.grpRemove(mics.getAsJsonArray("seats"), user);
            LiveActionRoutes.unseated(a, anchorId, user, seat);
            rateMatchmaker(a, user, anchorId);
        }
    }

    /** A guest who leaves the seat of a matchmaker's room is asked to rate the matchmaker. */
    static void rateMatchmaker(ApiStandIn a, String guest, String anchorId) throws ApiStandIn.ApiError {
        if (matchmaking(onAir(a, anchorId).get("liveType").getAsInt())) {
            JsonObject rate = new JsonObject();
            rate.addProperty("anchorId", Long.parseLong(anchorId));
            LiveRoutes.notice(a, guest, NOTICE, RATE_MATCHMAKER, rate);
        }
    }

    /** The public, exclusive video and voice, and training rooms, which a matchmaker hosts. */
    static boolean matchmaking(int liveType) {
        return liveType == 1 || liveType == 2 || liveType == 7 || liveType == 9;
    }

    /** The exclusive video and voice rooms, whose guest pays for each minute on the seat. */
    static boolean exclusive(int liveType) {
        return liveType == 2 || liveType == 9;
    }

    /** An exclusive room refuses a guest whose roses can't pay its first minute (the app opens the rose page). */
    static void paysAMinute(ApiStandIn a, String guest, JsonObject room) throws ApiStandIn.ApiError {
        int liveType = room.get("liveType").getAsInt();
        if (exclusive(liveType) && LiveRoutes.roses(a, guest) < perMinute(a, liveType)) {
            throw new ApiStandIn.ApiError(GiftRoutes.NOT_ENOUGH_ROSES, "玫瑰余额不足，请先充值");
        }
    }

    /** The price a minute of an exclusive room's seat (micExclusiveAudioRose in a voice room). */
    static int perMinute(ApiStandIn a, int liveType) {
        return a.table("liveConfig").getAsJsonObject().get(liveType == 9 ? "micExclusiveAudioRose" : "micExclusiveRose").getAsInt();
    }

    /**
     * A minute of a guest on an exclusive room's seat begins (as the matchmaker's app tells that she joined, then each minute she
     * stays): the room's price a minute (the live config's micExclusiveRose, micExclusiveAudioRose in
     * a voice room, as the room offers it) is taken off her balance, and the room is told her spend
     * and the minutes she has paid for, this one with those her roses still pay (type 19); a balance
     * that can't pay a minute is told so (micMins 0), then takes her off.
     */
    static void billExclusiveMinute(ApiStandIn a, String anchorId, String guest) throws ApiStandIn.ApiError {
        long seating = System.nanoTime();
        synchronized (a) {
            LiveRoutes.groupMics(a, anchorId).addProperty("exclusiveSeating" + guest, seating);
        }
        billExclusiveMinute(a, anchorId, guest, seating);
    }

    /** A minute of her seating; one left over from an earlier seating of hers bills nothing. */
    private static void billExclusiveMinute(ApiStandIn a, String anchorId, String guest, long seating) throws ApiStandIn.ApiError {
        synchronized (a) {
            JsonObject room = onAir(a, anchorId);
            JsonObject mics = LiveRoutes.groupMics(a, anchorId);
            int liveType = room.get("liveType").getAsInt();
            if (!exclusive(liveType) || !LiveRoutes.grpContains(mics.getAsJsonArray("seats"), guest)
                    || !mics.has("exclusiveSeating" + guest) || mics.get("exclusiveSeating" + guest).getAsLong() != seating) {
                return;
            }
            int perMin = perMinute(a, liveType);
            int balance = LiveRoutes.roses(a, guest);
            boolean off = balance < perMin;
            JsonObject cost = new JsonObject();
            cost.addProperty("receiverId", Long.parseLong(guest));
            cost.addProperty("micRosePerMin", perMin);
            if (off) {
                cost.addProperty("micMins", 0);
                cost.addProperty("micRose", balance);
                cost.addProperty("micToast", "玫瑰余额不足，已下麦");
            } else {
                balance -= perMin;
                MineRoutes.spend(a, guest, perMin, liveType == 9 ? "专属语音相亲" : "专属视频相亲");
                mics.addProperty("exclusiveSpent", mics.get("exclusiveSpent").getAsInt() + perMin);
                cost.addProperty("micMins", balance / perMin + 1);
                cost.addProperty("micRose", balance);
                cost.addProperty("micRoseSumCost", mics.get("exclusiveSpent").getAsInt());
            }
            LiveActionRoutes.tellRoom(room.get("chatRoomId").getAsString(), anchorId, 19, "", cost);
            if (off) {
                leave(a, guest, anchorId);
                return;
            }
        }
        LiveRoutes.MINUTES.schedule(() -> {
            try {
                billExclusiveMinute(a, anchorId, guest, seating);
            } catch (ApiStandIn.ApiError ended) {
                // the room is over
            }
        }, 1, java.util.concurrent.TimeUnit.MINUTES);
    }

    /** The guests who took an exclusive room's seat and whose first minute waits for the matchmaker's app to see them join. */
    static JsonArray unbilled(JsonObject mics) {
        if (!mics.has("exclusiveUnbilled")) {
            mics.add("exclusiveUnbilled", new JsonArray());
        }
        return mics.getAsJsonArray("exclusiveUnbilled");
    }

    /** The users a matchmaker invited to a seat who have not answered yet. */
    static JsonArray invites(ApiStandIn a, String anchorId) {
        JsonObject mics = LiveRoutes.groupMics(a, anchorId);
        if (!mics.has("invites")) {
            mics.add("invites", new JsonArray());
        }
        return mics.getAsJsonArray("invites");
    }

    static JsonObject msg(String text) {
        JsonObject data = new JsonObject();
        data.addProperty("msg", text);
        return data;
    }

    /**
     * The room on air of an anchor, else the "live ended" answer. The open rooms that guess-you-like
     * offers ("guessLikeRooms") are on air too, each with its anchor's card.
     */
    static JsonObject onAir(ApiStandIn a, String anchorId) throws ApiStandIn.ApiError {
        for (JsonElement row : a.table("liveRooms").getAsJsonArray()) {
            if (row.getAsJsonObject().get("anchorId").getAsString().equals(anchorId)) {
                return row.getAsJsonObject();
            }
        }
        JsonElement offered = a.table("guessLikeRooms");
        for (JsonElement row : offered == null ? new JsonArray() : offered.getAsJsonArray()) {
            JsonObject open = row.getAsJsonObject();
            if (open.get("anchorId").getAsString().equals(anchorId)) {
                JsonObject anchor = a.card(anchorId);
                anchor.addProperty("isAnchor", true);
                JsonArray users = new JsonArray();
                users.add(anchor);
                JsonObject room = new JsonObject();
                room.add("liveType", open.get("liveType"));
                room.add("anchorId", open.get("anchorId"));
                room.add("title", open.has("title") ? open.get("title") : anchor.get("nickname"));
                room.addProperty("chatRoomId", 7000 + Long.parseLong(anchorId) % 1000);
                room.addProperty("channel", "live_" + anchorId);
                room.add("liveUserInfos", users);
                return room;
            }
        }
        throw new ApiStandIn.ApiError(LIVE_ENDED, "直播已结束");
    }

    /**
     * A room as the app enters it: its channel, chat room, the users on its seats (the anchor on seat
     * 0 above, a guest on the seat of their side below) and the prices of its seats.
     */
    static JsonObject roomInfo(ApiStandIn a, JsonObject room) {
        long anchorId = room.get("anchorId").getAsLong();
        JsonObject config = a.table("liveRoomConfig").getAsJsonObject();
        JsonArray users = new JsonArray();
        JsonArray seats = new JsonArray();
        users.add(liveUser(a, anchorId));
        seats.add(seat(users.get(0).getAsJsonObject(), 0, config.getAsJsonArray("anchorSeat")));
        for (JsonElement uid : LiveRoutes.groupMics(a, String.valueOf(anchorId)).getAsJsonArray("seats")) {
            JsonObject guest = liveUser(a, uid.getAsLong());
            users.add(guest);
            // A male guest sits on the left (1, 男嘉宾席), anyone else on the right (2).
            int side = guest.get("gender").getAsInt() == 0 ? 1 : 2;
            seats.add(seat(guest, side, config.getAsJsonArray(side == 2 ? "rightSeat" : "leftSeat")));
        }
        JsonObject layout = new JsonObject();
        layout.add("liveType", room.get("liveType"));
        layout.addProperty("anchorId", anchorId);
        layout.add("aspectRatio", config.get("aspectRatio"));
        layout.addProperty("systemTimestamp", System.currentTimeMillis());
        layout.add("agoraProfile", config.get("agoraProfile"));
        layout.add("micSeats", seats);
        JsonObject liveConfig = a.table("liveConfig").getAsJsonObject();
        JsonObject prices = config.getAsJsonObject("roomConfig").deepCopy();
        prices.add("micRose", liveConfig.get(room.get("liveType").getAsInt() == 9 ? "micExclusiveAudioRose" : "micExclusiveRose"));
        JsonObject info = new JsonObject();
        info.add("chatRoomId", room.get("chatRoomId"));
        info.add("liveType", room.get("liveType"));
        info.add("channel", room.get("channel"));
        info.addProperty("channelKey", "key-" + anchorId);
        info.addProperty("sdkType", 0);
        info.addProperty("sdkExtraInfo", "");
        info.addProperty("cdnCustomTarget", "");
        info.add("liveTitle", room.get("title"));
        info.add("liveUserInfos", users);
        info.add("micLayout", layout);
        info.add("roomConfig", prices);
        info.addProperty("danmu", true);
        info.addProperty("anchorInRoom", true);
        info.add("friendIds", new JsonArray());
        info.add("groupTopUsers", new JsonArray());
        info.addProperty("trainSignSecs", room.has("trainSignSecs") ? room.get("trainSignSecs").getAsInt() : 0);
        // The announcement its matchmaker published (LiveActionRoutes, 更多 → 公告).
        JsonElement announcement = AccountRoutes.table(a, "roomAnnouncements").get(String.valueOf(anchorId));
        if (announcement != null) {
            info.add("announcement", announcement);
        }
        return info;
    }

    /** The matchmaker's group and whether the user is in it, as her room and its end page answer them. */
    static void addGroup(ApiStandIn a, String anchorId, String user, JsonObject info) {
        JsonElement group = a.table("groups").getAsJsonObject().get(String.valueOf(LiveRoutes.groupOf(a, anchorId)));
        if (group != null) {
            info.addProperty("groupId", group.getAsJsonObject().get("groupId").getAsLong());
            info.add("groupName", group.getAsJsonObject().get("groupName"));
            info.addProperty("groupAnchor", group.getAsJsonObject().getAsJsonArray("members").contains(new JsonPrimitive(Long.parseLong(user))));
        }
    }

    /** The seat of a user of the room's liveUserInfos: her id and sid, where it lies. */
    static JsonObject seat(JsonObject user, int index, JsonArray box) {
        JsonObject seat = new JsonObject();
        seat.add("uid", user.get("userId"));
        seat.add("usid", user.get("userSid"));
        seat.addProperty("index", index);
        seat.add("x", box.get(0));
        seat.add("y", box.get(1));
        seat.add("width", box.get(2));
        seat.add("height", box.get(3));
        return seat;
    }

    /** A user as the rooms show one (roomUser), her avatar the photo of her card (LiveActionRoutes.photo). */
    static JsonObject liveUser(ApiStandIn a, long uid) {
        JsonObject live = roomUser(a, uid);
        live.addProperty("avatarURL", LiveActionRoutes.photo(a, String.valueOf(uid)));
        return live;
    }

    /** A user as the rooms show one: an anchor from the rooms on air, anyone else by the user's card. */
    private static JsonObject roomUser(ApiStandIn a, long uid) {
        try {
            for (JsonElement user : onAir(a, String.valueOf(uid)).getAsJsonArray("liveUserInfos")) {
                if (user.getAsJsonObject().get("userId").getAsLong() == uid) {
                    return user.getAsJsonObject().deepCopy();
                }
            }
        } catch (ApiStandIn.ApiError notOnAir) {
            // not an anchor on air
        }
        for (JsonElement room : a.table("liveRooms").getAsJsonArray()) {
            for (JsonElement user : room.getAsJsonObject().getAsJsonArray("liveUserInfos")) {
                if (user.getAsJsonObject().get("userId").getAsLong() == uid) {
                    return user.getAsJsonObject().deepCopy();
                }
            }
        }
        JsonObject live = a.card(String.valueOf(uid));
        live.addProperty("isAnchor", false);
        return live;
    }

    static JsonObject userBySid(ApiStandIn a, String sid) {
        for (JsonElement room : a.table("liveRooms").getAsJsonArray()) {
            for (JsonElement user : room.getAsJsonObject().getAsJsonArray("liveUserInfos")) {
                if (user.getAsJsonObject().get("userSid").getAsString().equals(sid)) {
                    return user.getAsJsonObject().deepCopy();
                }
            }
        }
        String uid = a.userOfSid(sid);
        return uid == null ? null : liveUser(a, Long.parseLong(uid));
    }

    /** A matchmaker is one who may start a room (live/anchor/start): her "users" profile has emailBound. */
    static boolean isMatchmaker(JsonObject profile) {
        return profile != null && profile.has("emailBound") && profile.get("emailBound").getAsBoolean();
    }
}
