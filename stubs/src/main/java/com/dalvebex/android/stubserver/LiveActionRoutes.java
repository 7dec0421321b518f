/*
 * The endpoints of what a user does inside a live room (the app's API server can't be had): the mic
 * applications and seats (kept per anchor in "groupChatMics", the table of LiveRoutes). What the
 * server tells a room it sends into the room's NIM chat as the anchor (NIM's server API), with the
 * message type and fields that the rooms read.
 */
package com.dalvebex.android.stubserver;

import static com.dalvebex.android.stubserver.AccountRoutes.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class LiveActionRoutes {

    /** The room messages: a gift, a mic application, one withdrawn, a user seated, the seated user's profile, a seat given up, a danmaku. */
    static final int GIFT = 1, APPLIED = 3, WITHDRAWN = 21, SEATED = 5, ON_SEAT = 6, OFF_SEAT = 7, DANMAKU = 36;
    /** The room messages of a red packet to grab, of a user sent out of the room, of a guest's mic turned on or off. */
    static final int PACKET = 31, KICKED = 37, MIC_SWITCHED = 102;
    /** The room message that asks the anchor for an exclusive date. */
    static final int EXCLUSIVE_ASKED = 43;
    /** A system message of the room's assistant, its link asking to recommend a guest; a guest recommended. */
    static final int SYSTEM = 15, RECOMMEND_MIC = 42, RECOMMENDED = 77;
    /** The room message that asks its users without an avatar to upload one (a public room's own type). */
    static final int AVATAR_TIP = 14, PUBLIC_AVATAR_TIP = 20;
    /** The most room managers an anchor may have. */
    static final int MAX_MANAGERS = 5;

    private LiveActionRoutes() {
    }

    public static void install(ApiStandIn api) throws IOException {
        api.seed("/stubserver/live-action-seed.json");
        installMic(api);
        installChat(api);
        installGifts(api);
        installPackets(api);
        installAudience(api);
        installModeration(api);
        installEnd(api);
        installExclusive(api);
        // ---- the guard rank page and its gift panel ----
        installGuardRank(api);

        // ---- matchmaker tools: the recommended guest and the lighten sheet ----
        // The list of guests to recommend holds those the server recommends ("recommendMics"), of the
        // gender and ages asked; the one the matchmaker shows goes to her room.
        api.routes.put("live/mic/recommendMicList.do", (call, a) -> {
            a.userOf(call);
            int gender = Integer.parseInt(call.params.getOrDefault("gender", "-1"));
            int ageBegin = Integer.parseInt(call.params.getOrDefault("ageBegin", "-1"));
            int ageEnd = Integer.parseInt(call.params.getOrDefault("ageEnd", "-1"));
            JsonArray list = new JsonArray();
            for (JsonElement uid : a.table("recommendMics").getAsJsonArray()) {
                JsonObject guest = recommendedGuest(a, uid.getAsString());
                int age = guest.get("age").getAsInt();
                if ((gender == -1 || gender == guest.get("gender").getAsInt())
                        && (ageBegin == -1 || age >= ageBegin) && (ageEnd == -1 || age <= ageEnd)) {
                    guest.addProperty("userId", uid.getAsString());
                    guest.addProperty("recordingFileURL", "");
                    list.add(guest);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("recommendList", list);
            return answer;
        });
        api.routes.put("live/mic/setRecommendMic.do", (call, a) -> {
            String anchorId = a.userOf(call);
            JsonObject room = onAir(a, anchorId);
            if (room == null) {
                throw new ApiStandIn.ApiError("-9801001", "直播已结束");
            }
            JsonObject guest = recommendedGuest(a, call.params.get("userId"));
            guest.addProperty("userId", Long.parseLong(call.params.get("userId")));
            guest.addProperty("videoFileURL", "");
            guest.add("giftId", a.table("recommendMicGift").getAsJsonObject().get("giftId"));
            guest.add("giftNum", a.table("recommendMicGift").getAsJsonObject().get("giftNum"));
            table(a, "recommendedMics").add(anchorId, guest.get("userId"));
            tellRoom(room.get("chatRoomId").getAsString(), anchorId, RECOMMENDED, "", guest);
            return guest;
        });
        // A guest the lighten sheet offered and who was declined ("暂时没感觉"): {userId: [objectId]}.
        api.routes.put("live/room/unlike.do", (call, a) -> {
            members(a, "unlikes", a.userOf(call)).add(Long.parseLong(call.params.get("objectId")));
            return msg("");
        });
        // The seat's 微信 button: the WeChat id the anchor saved in her profile ("wechatId") goes to the
        // guest as a chat message from the anchor.
        api.routes.put("live/anchor/wechat.do", (call, a) -> {
            String anchorId = a.userOf(call);
            JsonElement wechat = AccountRoutes.profile(a, anchorId).get("wechatId");
            if (wechat == null || wechat.getAsString().isEmpty()) {
                throw new ApiStandIn.ApiError("-9801002", "请先设置微信号");
            }
            JsonObject account = new JsonObject();
            account.addProperty("receiverId", Long.parseLong(call.params.get("objectId")));
            account.addProperty("content", "我的微信号：" + wechat.getAsString());
            account.addProperty("mailType", 1);
            a.im.chat(Long.parseLong(anchorId), account);
            return msg("已发送微信号");
        });

        // ---- matchmaker tools: a guest's love rank ----
        // Her fans in a room are those who sent her gifts there, with the roses each sent ("sceneFans":
        // {anchorId: {receiverId: {userId: roses}}}), most first: her seat shows the first three's
        // pictures (giftTopAvatars on entering, the room message of her fans after each gift), and
        // rank/scene/topRank lists them page by page.
        for (String path : new String[]{"gift/send.do", "bag/gift/send.do"}) {
            ApiStandIn.Route send = api.routes.get(path);
            api.routes.put(path, (call, a) -> {
                JsonObject room = onAir(a, call.params.getOrDefault("anchorID", "0"));
                JsonObject gift = room == null ? null : gift(a, call.params.get("giftID"));
                Object sent = send.answer(call, a);
                if (room != null) {
                    String anchorId = room.get("anchorId").getAsString();
                    String user = a.userOf(call);
                    JsonObject senders = sceneFans(a, anchorId, call.params.get("receiverID"));
                    int roses = gift.get("roseNum").getAsInt() * Integer.parseInt(call.params.getOrDefault("count", "1"));
                    senders.addProperty(user, (senders.has(user) ? senders.get(user).getAsInt() : 0) + roses);
                    JsonObject fans = new JsonObject();
                    fans.addProperty("receiverId", Long.parseLong(call.params.get("receiverID")));
                    fans.add("rankSceneUrl", topAvatars(a, anchorId, call.params.get("receiverID")));
                    tellRoom(room.get("chatRoomId").getAsString(), anchorId, FANS, "", fans);
                }
                return sent;
            });
        }
        ApiStandIn.Route dateInfo = api.routes.get("live/room/dateInfo.do");
        api.routes.put("live/room/dateInfo.do", (call, a) -> {
            JsonObject info = (JsonObject) dateInfo.answer(call, a);
            for (JsonElement user : info.getAsJsonArray("liveUserInfos")) {
                JsonObject seated = user.getAsJsonObject();
                seated.add("giftTopAvatars", topAvatars(a, call.params.get("anchorId"), seated.get("userId").getAsString()));
            }
            return info;
        });
        api.routes.put("rank/scene/topRank.do", (call, a) -> {
            a.userOf(call);
            List<Map.Entry<String, Integer>> fans = mostRosesFirst(sceneFans(a, call.params.get("anchorID"), call.params.get("receiveID")));
            int page = Integer.parseInt(call.params.getOrDefault("page", "1"));
            JsonArray list = new JsonArray();
            int total = 0;
            for (int i = 0; i < fans.size(); i++) {
                total += fans.get(i).getValue();
                if (i / RANK_PAGE == page - 1) {
                    JsonObject fan = a.card(fans.get(i).getKey());
                    fan.addProperty("userId", Long.parseLong(fans.get(i).getKey()));
                    fan.add("avatar", fan.get("avatarURL"));
                    fan.add("sex", fan.get("gender"));
                    fan.add("province", fan.has("location") ? fan.get("location") : new JsonPrimitive(""));
                    fan.addProperty("sendRoseNum", fans.get(i).getValue());
                    list.add(fan);
                }
            }
            JsonObject rank = new JsonObject();
            rank.addProperty("totalNum", total);
            rank.add("list", list);
            return rank;
        });
        // Video record: a matchmaker has a seated guest record a video of herself
        installVideoRecord(api);
        // Matchmaker tools: a seated guest's card and profile edited by the matchmaker.
        installMatchmakerTools(api);
    }

    // ---- an exclusive date asked in a public room ----

    /**
     * A guest asks the anchor for an exclusive date ("exclusiveAsks": {anchorId: userId}); her room
     * tells her so. She agrees (choice 1) or refuses (0), and switches her room to the asked type.
     */
    static void installExclusive(ApiStandIn api) {
        api.routes.put("live/mic/askForExclusive.do", (call, a) -> {
            String user = a.userOf(call);
            String anchorId = call.params.get("anchorId");
            JsonObject room = onAir(a, anchorId);
            if (room == null) {
                throw new ApiStandIn.ApiError("-9801001", "直播已结束");
            }
            table(a, "exclusiveAsks").addProperty(anchorId, Long.parseLong(user));
            JsonObject asker = new JsonObject();
            asker.addProperty("userId", Long.parseLong(user));
            tellRoom(room.get("chatRoomId").getAsString(), anchorId, EXCLUSIVE_ASKED, "", asker);
            return msg("已向红娘发出专属相亲申请");
        });
        api.routes.put("live/mic/agreeToExclusive.do", (call, a) -> {
            String anchorId = a.userOf(call);
            if (table(a, "exclusiveAsks").remove(anchorId) == null) {
                throw new ApiStandIn.ApiError("-9801002", "申请已失效");
            }
            return msg("1".equals(call.params.get("choice")) ? "已同意专属相亲" : "已拒绝专属相亲");
        });
        api.routes.put("live/anchor/switchType.do", (call, a) -> {
            JsonObject room = onAir(a, a.userOf(call));
            room.addProperty("liveType", Integer.parseInt(call.params.get("liveType")));
            return LiveRoomRoutes.roomInfo(a, room);
        });
    }

    // ---- the end of a room ----

    /**
     * A room its anchor ends (her app tells the room so, type 2); the end page asks for the anchor,
     * kept as the room showed her ("endedAnchors": {anchorId: profile}), and her group.
     */
    static void installEnd(ApiStandIn api) {
        ApiStandIn.Route end = api.routes.get("live/anchor/end.do");
        api.routes.put("live/anchor/end.do", (call, a) -> {
            String anchorId = a.userOf(call);
            JsonObject anchor = a.card(anchorId);
            Object answer = end.answer(call, a);
            table(a, "endedAnchors").add(anchorId, anchor);
            return answer;
        });
        api.routes.put("live/room/endInfo.do", (call, a) -> {
            String user = a.userOf(call);
            String anchorId = call.params.get("anchorId");
            JsonElement ended = table(a, "endedAnchors").get(anchorId);
            JsonObject anchor = ended != null ? ended.getAsJsonObject() : a.card(anchorId);
            JsonObject info = new JsonObject();
            info.addProperty("anchorId", Long.parseLong(anchorId));
            info.add("anchorSid", anchor.get("userSid"));
            info.add("anchorNickname", anchor.get("nickname"));
            info.add("anchorAvatarURL", anchor.get("avatarURL"));
            info.add("anchorGender", anchor.get("gender"));
            info.addProperty("showLikeAnchorIcon", true);
            LiveRoomRoutes.addGroup(a, anchorId, user, info);
            return info;
        });
    }

    // ---- moderation ----

    /**
     * An anchor's room managers ("roomManagers": {anchorId: [userId]}), the users she muted in her
     * room ("roomMutes": {anchorId: [userId]}, whose danmaku the server then refuses) and those she
     * sent out (kept in "kickOuts", which live/anchor/kickOutRecord answers); a guest's mic she turns
     * on or off is told to the room.
     */
    static void installModeration(ApiStandIn api) {
        // A guest's guard king is one of those who sent her roses ("guardRoses": {userId: {sender:
        // roses}}), most roses first; the host sets one ("guardKings": {userId: guardKingId}).
        api.routes.put("guard/listFitGuardKing.do", (call, a) -> {
            a.userOf(call);
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> sender : mostRosesFirst(guardRoses(a, call.params.get("charmAngelId")))) {
                JsonObject king = a.card(sender.getKey());
                king.addProperty("userId", Long.parseLong(sender.getKey()));
                king.addProperty("roseCount", sender.getValue());
                list.add(king);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            answer.addProperty("tip", "在直播间给TA送过玫瑰的用户");
            answer.add("conditions", new JsonArray());
            return answer;
        });
        api.routes.put("guard/setGuardKing.do", (call, a) -> {
            a.userOf(call);
            table(a, "guardKings").addProperty(call.params.get("charmAngelId"), Long.parseLong(call.params.get("guardKingId")));
            return msg("设置守护王成功");
        });
        // The user card, in every room: the user as the rooms show one, as a room's rows show her (row, marked).
        ApiStandIn.Route userPlus = api.routes.get("live/room/userPlus.do");
        api.routes.put("live/room/userPlus.do", (call, a) -> {
            JsonObject card = (JsonObject) userPlus.answer(call, a);
            row(a, card.get("userId").getAsString()).entrySet().forEach(field -> card.add(field.getKey(), field.getValue()));
            return marked(a, card);
        });
        api.routes.put("live/room/listRoomManager.do", (call, a) -> {
            String anchorId = a.userOf(call);
            JsonArray list = new JsonArray();
            for (JsonElement uid : members(a, "roomManagers", anchorId)) {
                JsonObject profile = a.card(uid.getAsString());
                JsonObject manager = new JsonObject();
                manager.addProperty("userId", uid.getAsLong());
                manager.add("userSid", profile.get("userSid"));
                manager.add("nickname", profile.get("nickname"));
                manager.add("gender", profile.get("gender"));
                manager.add("age", profile.get("age"));
                manager.add("province", profile.get("location"));
                manager.add("avatarURL", profile.get("avatarURL"));
                list.add(manager);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            answer.addProperty("hasNext", false);
            return answer;
        });
        api.routes.put("live/room/addRoomManager.do", (call, a) -> {
            JsonArray managers = members(a, "roomManagers", a.userOf(call));
            String target = call.params.get("targetId");
            if (!LiveRoutes.grpContains(managers, target)) {
                if (managers.size() >= MAX_MANAGERS) {
                    throw new ApiStandIn.ApiError("-982201", "房管人数已满，请先取消其他房管");
                }
                managers.add(Long.parseLong(target));
            }
            return msg("设置房管成功");
        });
        api.routes.put("live/room/cancelRoomManager.do", (call, a) -> {
            LiveRoutes.grpRemove(members(a, "roomManagers", a.userOf(call)), call.params.get("targetId"));
            return msg("已取消房管");
        });
        api.routes.put("live/anchor/mute.do", (call, a) -> {
            a.userOf(call);
            JsonArray muted = members(a, "roomMutes", call.params.get("anchorId"));
            String target = call.params.get("objectId");
            LiveRoutes.grpRemove(muted, target);
            if (!"0".equals(call.params.get("type"))) {
                muted.add(Long.parseLong(target));
                return msg("已禁言");
            }
            return msg("已解除禁言");
        });
        ApiStandIn.Route danmu = api.routes.get("live/room/danmu.do");
        api.routes.put("live/room/danmu.do", (call, a) -> {
            if (LiveRoutes.grpContains(members(a, "roomMutes", call.params.get("anchorId")), a.userOf(call))) {
                throw new ApiStandIn.ApiError("-9801003", "你已被禁言，不能发弹幕");
            }
            return danmu.answer(call, a);
        });
        api.routes.put("live/anchor/kickOut.do", (call, a) -> {
            String anchorId = a.userOf(call);
            String target = call.params.get("objectId");
            JsonObject kick = new JsonObject();
            kick.addProperty("anchorId", Long.parseLong(anchorId));
            kick.addProperty("time", System.currentTimeMillis());
            JsonObject kickOuts = table(a, "kickOuts");
            if (!kickOuts.has(target)) {
                kickOuts.add(target, new JsonArray());
            }
            kickOuts.getAsJsonArray(target).add(kick);
            audience(a, anchorId).remove(member(a, anchorId, target));
            JsonObject room = onAir(a, anchorId);
            if (room != null) {
                JsonObject kicked = new JsonObject();
                kicked.addProperty("receiverId", Long.parseLong(target));
                kicked.addProperty("tipToast", "你已被红娘请出直播间");
                tellRoom(room.get("chatRoomId").getAsString(), anchorId, KICKED, "", kicked);
            }
            return msg("已将TA请出直播间");
        });
        api.routes.put("live/anchor/shutUp.do", (call, a) -> {
            String anchorId = a.userOf(call);
            JsonObject room = onAir(a, anchorId);
            if (room != null) {
                JsonObject switched = new JsonObject();
                switched.addProperty("showUserId", Long.parseLong(call.params.get("objId")));
                switched.addProperty("audioMute", Boolean.parseBoolean(call.params.get("isMute")));
                tellRoom(room.get("chatRoomId").getAsString(), anchorId, MIC_SWITCHED, "", switched);
            }
            return null;
        });
    }

    /** The user ids that a table keeps for an anchor, made empty if none. */
    static JsonArray members(ApiStandIn a, String table, String anchorId) {
        synchronized (a) {
            JsonObject rooms = table(a, table);
            if (!rooms.has(anchorId)) {
                rooms.add(anchorId, new JsonArray());
            }
            return rooms.getAsJsonArray(anchorId);
        }
    }

    static JsonObject msg(String text) {
        JsonObject data = new JsonObject();
        data.addProperty("msg", text);
        return data;
    }

    // ---- the audience ----

    /**
     * Who is in a room ("roomAudience": {anchorId: [user]}): a user who asks for the room's info has
     * entered it, one who leaves is gone. The list shows the nobles first, each user with her marks
     * as the store holds them (marked).
     */
    static void installAudience(ApiStandIn api) {
        ApiStandIn.Route exit = api.routes.get("live/room/exit.do");
        api.routes.put("live/room/exit.do", (call, a) -> {
            Object answer = exit.answer(call, a);
            audience(a, call.params.get("anchorId")).remove(member(a, call.params.get("anchorId"), a.userOf(call)));
            return answer;
        });
        api.routes.put("live/room/audienceList.do", (call, a) -> {
            a.userOf(call);
            List<JsonElement> audience = new ArrayList<>();
            audience(a, call.params.get("anchorId")).forEach(user -> audience.add(marked(a, user.getAsJsonObject().deepCopy())));
            audience.sort(Comparator.comparingInt(user -> -user.getAsJsonObject().get("nobleGrade").getAsInt()));
            JsonArray audiences = new JsonArray();
            audience.forEach(audiences::add);
            JsonObject list = new JsonObject();
            list.add("audiences", audiences);
            return list;
        });
    }

    static JsonObject guardRoses(ApiStandIn a, String userId) {
        synchronized (a) {
            JsonObject all = table(a, "guardRoses");
            if (!all.has(userId)) {
                all.add(userId, new JsonObject());
            }
            return all.getAsJsonObject(userId);
        }
    }

    static JsonArray audience(ApiStandIn a, String anchorId) {
        return members(a, "roomAudience", anchorId);
    }

    static JsonElement member(ApiStandIn a, String anchorId, String uid) {
        for (JsonElement user : audience(a, anchorId)) {
            if (user.getAsJsonObject().get("userId").getAsString().equals(uid)) {
                return user;
            }
        }
        return null;
    }

    /** A user (not the anchor) enters the room's audience. */
    static void enter(ApiStandIn a, String anchorId, String uid) {
        if (uid.equals(anchorId) || member(a, anchorId, uid) != null) {
            return;
        }
        audience(a, anchorId).add(row(a, uid));
    }

    /** A user as a room's rows show her: her name, sid and gender, her age and city (infoContent) from her card. */
    static JsonObject row(ApiStandIn a, String uid) {
        JsonObject profile = a.card(uid);
        JsonObject user = new JsonObject();
        user.addProperty("userId", Long.parseLong(uid));
        user.add("userSid", profile.get("userSid"));
        user.add("nickname", profile.get("nickname"));
        user.add("gender", profile.get("gender"));
        user.addProperty("infoContent", profile.get("age").getAsString() + "岁 " + profile.get("location").getAsString());
        return user;
    }

    /** A user's avatar as every route answers it: her card's (ApiStandIn.card), the address of her photo on this server, or "" if she has none. */
    static String photo(ApiStandIn a, String uid) {
        return a.card(uid).get("avatarURL").getAsString();
    }

    /** The sender of a room message as the room shows her: her id, name, sid and avatar (and the one under review), from her card. */
    static JsonObject from(ApiStandIn a, String user) {
        JsonObject card = a.card(user);
        JsonObject from = new JsonObject();
        from.addProperty("fromUserId", Long.parseLong(user));
        from.add("fromNickname", card.get("nickname"));
        from.add("fromUserSid", card.get("userSid"));
        from.add("fromAvatar", card.get("avatarURL"));
        from.add("fromCheckingAvatar", card.get("checkingAvatarURL"));
        return from;
    }

    /**
     * A user's row with her avatar (a photo on this server), whether she holds a membership
     * ("vipDurations") and the noble grade she holds ("nobleGrades"), as MineRoutes keeps them.
     */
    static JsonObject marked(ApiStandIn a, JsonObject row) {
        String uid = row.get("userId").getAsString();
        row.addProperty("avatarURL", photo(a, uid));
        synchronized (a) {
            JsonObject grades = table(a, "nobleGrades");
            row.addProperty("isVip", table(a, "vipDurations").has(uid));
            row.addProperty("nobleGrade", grades.has(uid) ? grades.getAsJsonObject(uid).get("grade").getAsInt() : 0);
        }
        return row;
    }

    // ---- red packets ----

    /** A red packet sent in a room on air is shown to the room: one for all (type 1) or for its guests (type 2). */
    static void installPackets(ApiStandIn api) {
        ApiStandIn.Route send = api.routes.get("luckyPacket/send.do");
        api.routes.put("luckyPacket/send.do", (call, a) -> {
            Object sent = send.answer(call, a);
            JsonObject room = onAir(a, call.params.get("anchorId"));
            if (room != null) {
                JsonArray packets = a.table("luckyPackets").getAsJsonArray();
                JsonObject packet = packets.get(packets.size() - 1).getAsJsonObject();
                String user = a.userOf(call);
                JsonObject msg = from(a, user);
                msg.add("fromGender", a.card(user).get("gender"));
                msg.add("luckyPacketId", packet.get("luckyPacketId"));
                msg.add("luckyPacketType", packet.get("luckyPacketType"));
                msg.add("content", packet.get("content"));
                msg.add("beginTime", packet.get("sendTime"));
                msg.addProperty("leftTime", 0);
                msg.addProperty("totalTime", 0);
                msg.addProperty("isBigLuckyPacket", false);
                msg.addProperty("receiverRole", packet.get("luckyPacketType").getAsInt() == 2 ? 1 : 2);
                tellRoom(room.get("chatRoomId").getAsString(), call.params.get("anchorId"), PACKET, "", msg);
            }
            return sent;
        });
    }

    // ---- gifts sent in a room ----

    /**
     * A gift sent in a room on air (anchorID given) is shown to the room with the roses its
     * receiver has got in the room ("roomRoses": {anchorId: {userId: roses}}).
     */
    static void installGifts(ApiStandIn api) {
        for (String path : new String[]{"gift/send.do", "bag/gift/send.do"}) {
            ApiStandIn.Route send = api.routes.get(path);
            api.routes.put(path, (call, a) -> {
                JsonObject room = onAir(a, call.params.getOrDefault("anchorID", "0"));
                JsonObject gift = room == null ? null : gift(a, call.params.get("giftID"));
                Object sent = send.answer(call, a);
                if (room != null) {
                    String anchorId = room.get("anchorId").getAsString();
                    String user = a.userOf(call);
                    String receiver = call.params.get("receiverID");
                    int count = Integer.parseInt(call.params.getOrDefault("count", "1"));
                    JsonObject roses = table(a, "roomRoses").getAsJsonObject(anchorId);
                    if (roses == null) {
                        roses = new JsonObject();
                        table(a, "roomRoses").add(anchorId, roses);
                    }
                    int total = (roses.has(receiver) ? roses.get(receiver).getAsInt() : 0) + gift.get("roseNum").getAsInt() * count;
                    roses.addProperty(receiver, total);
                    JsonObject senders = guardRoses(a, receiver);
                    senders.addProperty(user, (senders.has(user) ? senders.get(user).getAsInt() : 0) + gift.get("roseNum").getAsInt() * count);
                    JsonObject to = a.card(receiver);
                    JsonObject msg = new JsonObject();
                    msg.addProperty("fromUserId", Long.parseLong(user));
                    msg.add("fromNickname", a.card(user).get("nickname"));
                    msg.add("fromUserSid", a.card(user).get("userSid"));
                    msg.addProperty("receiverId", Long.parseLong(receiver));
                    msg.add("receiverSid", to.get("userSid"));
                    msg.add("receiverNickname", to.get("nickname"));
                    msg.add("fromRoomId", room.get("chatRoomId"));
                    msg.addProperty("anchorId", anchorId);
                    msg.add("giftId", gift.get("giftId"));
                    msg.add("giftName", gift.get("name"));
                    msg.addProperty("giftCount", count);
                    msg.addProperty("totalRose", total);
                    tellRoom(room.get("chatRoomId").getAsString(), anchorId, GIFT, "%s 送给 %s %s%img%s", msg);
                }
                return sent;
            });
        }
    }

    /** A number as a JSON parser gives it: an Integer if it fits, else a Long, or a Double. */
    static Object number(String value) {
        if (value.contains(".")) {
            return Double.parseDouble(value);
        }
        long number = Long.parseLong(value);
        return number == (int) number ? (Object) (int) number : (Object) number;
    }


    /** The anchor's room on air, or null. */
    static JsonObject onAir(ApiStandIn a, String anchorId) {
        for (JsonElement room : a.table("liveRooms").getAsJsonArray()) {
            if (room.getAsJsonObject().get("anchorId").getAsString().equals(anchorId)) {
                return room.getAsJsonObject();
            }
        }
        return null;
    }

    /** A gift of the gift list or of a bag. */
    static JsonObject gift(ApiStandIn a, String giftId) {
        for (JsonElement gift : a.table("gifts").getAsJsonObject().getAsJsonArray("list")) {
            if (gift.getAsJsonObject().get("giftId").getAsString().equals(giftId)) {
                return gift.getAsJsonObject();
            }
        }
        for (Map.Entry<String, JsonElement> bag : a.table("bagGifts").getAsJsonObject().entrySet()) {
            for (JsonElement gift : bag.getValue().getAsJsonArray()) {
                if (gift.getAsJsonObject().get("giftId").getAsString().equals(giftId)) {
                    return gift.getAsJsonObject();
                }
            }
        }
        throw new IllegalArgumentException("no gift " + giftId);
    }

    // ---- chat and danmaku ----

    static void installChat(ApiStandIn api) {
        // A group or matchmaking room lets its users send danmaku at the price of "roomDanmu", and
        // share the room ("roomShare", titled with the room's title, its link the room's page here).
        ApiStandIn.Route friendInfo = api.routes.get("live/room/friendInfo.do");
        api.routes.put("live/room/friendInfo.do", (call, a) -> {
            JsonObject info = chatAndShare(a, call.params.get("anchorId"), (JsonObject) friendInfo.answer(call, a));
            enter(a, call.params.get("anchorId"), a.userOf(call));
            info.addProperty("isRoomManager", LiveRoutes.grpContains(members(a, "roomManagers", call.params.get("anchorId")), a.userOf(call)));
            return info;
        });
        ApiStandIn.Route dateInfo = api.routes.get("live/room/dateInfo.do");
        api.routes.put("live/room/dateInfo.do", (call, a) -> chatAndShare(a, call.params.get("anchorId"), (JsonObject) dateInfo.answer(call, a)));
        // The shared link's page: the room's title and its matchmaker, or that it has ended.
        api.routes.put("h5/live_room.html", (call, a) -> {
            JsonObject room = onAir(a, call.params.getOrDefault("anchorId", ""));
            String text = room == null ? "直播已结束" : room.get("title").getAsString() + " " + a.card(call.params.get("anchorId")).get("nickname").getAsString();
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>相亲直播间</title></head><body><h1>" + text + "</h1></body></html>");
        });
        // A danmaku the server takes flies across the room.
        ApiStandIn.Route danmu = api.routes.get("live/room/danmu.do");
        api.routes.put("live/room/danmu.do", (call, a) -> {
            String user = a.userOf(call);
            int cost = a.table("roomDanmu").getAsJsonObject().get("danmuCost").getAsInt();
            Object answer;
            synchronized (a) {
                int balance = MineRoutes.balance(a, user);
                if (balance < cost) {
                    throw new ApiStandIn.ApiError(GiftRoutes.NOT_ENOUGH_ROSES, "玫瑰余额不足，请先充值");
                }
                answer = danmu.answer(call, a);
                MineRoutes.spend(a, user, cost, "发送弹幕");
            }
            JsonObject from = from(a, user);
            from.addProperty("atUsers", call.params.getOrDefault("atUsers", "").isEmpty() ? "[]" : call.params.get("atUsers"));
            tellRoom(call.params.get("chatRoomId"), call.params.get("anchorId"), DANMAKU, call.params.get("content"), from);
            return answer;
        });
    }

    /** A room's answer with its danmaku price and its share info. */
    static JsonObject chatAndShare(ApiStandIn a, String anchorId, JsonObject info) {
        for (Map.Entry<String, JsonElement> field : a.table("roomDanmu").getAsJsonObject().entrySet()) {
            info.add(field.getKey(), field.getValue());
        }
        JsonObject share = a.table("roomShare").getAsJsonObject().deepCopy();
        share.add("title", info.get("liveTitle"));
        share.addProperty("h5URL", a.server.url("/" + share.get("h5URL").getAsString() + anchorId).toString());
        info.add("shareConfig", share);
        return info;
    }

    // ---- going on mic ----

    static void installMic(ApiStandIn api) {
        // The applicants of the anchor's room, and the caller's part: 4 the anchor, 2 applied, 3 seated, 1 neither.
        api.routes.put("live/mic/applyList.do", (call, a) -> {
            String user = a.userOf(call);
            String anchorId = call.params.get("anchorId");
            JsonObject mics = LiveRoutes.groupMics(a, anchorId);
            JsonArray applies = mics.getAsJsonArray("applies");
            JsonArray infos = new JsonArray();
            if ("1".equals(call.params.get("page"))) {
                for (JsonElement uid : applies) {
                    infos.add(marked(a, row(a, uid.getAsString())));
                }
            }
            JsonObject list = new JsonObject();
            list.addProperty("num", applies.size());
            list.addProperty("liveRole", user.equals(anchorId) ? 4 : LiveRoutes.grpContains(applies, user) ? 2
                    : LiveRoutes.grpContains(mics.getAsJsonArray("seats"), user) ? 3 : 1);
            list.add("applyInfos", infos);
            return list;
        });
        // The room hears of each application and each one withdrawn.
        for (String path : new String[]{"live/mic/apply.do", "live/mic/cancel.do"}) {
            ApiStandIn.Route route = api.routes.get(path);
            api.routes.put(path, (call, a) -> {
                Object answer = route.answer(call, a);
                String anchorId = call.params.get("anchorId");
                String user = a.userOf(call);
                JsonObject from = from(a, user);
                from.add("fromGender", a.card(user).get("gender"));
                boolean applied = path.endsWith("apply.do");
                tellRoom(LiveRoutes.groupRoomInfo(a, anchorId).get("chatRoomId").getAsString(), anchorId,
                        applied ? APPLIED : WITHDRAWN, applied ? "%s 申请上麦" : "%s 取消了申请", from);
                return answer;
            });
        }
        // The agreed applicant, or the invited user who accepts, takes a seat: the room hears the new
        // seats and who sits there.
        ApiStandIn.Route agree = api.routes.get("live/mic/agree.do");
        api.routes.put("live/mic/agree.do", (call, a) -> {
            Object agreed = agree.answer(call, a);
            seated(a, a.userOf(call), call.params.get("micerId"));
            return agreed;
        });
        ApiStandIn.Route accept = api.routes.get("live/mic/accept.do");
        api.routes.put("live/mic/accept.do", (call, a) -> {
            Object accepted = accept.answer(call, a);
            seated(a, call.params.get("anchorId"), a.userOf(call));
            return accepted;
        });
        // The anchor's app tells that a seated guest's video joined (code 2) and its network quality (1).
        // An exclusive seat's first minute is billed as its accepted guest joins: she is in the room's chat then to hear it.
        api.routes.put("live/mic/success.do", (call, a) -> {
            String anchorId = a.userOf(call);
            String guest = call.params.get("micerId");
            if ("2".equals(call.params.get("code")) && LiveRoutes.grpRemove(LiveRoomRoutes.unbilled(LiveRoutes.groupMics(a, anchorId)), guest)) {
                LiveRoomRoutes.billExclusiveMinute(a, anchorId, guest);
            }
            return msg("");
        });
        // The users a matchmaker may invite to the seats of one gender: those in her room (types 1
        // and 2) and the applicants (5, who alone carry applyMic); the rows already shown are left
        // out. The stand-in keeps no resource library or group members (3, 4).
        api.routes.put("live/mic/inviteList.do", (call, a) -> {
            String anchorId = a.userOf(call);
            String type = call.params.get("type");
            JsonArray applies = LiveRoutes.groupMics(a, anchorId).getAsJsonArray("applies");
            java.util.List<String> seen = java.util.Arrays.asList(call.params.getOrDefault("seenUserIds", "").split(","));
            java.util.Set<String> uids = new java.util.LinkedHashSet<>();
            if (type.equals("1") || type.equals("2") || type.equals("5")) {
                applies.forEach(uid -> uids.add(uid.getAsString()));
            }
            if (type.equals("1") || type.equals("2")) {
                audience(a, anchorId).forEach(user -> uids.add(user.getAsJsonObject().get("userId").getAsString()));
            }
            JsonArray users = new JsonArray();
            int applied = 0;
            for (String uid : uids) {
                JsonObject profile = a.card(uid);
                if (!profile.get("gender").getAsString().equals(call.params.get("gender"))) {
                    continue;
                }
                boolean applying = LiveRoutes.grpContains(applies, uid);
                applied += applying ? 1 : 0;
                if (seen.contains(uid)) {
                    continue;
                }
                JsonObject user = new JsonObject();
                user.addProperty("userId", Long.parseLong(uid));
                user.add("nickname", profile.get("nickname"));
                user.addProperty("infoContent", profile.get("age").getAsString() + "岁 " + profile.get("location").getAsString());
                user.addProperty("applyMic", applying);
                users.add(marked(a, user));
            }
            JsonObject list = new JsonObject();
            list.add("userList", users);
            list.addProperty("inRoomNum", audience(a, anchorId).size());
            list.addProperty("applyNum", applied);
            return list;
        });
    }

    /** A user takes a seat of the anchor's room: the room hears the new seats (5) and who sits there (6). */
    static void seated(ApiStandIn a, String anchorId, String micer) throws ApiStandIn.ApiError {
        JsonObject room = room(a, anchorId);
        JsonObject seated = new JsonObject();
        seated.addProperty("anchorId", Long.parseLong(anchorId));
        seated.addProperty("receiverId", Long.parseLong(micer));
        seated.add("micLayout", room.get("micLayout"));
        tellRoom(room.get("chatRoomId").getAsString(), anchorId, SEATED, "", seated);
        JsonObject user = marked(a, a.card(micer));
        JsonObject onSeat = new JsonObject();
        onSeat.add("fromUserId", user.get("userId"));
        onSeat.addProperty("liveUserInfo", user.toString());
        tellRoom(room.get("chatRoomId").getAsString(), anchorId, ON_SEAT, "%s 上麦了", onSeat);
    }

    /** A user's seat in the anchor's room, as its layout gives it (micSeats' index), or -1. */
    static int seatOf(ApiStandIn a, String anchorId, String micer) throws ApiStandIn.ApiError {
        for (JsonElement seat : room(a, anchorId).getAsJsonObject("micLayout").getAsJsonArray("micSeats")) {
            if (seat.getAsJsonObject().get("uid").getAsString().equals(micer)) {
                return seat.getAsJsonObject().get("index").getAsInt();
            }
        }
        return -1;
    }

    /** A user left the seat (micIndex) of the anchor's room: the room hears who left it and the seats left (7). */
    static void unseated(ApiStandIn a, String anchorId, String micer, int micIndex) throws ApiStandIn.ApiError {
        JsonObject room = room(a, anchorId);
        JsonObject user = marked(a, a.card(micer));
        JsonObject offSeat = new JsonObject();
        offSeat.add("fromUserId", user.get("userId"));
        offSeat.add("fromUserSid", user.get("userSid"));
        offSeat.addProperty("liveUserInfo", user.toString());
        offSeat.addProperty("micIndex", micIndex);
        offSeat.add("micLayout", room.get("micLayout"));
        tellRoom(room.get("chatRoomId").getAsString(), anchorId, OFF_SEAT, "%s 下麦了", offSeat);
    }

    /** The anchor's room as its users enter it: a matchmaking room's info, or a group room's. */
    static JsonObject room(ApiStandIn a, String anchorId) throws ApiStandIn.ApiError {
        JsonObject onAir = onAir(a, anchorId);
        return LiveRoomRoutes.matchmaking(onAir.get("liveType").getAsInt())
                ? LiveRoomRoutes.roomInfo(a, onAir) : LiveRoutes.groupRoomInfo(a, anchorId);
    }

    /**
     * Sends a custom message of the type and text into the NIM chat room as the account ("%s" in
     * the text stands for the sender's nickname): its fields travel as the message's extension
     * (texts and flags as they are, numbers as a JSON parser gives them, lists of texts as lists, objects as
     * their JSON).
     */
    public static void tellRoom(String chatRoomId, String from, int type, String content, JsonObject fields) {
        Map<String, Object> ext = new HashMap<>();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                ext.put(field.getKey(), number(value.getAsString()));
            } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                ext.put(field.getKey(), value.getAsBoolean());
            } else if (value.isJsonArray()) {
                List<String> texts = new ArrayList<>();
                value.getAsJsonArray().forEach(text -> texts.add(text.getAsString()));
                ext.put(field.getKey(), texts);
            } else {
                ext.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("data", content);
        String attachment = json.toString();
        ChatRoomMessage message = new ChatRoomMessage(chatRoomId, from, MsgTypeEnum.custom, null, send -> attachment);
        message.setRemoteExtension(ext);
        NIMClient.getService(ChatRoomService.class).sendFromServer(message);
    }

    // ---- the guard rank ----

    /**
     * A user's guard rank page (the H5 page the app opens with receiveID, receiveSID and anchorID):
     * those who sent her roses in a room, most first, and 守护TA, which asks the app for the guard gift
     * panel with the roses that top the rank (for a viewer not yet on it). guard/getGuardInfo names
     * the caller as her new guard, for the marquee the panel plays when the rank is topped.
     */
    static void installGuardRank(ApiStandIn api) {
        api.routes.put("h5/guard_rank.html", (call, a) -> {
            String receiver = call.params.get("receiveID");
            List<Map.Entry<String, Integer>> rank = mostRosesFirst(guardRoses(a, receiver));
            StringBuilder rows = new StringBuilder();
            for (Map.Entry<String, Integer> guard : rank) {
                rows.append("<p>").append(a.card(guard.getKey()).get("nickname").getAsString())
                        .append(" ").append(guard.getValue()).append("朵</p>");
            }
            JsonObject to = a.card(receiver);
            JsonObject params = new JsonObject();
            params.addProperty("mid", Long.parseLong(receiver));
            params.addProperty("sid", call.params.get("receiveSID"));
            params.add("nickname", to.get("nickname"));
            params.add("gender", to.get("gender"));
            params.addProperty("roseNum", (rank.isEmpty() ? 0 : rank.get(0).getValue()) + 1);
            params.addProperty("anchorID", Long.parseLong(call.params.getOrDefault("anchorID", "0")));
            JsonObject open = new JsonObject();
            open.add("params", params);
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>守护榜</title></head><body><h1>"
                            + to.get("nickname").getAsString() + "的守护榜</h1>" + rows
                            + "<a href=\"zajsbridge://ui:1/openGiftPanel?" + open.toString().replace("\"", "&quot;")
                            + "\">守护TA</a></body></html>");
        });
        api.routes.put("guard/getGuardInfo.do", (call, a) -> {
            String user = a.userOf(call);
            String receiver = call.params.get("objId");
            JsonObject from = a.card(user);
            JsonObject to = a.card(receiver);
            JsonObject neon = new JsonObject();
            neon.addProperty("fromUserId", Long.parseLong(user));
            neon.add("fromUserSid", from.get("userSid"));
            neon.add("fromNickname", from.get("nickname"));
            neon.add("fromGender", from.get("gender"));
            neon.addProperty("receiverId", Long.parseLong(receiver));
            neon.add("receiverSid", to.get("userSid"));
            neon.add("receiverNickname", to.get("nickname"));
            neon.add("receiverGender", to.get("gender"));
            JsonObject info = new JsonObject();
            info.add("neonSign", neon);
            return info;
        });
    }

    /**
     * The room's assistant asks the matchmaker of a room on air to recommend a guest: a system
     * message to her alone, whose link opens her list of guests.
     */
    public static void askToRecommend(ApiStandIn a, String anchorId) {
        JsonObject ask = new JsonObject();
        ask.addProperty("type", RECOMMEND_MIC);
        ask.addProperty("showUserIds", anchorId);
        ask.addProperty("linkContent", "推荐嘉宾");
        tellRoom(onAir(a, anchorId).get("chatRoomId").getAsString(), anchorId, SYSTEM, "有单身嘉宾在等待上麦，去%link", ask);
    }

    /** A guest as a recommendation shows her: nickname, sid, gender, age and "age城市". */
    static JsonObject recommendedGuest(ApiStandIn a, String uid) {
        JsonObject profile = a.card(uid);
        JsonObject guest = new JsonObject();
        guest.add("userSid", profile.get("userSid"));
        guest.add("nickname", profile.get("nickname"));
        guest.add("avatarURL", profile.get("avatarURL"));
        guest.add("gender", profile.get("gender"));
        guest.add("age", profile.get("age"));
        guest.addProperty("baseInfoStr", profile.get("age").getAsString() + "岁 " + profile.get("location").getAsString());
        return guest;
    }

    // ---- a guest's love rank ----

    /** The room message of a guest's fans (the first three's pictures); the fans a rank page lists. */
    static final int FANS = 10, RANK_PAGE = 20;

    /** The senders of a {userId: roses} table (a guest's guards, her fans in a room), most roses first. */
    static List<Map.Entry<String, Integer>> mostRosesFirst(JsonObject roses) {
        List<Map.Entry<String, Integer>> senders = new ArrayList<>();
        for (Map.Entry<String, JsonElement> sender : roses.entrySet()) {
            senders.add(new java.util.AbstractMap.SimpleEntry<>(sender.getKey(), sender.getValue().getAsInt()));
        }
        senders.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        return senders;
    }

    /** The receiver's fans in the anchor's room and their roses, made empty if none. */
    static JsonObject sceneFans(ApiStandIn a, String anchorId, String receiverId) {
        synchronized (a) {
            JsonObject rooms = table(a, "sceneFans");
            if (!rooms.has(anchorId)) {
                rooms.add(anchorId, new JsonObject());
            }
            JsonObject room = rooms.getAsJsonObject(anchorId);
            if (!room.has(receiverId)) {
                room.add(receiverId, new JsonObject());
            }
            return room.getAsJsonObject(receiverId);
        }
    }

    /** The pictures of the receiver's first three fans in the anchor's room, most roses first. */
    static JsonArray topAvatars(ApiStandIn a, String anchorId, String receiverId) {
        JsonArray avatars = new JsonArray();
        for (Map.Entry<String, Integer> fan : mostRosesFirst(sceneFans(a, anchorId, receiverId))) {
            if (avatars.size() < 3) {
                avatars.add(photo(a, fan.getKey()));
            }
        }
        return avatars;
    }

    // ---- video record ----

    /** The room messages of a recording: the guest invited, the anchor told she agreed or refused, and that it ended. */
    static final int RECORD_INVITED = 79, RECORD_ANSWERED = 80, RECORD_ENDED = 81;
    /** How long a recording runs, in seconds. */
    static final int RECORDING_SECS = 15;

    /**
     * A matchmaker lists the guests on her seats with their video's state ("recordingStates":
     * {userId: 1 none yet, 2 being reviewed, 3 verified}) and invites one to record; the invite
     * ("videoRecords": {recordId: {anchorId, userId, accepted}}) reaches the guest in the room, she
     * agrees or refuses, and her app reports the recording's end, after which her video is reviewed.
     * The anchor hears each answer and the end in the room.
     */
    static void installVideoRecord(ApiStandIn api) {
        api.routes.put("live/recording/micRecordingList.do", (call, a) -> {
            JsonArray list = new JsonArray();
            for (JsonElement uid : LiveRoutes.groupMics(a, a.userOf(call)).getAsJsonArray("seats")) {
                JsonObject guest = recommendedGuest(a, uid.getAsString());
                guest.addProperty("userId", uid.getAsLong());
                JsonElement state = table(a, "recordingStates").get(uid.getAsString());
                guest.addProperty("recordingStatus", state == null ? 1 : state.getAsInt());
                list.add(guest);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        api.routes.put("live/recording/inviteRecording.do", (call, a) -> {
            String anchorId = a.userOf(call);
            String guest = call.params.get("objectId");
            JsonObject room = onAir(a, anchorId);
            if (room == null || !LiveRoutes.grpContains(LiveRoutes.groupMics(a, anchorId).getAsJsonArray("seats"), guest)) {
                throw new ApiStandIn.ApiError("-9808001", "嘉宾已下麦");
            }
            JsonObject records = table(a, "videoRecords");
            long recordId = 1 + records.size();
            JsonObject record = new JsonObject();
            record.addProperty("anchorId", Long.parseLong(anchorId));
            record.addProperty("userId", Long.parseLong(guest));
            record.addProperty("accepted", false);
            records.add(String.valueOf(recordId), record);
            JsonObject invite = new JsonObject();
            invite.addProperty("showUserIds", guest);
            invite.addProperty("recordId", recordId);
            invite.addProperty("agreement", System.getProperty(ApiStandIn.WEB_URL_PROPERTY) + "h5/setting_privacy_policy.html");
            tellRoom(room.get("chatRoomId").getAsString(), anchorId, RECORD_INVITED, "", invite);
            return msg("已邀请" + a.card(guest).get("nickname").getAsString() + "录制视频");
        });
        api.routes.put("live/recording/acceptRecording.do", (call, a) -> {
            JsonObject record = videoRecord(a, call.params.get("recordId"), a.userOf(call));
            boolean agreed = "1".equals(call.params.get("status"));
            record.addProperty("accepted", agreed);
            String nickname = a.card(record.get("userId").getAsString()).get("nickname").getAsString();
            tellAnchor(a, record, RECORD_ANSWERED, nickname + (agreed ? "同意录制视频，录制开始" : "拒绝了录制视频"));
            JsonObject answer = new JsonObject();
            answer.addProperty("recordingTime", agreed ? RECORDING_SECS : 0);
            return answer;
        });
        api.routes.put("live/recording/recordingStatus.do", (call, a) -> {
            JsonObject record = videoRecord(a, call.params.get("recordId"), a.userOf(call));
            if (!record.get("accepted").getAsBoolean()) {
                throw new ApiStandIn.ApiError("-9808003", "录制未开始");
            }
            table(a, "videoRecords").remove(call.params.get("recordId"));
            table(a, "recordingStates").addProperty(record.get("userId").getAsString(), 2);
            String nickname = a.card(record.get("userId").getAsString()).get("nickname").getAsString();
            tellAnchor(a, record, RECORD_ENDED, nickname + "的视频录制完成，审核中");
            return msg("视频录制完成，审核通过后展示");
        });
    }

    /** The guest's recording of the id, else the answer that it is gone. */
    static JsonObject videoRecord(ApiStandIn a, String recordId, String guest) throws ApiStandIn.ApiError {
        JsonElement record = table(a, "videoRecords").get(recordId);
        if (record == null || !record.getAsJsonObject().get("userId").getAsString().equals(guest)) {
            throw new ApiStandIn.ApiError("-9808002", "录制邀请已失效");
        }
        return record.getAsJsonObject();
    }

    /** Tells the recording's anchor, in her room on air, what became of it. */
    static void tellAnchor(ApiStandIn a, JsonObject record, int type, String text) {
        String anchorId = record.get("anchorId").getAsString();
        JsonObject room = onAir(a, anchorId);
        if (room != null) {
            JsonObject to = new JsonObject();
            to.addProperty("showUserIds", anchorId);
            tellRoom(room.get("chatRoomId").getAsString(), anchorId, type, text, to);
        }
    }

    // ---- the matchmaker's tools on a seated guest ----

    /**
     * The matchmaker of a room on air sees 修改资料 on the card of a guest on her seats, and edits
     * that guest's profile: the choices go to the guest's entry of "users", the mate conditions
     * (object*) to her spouse profile.
     */
    static void installMatchmakerTools(ApiStandIn api) {
        ApiStandIn.Route userPlus = api.routes.get("live/room/userPlus.do");
        api.routes.put("live/room/userPlus.do", (call, a) -> {
            JsonObject card = (JsonObject) userPlus.answer(call, a);
            String caller = a.userOf(call);
            JsonObject room = onAir(a, caller);
            card.addProperty("showModifyProfile", room != null && LiveRoomRoutes.matchmaking(room.get("liveType").getAsInt())
                    && card.has("userId") && LiveRoutes.grpContains(LiveRoutes.groupMics(a, caller).getAsJsonArray("seats"), card.get("userId").getAsString()));
            return card;
        });
        api.routes.put("profile/updateProfileByMatchmaker.do", (call, a) -> {
            a.userOf(call);
            String guest = call.params.get("queryUserId");
            JsonObject profile = AccountRoutes.profile(a, guest);
            JsonObject spouse = MineRoutes.spouse(a, guest);
            for (Map.Entry<String, String> field : call.params.entrySet()) {
                if (!field.getKey().equals("queryUserId") && !field.getKey().equals("source")) {
                    (field.getKey().startsWith("object") ? spouse : profile).addProperty(field.getKey(), field.getValue());
                }
            }
            return msg("资料已修改");
        });
        // 更多 → 公告: her room's announcement ("roomAnnouncements": {anchorId: text}), which the room's
        // info carries to whoever enters it.
        api.routes.put("live/anchor/announcement.do", (call, a) -> {
            table(a, "roomAnnouncements").addProperty(a.userOf(call), call.params.getOrDefault("msg", ""));
            return msg("公告已发布");
        });
        // 更多 → 上传头像: her room is told to upload avatars, which its users without one who are not on
        // a seat are asked to do.
        api.routes.put("live/anchor/uploadAvatarTip.do", (call, a) -> {
            String anchorId = a.userOf(call);
            JsonObject room = onAir(a, anchorId);
            if (room == null) {
                throw new ApiStandIn.ApiError("-9801001", "直播已结束");
            }
            tellRoom(room.get("chatRoomId").getAsString(), anchorId, room.get("liveType").getAsInt() == 1 ? PUBLIC_AVATAR_TIP : AVATAR_TIP, "红娘提醒你上传头像，有头像更容易被邀请上麦哦", new JsonObject());
            return msg("已提醒直播间里没有头像的用户上传头像");
        });
    }
}
