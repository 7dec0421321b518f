/*
 * The live part's endpoints of the API stand-in (the app's API server can't be had): the seed file
 * stubserver/live-seed.json gives the rooms on air ("liveRooms"), the matchmakers ("liveMatchmakers"),
 * the live config ("liveConfig", answered with the caller's own live profile from "users"),
 * the word list the rooms filter comments with ("sensitiveWords"), the exclusive-room config and
 * the backgrounds of a room type ("roomBackgrounds": a plain picture of each colour, served here).
 * The room lists answer the rooms a list type shows, leaving out those the app already has; the
 * search matches the nicknames and ids of the matchmakers among "users"; comments are checked
 * against the word list and each danmaku sent is kept in "danmakuSent".
 */
package com.dalvebex.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

public final class LiveRoutes {

    private LiveRoutes() {
    }

    public static void install(ApiStandIn api) throws IOException {
        api.seed("/stubserver/live-seed.json");
        // The matchmakers' own accounts (matchmakers may start rooms; trainees see the training list).
        for (Map.Entry<String, JsonElement> account : api.table("liveAccounts").getAsJsonObject().entrySet()) {
            api.table("users").getAsJsonObject().add(account.getKey(), account.getValue());
        }
        installListsAndChat(api);
        installCallsAndPackets(api);
        installRoomTools(api);
        installLiveGrp(api);
        installStartAndEntry(api);
    }

    // ---- live lists, config, matchmaker search, sensitive words, comments and danmaku ----

    /** Rooms in one page of a live list. */
    public static final int PAGE_SIZE = 10;

    static void installListsAndChat(ApiStandIn api) {
        api.routes.put("live/entrance/config.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject config = a.table("liveConfig").getAsJsonObject().deepCopy();
            JsonObject profile = a.table("users").getAsJsonObject().getAsJsonObject(user);
            JsonObject me = a.card(user);
            me.addProperty("isMatchmaker", LiveRoomRoutes.isMatchmaker(profile));
            config.add("liveUserInfo", me);
            // Each user signs in to the room chat (NIM) with their user id.
            config.addProperty("nimAccId", user);
            config.addProperty("nimToken", "nim-" + user);
            // The gift a seat offers to send to a guest of each gender: the store's first gift.
            JsonElement gift = a.table("gifts").getAsJsonObject().getAsJsonArray("list").get(0);
            config.add("femaleOutputGift", gift);
            config.add("maleOutputGift", gift);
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
                    page.add(listed(a, r));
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
            return listed(a, room);
        });
        api.routes.put("live/entrance/matchmakerSearch.do", (call, a) -> {
            a.userOf(call);
            String content = call.params.get("searchContent");
            JsonArray found = new JsonArray();
            if (content != null && !content.trim().isEmpty()) {
                String key = content.trim();
                synchronized (a) {
                    for (Map.Entry<String, JsonElement> user : a.table("users").getAsJsonObject().entrySet()) {
                        JsonObject mm = user.getValue().getAsJsonObject();
                        if (LiveRoomRoutes.isMatchmaker(mm)
                                && (str(mm, "nickName").contains(key) || user.getKey().equals(key))) {
                            JsonObject result = new JsonObject();
                            result.addProperty("userId", Long.parseLong(user.getKey()));
                            result.add("userSid", mm.get("userSid"));
                            result.add("nickname", mm.get("nickName"));
                            result.addProperty("avatarURL", LiveActionRoutes.photo(a, user.getKey()));
                            result.add("gender", mm.get("gender"));
                            // The matchmaker's group (groupchat/groupProfile), if she has one.
                            result.addProperty("groupId", groupOf(a, user.getKey()));
                            JsonObject room = roomOf(a, user.getKey());
                            result.addProperty("liveType", room == null ? 0 : room.get("liveType").getAsInt());
                            result.addProperty("anchorId", room == null ? 0 : room.get("anchorId").getAsLong());
                            found.add(result);
                        }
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
            // A client that already holds this version of the list gets no words back.
            data.addProperty("wordsRegular", known == modified ? "" : words.get("wordsRegular").getAsString());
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

    /** The live types a list type shows: the group list's filters 3 (video rooms) and 4 (voice rooms) narrow type 2. */
    static boolean shows(int listType, int liveType) {
        switch (listType) {
            case 1:
                return liveType == 2 || liveType == 9;
            case 2:
                return liveType == 3 || liveType == 4 || liveType == 5;
            case 3:
                return liveType == 3 || liveType == 4;
            case 4:
                return liveType == 5;
            case 7:
                return liveType == 7 || liveType == 8;
            default:
                return liveType == 1 || liveType == 2 || liveType == 9;
        }
    }

    /** The one short clip this server serves as each of its video files (training, video dating). */
    static byte[] clip() throws IOException {
        return new okio.Buffer().readFrom(LiveRoutes.class.getResourceAsStream("/stubserver/training.mp4")).readByteArray();
    }

    /** Serves the clip at a seeded address of this server ({web}<path>). */
    static void serveClip(ApiStandIn api, String url, byte[] clip) {
        api.routes.put(url.replace("{web}", ""), (call, a) -> new okhttp3.mockwebserver.MockResponse()
                .setHeader("Content-Type", "video/mp4").setBody(new okio.Buffer().write(clip)));
    }

    /** A matchmaker's group: the groupId of her "liveMatchmakers" row, 0 when she has none. */
    static long groupOf(ApiStandIn a, String uid) {
        for (JsonElement matchmaker : a.table("liveMatchmakers").getAsJsonArray()) {
            if (matchmaker.getAsJsonObject().get("userId").getAsString().equals(uid)) {
                return matchmaker.getAsJsonObject().get("groupId").getAsLong();
            }
        }
        return 0;
    }

    /** A room as the lists show it: its anchor and the guests on its seats, the first one its cover. */
    static JsonObject listed(ApiStandIn a, JsonObject room) {
        JsonObject shown = room.deepCopy();
        JsonArray users = new JsonArray();
        for (JsonElement user : room.has("liveUserInfos") ? room.getAsJsonArray("liveUserInfos") : new JsonArray()) {
            if (user.getAsJsonObject().has("isAnchor") && user.getAsJsonObject().get("isAnchor").getAsBoolean()) {
                users.add(LiveRoomRoutes.liveUser(a, user.getAsJsonObject().get("userId").getAsLong()));
            }
        }
        boolean cover = true;
        for (JsonElement uid : groupMics(a, room.get("anchorId").getAsString()).getAsJsonArray("seats")) {
            JsonObject guest = LiveRoomRoutes.liveUser(a, uid.getAsLong());
            guest.add("showNickname", guest.get("nickname"));
            guest.addProperty("isCover", cover);
            cover = false;
            users.add(guest);
        }
        shown.add("liveUserInfos", users);
        return shown;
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

    // ---- 1-to-1 matchmaker calls (mmtalk/*) and red packets (luckyPacket/*) ----

    /** The code the app answers by opening the rose recharge page. */
    static final String NOT_ENOUGH_ROSES = "-9807005";
    /** The code the red packet dialog answers by opening the rose recharge page. */
    public static final String PACKET_NOT_ENOUGH_ROSES = "-9820001";
    /** Talk states kept per session: calling, talking, refused, cancelled, ended. */
    static final int CALLING = 1, TALKING = 2, REFUSED = 3, CANCELLED = 4, ENDED = 5;
    /** Grab answers: got a share, all taken, grabbed before, no such packet. */
    static final int GOT = 1, EMPTY = 2, GRABBED_BEFORE = 3, INVALID = 4;

    private static final Random RANDOM = new Random();

    static void installCallsAndPackets(ApiStandIn api) {
        api.routes.put("mmtalk/list.do", (call, a) -> {
            a.userOf(call);
            JsonArray list = new JsonArray();
            for (JsonElement mm : array(a, "mmTalkMatchmakers")) {
                list.add(profileOf(a, mm.getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("hasNext", false);
            return data;
        });
        api.routes.put("mmtalk/profile.do", (call, a) -> {
            a.userOf(call);
            return profileOf(a, matchmaker(a, call.params.get("objId")));
        });
        api.routes.put("mmtalk/invite.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject mm = matchmaker(a, call.params.get("objId"));
            synchronized (a) {
                int balance = roses(a, user);
                if (balance < mm.get("talkRoseCost").getAsInt()) {
                    throw new ApiStandIn.ApiError(NOT_ENOUGH_ROSES, "玫瑰余额不足，请先充值");
                }
                JsonArray sessions = array(a, "mmTalkSessions");
                JsonObject session = new JsonObject();
                session.addProperty("sessionId", sessions.size() + 1);
                session.addProperty("callerId", Long.parseLong(user));
                session.addProperty("anchorId", mm.get("userId").getAsLong());
                session.addProperty("talkStatus", CALLING);
                session.addProperty("time", System.currentTimeMillis());
                sessions.add(session);
                JsonObject caller = a.card(user);
                JsonObject ring = new JsonObject();
                ring.addProperty("sessionId", session.get("sessionId").getAsLong());
                ring.addProperty("userId", Long.parseLong(user));
                ring.addProperty("nickname", str(caller, "nickname"));
                ring.add("avatarURL", caller.get("avatarURL"));
                ring.addProperty("gender", caller.has("gender") ? caller.get("gender").getAsInt() : 0);
                ring.addProperty("age", caller.has("age") ? caller.get("age").getAsInt() : 0);
                JsonObject profile = AccountRoutes.profile(a, user);
                ring.addProperty("height", profile.has("height") ? profile.get("height").getAsInt() : 0);
                ring.addProperty("workcity", str(caller, "location"));
                ring.addProperty("message", "邀请你视频通话");
                notice(a, mm.get("userId").getAsString(), CALL_NOTICE, 1, ring);
                consultRow(a, user, mm);
                JsonObject data = new JsonObject();
                data.addProperty("sessionId", session.get("sessionId").getAsLong());
                data.add("agoraProfile", new JsonObject());
                return data;
            }
        });
        api.routes.put("mmtalk/answer.do", (call, a) -> {
            JsonObject session = session(a, call, "anchorId", CALLING);
            session.addProperty("talkStatus", TALKING);
            JsonObject data = new JsonObject();
            data.addProperty("sessionId", session.get("sessionId").getAsLong());
            data.addProperty("channel", "mmtalk-" + session.get("sessionId").getAsLong());
            data.addProperty("channelKey", "");
            data.add("agoraProfile", new JsonObject());
            data.addProperty("role", 1);
            notice(a, session.get("callerId").getAsString(), CALL_NOTICE, 2, data);
            billMinute(a, session);
            return data;
        });
        api.routes.put("mmtalk/reject.do", (call, a) -> {
            JsonObject session = session(a, call, "anchorId", CALLING);
            notice(a, session.get("callerId").getAsString(), CALL_NOTICE, 4, sessionNotice(session, "红娘暂时无法接听"));
            return end(session, REFUSED);
        });
        api.routes.put("mmtalk/cancel.do", (call, a) -> {
            JsonObject session = session(a, call, "callerId", CALLING);
            notice(a, session.get("anchorId").getAsString(), CALL_NOTICE, 7, sessionNotice(session, "对方已取消"));
            return end(session, CANCELLED);
        });
        api.routes.put("mmtalk/check.do", (call, a) -> {
            a.userOf(call);
            session(a, call, null, TALKING);
            return msg("");
        });
        api.routes.put("mmtalk/hangUp.do", (call, a) -> {
            JsonObject session = session(a, call, null, TALKING);
            String other = session.get(a.userOf(call).equals(session.get("callerId").getAsString()) ? "anchorId" : "callerId").getAsString();
            notice(a, other, CALL_NOTICE, 3, sessionNotice(session, "对方已挂断"));
            return end(session, ENDED);
        });
        api.routes.put("mmtalk/queryStatus.do", (call, a) -> {
            JsonObject session = session(a, call, null, 0);
            JsonObject data = new JsonObject();
            data.addProperty("sessionId", session.get("sessionId").getAsLong());
            data.addProperty("talkStatus", session.get("talkStatus").getAsInt());
            return data;
        });
        // The consult history of the logged-in user: the other side of each call, newest first.
        api.routes.put("mmtalk/talkList.do", (call, a) -> {
            String user = a.userOf(call);
            JsonArray list = new JsonArray();
            synchronized (a) {
                JsonArray sessions = array(a, "mmTalkSessions");
                for (int i = sessions.size() - 1; i >= 0; i--) {
                    JsonObject session = sessions.get(i).getAsJsonObject();
                    boolean caller = session.get("callerId").getAsString().equals(user);
                    if (!caller && !session.get("anchorId").getAsString().equals(user)) {
                        continue;
                    }
                    String other = session.get(caller ? "anchorId" : "callerId").getAsString();
                    JsonObject profile = caller ? profileOf(a, matchmaker(a, other)) : a.card(other);
                    JsonObject item = new JsonObject();
                    item.addProperty("userId", Long.parseLong(other));
                    item.addProperty("userSid", str(profile, "userSid"));
                    item.addProperty("nickname", str(profile, "nickname"));
                    item.add("avatar", profile.get("avatarURL"));
                    item.addProperty("age", profile.has("age") ? profile.get("age").getAsInt() : 0);
                    item.addProperty("workcityStr", str(profile, caller ? "workcity" : "location"));
                    item.addProperty("consultTime", new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA)
                            .format(new java.util.Date(session.get("time").getAsLong())));
                    item.addProperty("markRed", session.get("talkStatus").getAsInt() == CALLING);
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", list.size());
            data.addProperty("hasNext", false);
            data.add("list", list);
            return data;
        });
        api.routes.put("mmtalk/appraise.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject appraisal = new JsonObject();
            appraisal.addProperty("userId", user);
            for (java.util.Map.Entry<String, String> field : call.params.entrySet()) {
                appraisal.addProperty(field.getKey(), field.getValue());
            }
            array(a, "mmTalkAppraisals").add(appraisal);
            return msg("评价成功");
        });

        api.routes.put("luckyPacket/initSendLuckyPacketInfo.do", (call, a) -> {
            JsonObject data = new JsonObject();
            data.addProperty("balance", roses(a, a.userOf(call)));
            data.addProperty("invalidTip", "红包24小时内未被抢完，剩余玫瑰将退回");
            data.addProperty("roseNumTip", "每个红包至少1支玫瑰");
            data.add("allMemberLabel", new JsonArray());
            data.add("guestLabel", new JsonArray());
            data.add("introduces", new JsonArray());
            return data;
        });
        api.routes.put("luckyPacket/checkContent.do", (call, a) -> {
            a.userOf(call);
            return msg("");
        });
        api.routes.put("luckyPacket/send.do", (call, a) -> {
            String user = a.userOf(call);
            int num = Integer.parseInt(call.params.get("packetNum"));
            int amount = Integer.parseInt(call.params.get("amount"));
            if (num <= 0 || amount < num) {
                throw new ApiStandIn.ApiError("-9820002", "每个红包至少1支玫瑰");
            }
            synchronized (a) {
                int balance = roses(a, user);
                if (balance < amount) {
                    throw new ApiStandIn.ApiError(PACKET_NOT_ENOUGH_ROSES, "玫瑰余额不足，请先充值");
                }
                MineRoutes.spend(a, user, amount, "发红包");
                JsonArray packets = array(a, "luckyPackets");
                JsonObject packet = new JsonObject();
                packet.addProperty("luckyPacketId", packets.size() + 1);
                packet.addProperty("senderId", Long.parseLong(user));
                packet.addProperty("anchorId", Long.parseLong(call.params.get("anchorId")));
                packet.addProperty("luckyPacketType", Integer.parseInt(call.params.get("luckyPacketType")));
                packet.addProperty("amount", amount);
                packet.addProperty("content", call.params.get("content"));
                packet.addProperty("sendTime", System.currentTimeMillis());
                packet.add("shares", split(amount, num));
                packet.add("grabs", new JsonArray());
                packets.add(packet);
                return msg("红包已发出");
            }
        });
        api.routes.put("luckyPacket/getLatelyValidPacket.do", (call, a) -> {
            a.userOf(call);
            JsonObject data = new JsonObject();
            JsonArray packets = array(a, "luckyPackets");
            for (int i = packets.size() - 1; i >= 0; i--) {
                JsonObject packet = packets.get(i).getAsJsonObject();
                if (packet.get("anchorId").getAsString().equals(call.params.get("anchorId"))
                        && packet.getAsJsonArray("shares").size() > 0) {
                    JsonObject sender = a.card(packet.get("senderId").getAsString());
                    data.addProperty("luckyPacketId", packet.get("luckyPacketId").getAsInt());
                    data.addProperty("luckyPacketType", packet.get("luckyPacketType").getAsInt());
                    data.addProperty("content", packet.get("content").getAsString());
                    data.addProperty("beginTime", packet.get("sendTime").getAsLong());
                    data.addProperty("fromUserId", packet.get("senderId").getAsLong());
                    data.addProperty("fromNickname", str(sender, "nickname"));
                    data.add("fromAvatar", sender.get("avatarURL"));
                    break;
                }
            }
            return data;
        });
        api.routes.put("luckyPacket/vie.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject packet = packet(a, call.params.get("luckyPacketId"));
                if (packet == null) {
                    return detail(a, null, user, INVALID, 0);
                }
                for (JsonElement grab : packet.getAsJsonArray("grabs")) {
                    if (grab.getAsJsonObject().get("receivedId").getAsString().equals(user)) {
                        return detail(a, packet, user, GRABBED_BEFORE, 0);
                    }
                }
                JsonArray shares = packet.getAsJsonArray("shares");
                if (shares.size() == 0) {
                    return detail(a, packet, user, EMPTY, 0);
                }
                int share = shares.remove(0).getAsInt();
                balances(a).addProperty(user, roses(a, user) + share);
                JsonObject receiver = a.card(user);
                JsonObject grab = new JsonObject();
                grab.addProperty("receivedId", Long.parseLong(user));
                grab.addProperty("receivedSid", str(receiver, "userSid"));
                grab.addProperty("receivedNickname", str(receiver, "nickname"));
                grab.add("receivedAvatar", receiver.get("avatarURL"));
                grab.addProperty("roseNum", share);
                grab.addProperty("vieTime", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date()));
                packet.getAsJsonArray("grabs").add(grab);
                return detail(a, packet, user, GOT, share);
            }
        });
        api.routes.put("luckyPacket/details.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject packet = packet(a, call.params.get("luckyPacketId"));
                int mine = 0;
                if (packet != null) {
                    for (JsonElement grab : packet.getAsJsonArray("grabs")) {
                        if (grab.getAsJsonObject().get("receivedId").getAsString().equals(user)) {
                            mine = grab.getAsJsonObject().get("roseNum").getAsInt();
                        }
                    }
                }
                int status = packet == null ? INVALID : mine > 0 ? GOT
                        : packet.getAsJsonArray("shares").size() == 0 ? EMPTY : 0;
                return detail(a, packet, user, status, mine);
            }
        });
        api.routes.put("luckyPacket/hadSendLuckyPacket.do", (call, a) -> records(a, a.userOf(call), true));
        api.routes.put("luckyPacket/hadReceiveLuckyPacket.do", (call, a) -> records(a, a.userOf(call), false));
    }

    /**
     * Splits amount roses into num shares of at least one rose each, at random ("double the mean"):
     * each share takes between 1 and twice the mean of what is left; the last takes the rest.
     */
    static JsonArray split(int amount, int num) {
        JsonArray shares = new JsonArray();
        int left = amount;
        for (int i = num; i > 1; i--) {
            int max = Math.max(1, Math.min(left - (i - 1), 2 * left / i));
            int share = 1 + RANDOM.nextInt(max);
            share = Math.min(share, left - (i - 1));
            shares.add(share);
            left -= share;
        }
        shares.add(left);
        return shares;
    }

    private static JsonObject detail(ApiStandIn a, JsonObject packet, String user, int status, int roseNum) {
        JsonObject data = new JsonObject();
        data.addProperty("luckyPacketStatus", status);
        JsonObject top = new JsonObject();
        JsonArray list = new JsonArray();
        if (packet != null) {
            JsonObject sender = a.card(packet.get("senderId").getAsString());
            JsonArray grabs = packet.getAsJsonArray("grabs");
            top.addProperty("senderId", packet.get("senderId").getAsLong());
            top.addProperty("senderSid", str(sender, "userSid"));
            top.addProperty("senderNickname", str(sender, "nickname"));
            top.add("senderAvatarURL", sender.get("avatarURL"));
            top.addProperty("luckyPacketType", packet.get("luckyPacketType").getAsInt());
            top.addProperty("amount", packet.get("amount").getAsInt());
            top.addProperty("luckyPacketViedNum", grabs.size());
            top.addProperty("luckyPacketTotalNum", grabs.size() + packet.getAsJsonArray("shares").size());
            top.addProperty("content", packet.get("content").getAsString());
            top.addProperty("luckyPacketStr", str(sender, "nickname") + "的红包");
            // The luckiest grab is marked once every share is taken.
            JsonObject best = null;
            for (JsonElement grab : grabs) {
                JsonObject record = grab.getAsJsonObject().deepCopy();
                record.addProperty("top", false);
                list.add(record);
                if (best == null || record.get("roseNum").getAsInt() > best.get("roseNum").getAsInt()) {
                    best = record;
                }
            }
            if (best != null && packet.getAsJsonArray("shares").size() == 0) {
                best.addProperty("top", true);
            }
        }
        top.addProperty("roseNum", roseNum);
        data.add("topInfoResult", top);
        data.add("detailList", list);
        return data;
    }

    private static JsonObject records(ApiStandIn a, String user, boolean sent) {
        JsonArray list = new JsonArray();
        synchronized (a) {
            for (JsonElement element : array(a, "luckyPackets")) {
                JsonObject packet = element.getAsJsonObject();
                JsonObject sender = a.card(packet.get("senderId").getAsString());
                if (sent) {
                    if (packet.get("senderId").getAsString().equals(user)) {
                        list.add(record(packet, sender, packet.get("amount").getAsInt(), null));
                    }
                    continue;
                }
                for (JsonElement grab : packet.getAsJsonArray("grabs")) {
                    JsonObject g = grab.getAsJsonObject();
                    if (g.get("receivedId").getAsString().equals(user)) {
                        list.add(record(packet, sender, g.get("roseNum").getAsInt(), g.get("vieTime").getAsString()));
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("hasNext", false);
        return data;
    }

    private static JsonObject record(JsonObject packet, JsonObject sender, int roses, String vieTime) {
        JsonObject record = new JsonObject();
        record.addProperty("luckyPacketId", packet.get("luckyPacketId").getAsInt());
        record.addProperty("luckyPacketType", packet.get("luckyPacketType").getAsInt());
        record.addProperty("sendTime", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(packet.get("sendTime").getAsLong())));
        record.addProperty("luckyPacketStr", str(sender, "nickname") + "的红包");
        record.addProperty("roseNum", roses);
        record.addProperty("avatarURL", str(sender, "avatarURL"));
        record.addProperty("senderId", packet.get("senderId").getAsLong());
        if (vieTime != null) {
            record.addProperty("vieTime", vieTime);
        }
        return record;
    }

    private static JsonObject packet(ApiStandIn a, String id) {
        for (JsonElement packet : array(a, "luckyPackets")) {
            if (packet.getAsJsonObject().get("luckyPacketId").getAsString().equals(id)) {
                return packet.getAsJsonObject();
            }
        }
        return null;
    }

    /** The session of the posted sessionId in the given state (0: any), of the caller in the given role. */
    private static JsonObject session(ApiStandIn a, ApiStandIn.Call call, String role, int state)
            throws ApiStandIn.ApiError {
        String user = a.userOf(call);
        synchronized (a) {
            for (JsonElement element : array(a, "mmTalkSessions")) {
                JsonObject session = element.getAsJsonObject();
                if (!session.get("sessionId").getAsString().equals(call.params.get("sessionId"))) {
                    continue;
                }
                boolean member = role == null
                        ? user.equals(session.get("callerId").getAsString()) || user.equals(session.get("anchorId").getAsString())
                        : user.equals(session.get(role).getAsString());
                if (member && (state == 0 || session.get("talkStatus").getAsInt() == state)) {
                    return session;
                }
                break;
            }
        }
        throw new ApiStandIn.ApiError("-9816001", "通话已结束");
    }

    /** The caller's message list gets (or moves up) its 红娘咨询 row (accountType 9), which opens the consult history. */
    private static void consultRow(ApiStandIn a, String user, JsonObject mm) {
        JsonObject all = a.table("messageSessions").getAsJsonObject();
        JsonArray mine = MessageRoutes.sessionsOf(a, user);
        for (int i = 0; i < mine.size(); i++) {
            if (mine.get(i).getAsJsonObject().get("accountType").getAsInt() == 9) {
                mine.remove(i);
                break;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("objectId", 9);
        row.addProperty("accountType", 9);
        row.addProperty("nickname", "红娘咨询");
        row.addProperty("avatar", "");
        row.addProperty("lastContent", "你和" + str(mm, "nickname") + "的视频咨询");
        row.addProperty("lastTimestamp", System.currentTimeMillis());
        row.addProperty("lastTimeDesc", "刚刚");
        row.addProperty("unreadCount", 0);
        row.addProperty("gender", 1);
        JsonArray moved = new JsonArray();
        moved.add(row);
        moved.addAll(mine);
        all.add(user, moved);
    }

    /** The {sessionId, message} a call notice carries. */
    private static JsonObject sessionNotice(JsonObject session, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("sessionId", session.get("sessionId").getAsLong());
        data.addProperty("message", message);
        return data;
    }

    /** The server's IM notice code of a call: types 1 a call comes in, 2 answered, 3 hung up, 4 refused, 5 ended, 7 cancelled, 8 its spend. */
    static final int CALL_NOTICE = 21;

    /**
     * Pushes the server's IM notice to a user: an instruction frame whose body holds the notice code
     * and {"type": type, "data": data}. Only a user logged in to the IM stand-in hears it.
     */
    static void notice(ApiStandIn a, String uid, int code, int type, JsonObject data) {
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        content.addProperty("data", data.toString());
        notice(a, uid, code, content.toString());
    }

    /** Pushes a notice whose body holds the code and the content as it is. */
    static void notice(ApiStandIn a, String uid, int code, String content) {
        if (a.im == null || !a.im.loggedIn(Long.parseLong(uid))) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("content", content);
        JsonObject head = new JsonObject();
        head.addProperty("id", java.util.UUID.randomUUID().toString().replace("-", ""));
        head.addProperty("timestamp", System.currentTimeMillis());
        JsonObject message = new JsonObject();
        message.add("head", head);
        message.add("body", body);
        a.im.push(Long.parseLong(uid), 10, message.toString());
    }

    /** Starts the next minute of the calls and exclusive seats that go on. */
    static final java.util.concurrent.ScheduledExecutorService MINUTES =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "mmtalk-minutes");
                thread.setDaemon(true);
                return thread;
            });

    /**
     * A minute of a call begins (at the answer, then each minute while it lasts): the matchmaker's
     * price per minute (talkRoseCost, shown on her consult page) is taken off the caller's balance
     * and the call's spend told to the caller (type 8); a balance that can't pay ends the call (type 5).
     */
    static void billMinute(ApiStandIn a, JsonObject session) throws ApiStandIn.ApiError {
        synchronized (a) {
            if (session.get("talkStatus").getAsInt() != TALKING) {
                return;
            }
            String caller = session.get("callerId").getAsString();
            int cost = matchmaker(a, session.get("anchorId").getAsString()).get("talkRoseCost").getAsInt();
            if (roses(a, caller) < cost) {
                end(session, ENDED);
                JsonObject over = sessionNotice(session, "玫瑰余额不足，通话已结束");
                notice(a, caller, CALL_NOTICE, 5, over);
                notice(a, session.get("anchorId").getAsString(), CALL_NOTICE, 5, over);
                return;
            }
            MineRoutes.spend(a, caller, cost, "红娘咨询");
            int spent = (session.has("roseConsumeNum") ? session.get("roseConsumeNum").getAsInt() : 0) + cost;
            session.addProperty("roseConsumeNum", spent);
            JsonObject rose = new JsonObject();
            rose.addProperty("sessionId", session.get("sessionId").getAsLong());
            rose.addProperty("roseConsumeNum", spent);
            notice(a, caller, CALL_NOTICE, 8, rose);
        }
        MINUTES.schedule(() -> {
            try {
                billMinute(a, session);
            } catch (ApiStandIn.ApiError e) {
                throw new IllegalStateException(e);
            }
        }, 1, java.util.concurrent.TimeUnit.MINUTES);
    }

    private static JsonObject end(JsonObject session, int state) {
        session.addProperty("talkStatus", state);
        return msg("");
    }

    private static JsonObject matchmaker(ApiStandIn a, String id) throws ApiStandIn.ApiError {
        for (JsonElement mm : array(a, "mmTalkMatchmakers")) {
            if (mm.getAsJsonObject().get("userId").getAsString().equals(id)) {
                return mm.getAsJsonObject();
            }
        }
        throw new ApiStandIn.ApiError("-9816002", "红娘不存在");
    }

    /** A matchmaker with her card's photo and the grade of the appraisals kept for her (the seed's grade while none). */
    private static JsonObject profileOf(ApiStandIn a, JsonObject mm) {
        JsonObject profile = mm.deepCopy();
        profile.addProperty("avatarURL", LiveActionRoutes.photo(a, mm.get("userId").getAsString()));
        int sum = 0, count = 0;
        for (JsonElement element : array(a, "mmTalkAppraisals")) {
            JsonObject appraisal = element.getAsJsonObject();
            if (appraisal.get("objId").getAsString().equals(mm.get("userId").getAsString())) {
                sum += Integer.parseInt(appraisal.get("grade").getAsString());
                count++;
            }
        }
        if (count > 0) {
            profile.addProperty("grade", (float) sum / count);
        }
        return profile;
    }

    private static String str(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    static JsonObject balances(ApiStandIn a) {
        JsonElement table = a.table("roseBalance");
        if (table == null) {
            table = new JsonObject();
            a.put("roseBalance", table);
        }
        return table.getAsJsonObject();
    }

    static int roses(ApiStandIn a, String user) {
        JsonObject balances = balances(a);
        return balances.has(user) ? balances.get(user).getAsInt() : 0;
    }

    private static JsonArray array(ApiStandIn a, String name) {
        JsonElement table = a.table(name);
        if (table == null) {
            table = new JsonArray();
            a.put(name, table);
        }
        return table.getAsJsonArray();
    }

    private static JsonObject msg(String text) {
        JsonObject data = new JsonObject();
        data.addProperty("msg", text);
        return data;
    }

    // ---- matchmaker evaluation, training exams, anti-idle check ----

    static void installRoomTools(ApiStandIn api) throws IOException {
        api.seed("/stubserver/live-rooms-seed.json");
        // The rating form of a matchmaker: who is rated (from the matchmakers) and the levels to pick.
        api.routes.put("matchmaker/evaluate/getEvaluate.do", (call, a) -> {
            a.userOf(call);
            String anchorId = call.params.get("anchorId");
            for (JsonElement element : a.table("liveMatchmakers").getAsJsonArray()) {
                JsonObject matchmaker = element.getAsJsonObject();
                if (matchmaker.get("userId").getAsString().equals(anchorId)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("avatarUrl", LiveActionRoutes.photo(a, anchorId));
                    data.add("nickName", matchmaker.get("nickname"));
                    data.addProperty("desc", "为本次红娘服务打分");
                    data.add("satisfyLevel", a.table("evaluateLevels").deepCopy());
                    return data;
                }
            }
            throw new ApiStandIn.ApiError("-9807101", "红娘不存在");
        });
        // A rating is kept per rater and matchmaker; a second one replaces the first.
        api.routes.put("matchmaker/evaluate/commit.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject evaluations = a.table("evaluations") == null ? new JsonObject() : a.table("evaluations").getAsJsonObject();
            JsonObject evaluation = new JsonObject();
            for (String field : new String[]{"anchorId", "satisfyLevel", "tags", "source", "text"}) {
                evaluation.addProperty(field, call.params.get(field));
            }
            evaluations.add(user + ":" + call.params.get("anchorId"), evaluation);
            a.put("evaluations", evaluations);
            JsonObject data = new JsonObject();
            data.addProperty("msg", "评价成功");
            return data;
        });
        // The exams with their training videos; passed once the user has an exam result kept.
        api.routes.put("matchmaker/exam/examList.do", (call, a) -> {
            String user = a.userOf(call);
            JsonElement results = a.table("examResults");
            JsonArray list = new JsonArray();
            for (JsonElement element : a.table("trainingExams").getAsJsonArray()) {
                JsonObject exam = element.getAsJsonObject().deepCopy();
                exam.addProperty("examURL", exam.get("examURL").getAsString().replace("{web}", a.server.url("/").toString()));
                for (JsonElement video : exam.getAsJsonArray("videos")) {
                    video.getAsJsonObject().addProperty("videoURL", video.getAsJsonObject().get("videoURL").getAsString().replace("{web}", a.server.url("/").toString()));
                }
                exam.addProperty("passed", results != null && results.getAsJsonObject()
                        .has(user + ":" + exam.get("examType").getAsString()));
                list.add(exam);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("count", list.size());
            data.addProperty("hasNext", false);
            return data;
        });
        // The training videos are files on this server (one short clip for each).
        byte[] clip = clip();
        for (JsonElement exam : api.table("trainingExams").getAsJsonArray()) {
            for (JsonElement video : exam.getAsJsonObject().getAsJsonArray("videos")) {
                serveClip(api, video.getAsJsonObject().get("videoURL").getAsString(), clip);
            }
        }
        // The exam page (a web page of the server): its title names the exam.
        api.routes.put("h5/training_exam.html", (call, a) -> new okhttp3.mockwebserver.MockResponse()
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + ("2".equals(call.params.get("type")) ? "月老考试" : "红娘考试") + "</title></head><body></body></html>"));
        // Guests a matchmaker may pair with a guest on the mic: the other gender on the room's seats, not yet paired.
        api.routes.put("recommend/listCoupleRecommend.do", (call, a) -> {
            a.userOf(call);
            JsonArray guests = new JsonArray();
            for (JsonElement uid : groupMics(a, call.params.get("anchorId")).getAsJsonArray("seats")) {
                JsonObject guest = a.card(uid.getAsString());
                guest.addProperty("userId", uid.getAsLong());
                guests.add(guest);
            }
            JsonObject couples = a.table("couples") == null ? new JsonObject() : a.table("couples").getAsJsonObject();
            JsonObject target = null;
            JsonArray list = new JsonArray();
            for (JsonElement guest : guests) {
                if (guest.getAsJsonObject().get("userId").getAsString().equals(call.params.get("objectId"))) {
                    target = guest.getAsJsonObject();
                }
            }
            for (JsonElement guest : guests) {
                JsonObject g = guest.getAsJsonObject();
                if (target != null && g.get("gender").getAsInt() != target.get("gender").getAsInt()
                        && !couples.has(g.get("userId").getAsString())) {
                    list.add(g);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("count", list.size());
            return data;
        });
        // A couple is kept both ways; someone already paired can't be paired again.
        api.routes.put("relationship/buildCouple.do", (call, a) -> {
            a.userOf(call);
            JsonObject couples = a.table("couples") == null ? new JsonObject() : a.table("couples").getAsJsonObject();
            String first = call.params.get("objectId1");
            String second = call.params.get("objectId2");
            if (couples.has(first) || couples.has(second)) {
                throw new ApiStandIn.ApiError("-9807201", "TA已有心动嘉宾");
            }
            // Each one's couple info (which relationship/getCoupleInfo answers) names the partner.
            for (String[] pair : new String[][]{{first, second}, {second, first}}) {
                JsonObject partner = new JsonObject();
                partner.addProperty("userId", Long.parseLong(pair[1]));
                couples.add(pair[0], partner);
            }
            a.put("couples", couples);
            JsonObject data = new JsonObject();
            data.addProperty("msg", "设置成功");
            return data;
        });
        // Heartbeats and popup replies of the anti-idle check are only recorded (api.received).
        api.routes.put("live/antiWaste/activeTimeBeat.do", (call, a) -> {
            a.userOf(call);
            return new JsonObject();
        });
        api.routes.put("live/antiWaste/popupReply.do", (call, a) -> {
            a.userOf(call);
            return new JsonObject();
        });
    }

    // ---- group video/voice rooms (room info, mic applications, seats) ----

    /**
     * The group rooms are the liveRooms rows; who applied for the mic and who sits on one is kept
     * per anchor in "groupChatMics" ({anchorId: {applies: [uid], seats: [uid], seatNos: {uid: seat}}}).
     */
    static void installLiveGrp(ApiStandIn api) {
        api.routes.put("live/room/friendInfo.do", (call, a) -> {
            a.userOf(call);
            return groupRoomInfo(a, call.params.get("anchorId"));
        });
        // A room type's background picture (background/<liveType>/<name>.png): a plain one of its colour.
        api.routes.put("background/*", (call, a) -> {
            java.util.regex.Matcher picture = Pattern.compile("background/(\\d+)/(\\w+)\\.png").matcher(call.path);
            JsonElement colour = picture.matches() && a.table("roomBackgrounds").getAsJsonObject().has(picture.group(1))
                    ? a.table("roomBackgrounds").getAsJsonObject().getAsJsonObject(picture.group(1)).get(picture.group(2)) : null;
            return colour == null ? new okhttp3.mockwebserver.MockResponse().setResponseCode(404)
                    : AccountRoutes.placeholder(Integer.parseInt(colour.getAsString().substring(1), 16), 64);
        });
        api.routes.put("live/mic/apply.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject mics = groupMics(a, call.params.get("anchorId"));
            if (!grpContains(mics.getAsJsonArray("seats"), user) && !grpContains(mics.getAsJsonArray("applies"), user)) {
                mics.getAsJsonArray("applies").add(Long.parseLong(user));
            }
            return msg("申请成功，请等待红娘同意");
        });
        api.routes.put("live/mic/cancel.do", (call, a) -> {
            String user = a.userOf(call);
            grpRemove(groupMics(a, call.params.get("anchorId")).getAsJsonArray("applies"), user);
            return msg("已取消申请");
        });
        api.routes.put("live/mic/agree.do", (call, a) -> {
            String anchor = a.userOf(call);
            String micer = call.params.get("micerId");
            JsonObject mics = groupMics(a, anchor);
            if (!grpRemove(mics.getAsJsonArray("applies"), micer)) {
                throw new ApiStandIn.ApiError("-9807010", "该用户已取消申请");
            }
            grpSit(mics, micer);
            return msg("已同意上麦");
        });
    }

    static JsonObject groupRoomInfo(ApiStandIn a, String anchorId) throws ApiStandIn.ApiError {
        JsonObject room = null;
        for (JsonElement row : array(a, "liveRooms")) {
            if (row.getAsJsonObject().get("anchorId").getAsString().equals(anchorId)) {
                room = row.getAsJsonObject();
            }
        }
        if (room == null) {
            throw new ApiStandIn.ApiError("-9807001", "直播已结束");
        }
        JsonObject mics = groupMics(a, anchorId);
        JsonArray users = new JsonArray();
        JsonArray seats = new JsonArray();
        for (JsonElement user : room.getAsJsonArray("liveUserInfos")) {
            if (user.getAsJsonObject().get("isAnchor").getAsBoolean()) {
                users.add(LiveRoomRoutes.liveUser(a, user.getAsJsonObject().get("userId").getAsLong()));
                seats.add(grpSeat(user.getAsJsonObject(), 0));
            }
        }
        for (JsonElement uid : mics.getAsJsonArray("seats")) {
            // A seated user is answered as the anchor is.
            JsonObject user = LiveRoomRoutes.liveUser(a, uid.getAsLong());
            user.addProperty("isAnchor", false);
            users.add(user);
            seats.add(grpSeat(user, grpSeatNo(mics, uid.getAsString())));
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("width", 192);
        profile.addProperty("height", 192);
        profile.addProperty("fps", 15);
        profile.addProperty("bitrate", 88);
        JsonObject layout = new JsonObject();
        layout.addProperty("liveType", room.get("liveType").getAsInt());
        layout.addProperty("anchorId", Long.parseLong(anchorId));
        // A video room's canvas (three rows of one-third cells) is 1.6 times as wide as high, so that its third
        // row lies above the chat on the smallest screen; a voice room's is square.
        layout.addProperty("aspectRatio", room.get("liveType").getAsInt() == 5 ? 1.0f : 1.6f);
        layout.add("micSeats", seats);
        layout.add("agoraProfile", profile);
        JsonObject info = new JsonObject();
        info.addProperty("chatRoomId", room.get("chatRoomId").getAsLong());
        info.addProperty("liveType", room.get("liveType").getAsInt());
        info.addProperty("channel", room.get("channel").getAsString());
        info.addProperty("channelKey", "");
        info.addProperty("liveTitle", room.get("title").getAsString());
        info.add("liveUserInfos", users);
        info.add("micLayout", layout);
        info.addProperty("micApplyNum", mics.getAsJsonArray("applies").size());
        info.addProperty("inRoomNum", room.getAsJsonObject("ext").get("audienceTotal").getAsInt());
        info.addProperty("dailyNum", room.getAsJsonObject("ext").get("audienceTotal").getAsInt());
        info.addProperty("anchorInRoom", true);
        // The room's background and its seats' (waiting) backgrounds, as the server gives its type's.
        JsonElement backgrounds = a.table("roomBackgrounds").getAsJsonObject().get(room.get("liveType").getAsString());
        if (backgrounds != null) {
            JsonObject background = new JsonObject();
            for (String name : backgrounds.getAsJsonObject().keySet()) {
                background.addProperty(name, a.server.url("/background/" + room.get("liveType").getAsString() + "/" + name + ".png").toString());
            }
            info.add("background", background);
        }
        return info;
    }

    static JsonObject groupMics(ApiStandIn a, String anchorId) {
        synchronized (a) {
            JsonElement table = a.table("groupChatMics");
            if (table == null) {
                table = new JsonObject();
                a.put("groupChatMics", table);
            }
            JsonObject mics = table.getAsJsonObject().getAsJsonObject(anchorId);
            if (mics == null) {
                mics = new JsonObject();
                mics.add("applies", new JsonArray());
                mics.add("seats", new JsonArray());
                mics.add("seatNos", new JsonObject());
                table.getAsJsonObject().add(anchorId, mics);
            }
            return mics;
        }
    }

    /** A user sits down on the room's first free seat (1 up; the anchor's is 0), which she keeps until she leaves it. */
    static void grpSit(JsonObject mics, String uid) {
        java.util.Set<Integer> taken = new java.util.HashSet<>();
        for (JsonElement seated : mics.getAsJsonArray("seats")) {
            taken.add(grpSeatNo(mics, seated.getAsString()));
        }
        int seat = 1;
        while (taken.contains(seat)) {
            seat++;
        }
        mics.getAsJsonArray("seats").add(Long.parseLong(uid));
        mics.getAsJsonObject("seatNos").addProperty(uid, seat);
    }

    /** The seat a seated user was given. */
    static int grpSeatNo(JsonObject mics, String uid) {
        return mics.getAsJsonObject("seatNos").get(uid).getAsInt();
    }

    static JsonObject grpSeat(JsonObject user, int index) {
        JsonObject seat = new JsonObject();
        seat.add("uid", user.get("userId"));
        seat.add("usid", user.get("userSid"));
        seat.addProperty("index", index);
        seat.addProperty("x", (index % 3) / 3f);
        seat.addProperty("y", (index / 3) / 3f);
        seat.addProperty("width", 1 / 3f);
        seat.addProperty("height", 1 / 3f);
        return seat;
    }

    static boolean grpContains(JsonArray uids, String uid) {
        for (JsonElement element : uids) {
            if (element.getAsString().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    static boolean grpRemove(JsonArray uids, String uid) {
        for (int i = 0; i < uids.size(); i++) {
            if (uids.get(i).getAsString().equals(uid)) {
                uids.remove(i);
                return true;
            }
        }
        return false;
    }

    // ---- rooms: durations, IM errors, kick-outs (starting, ending, passwords, leaving: LiveRoomRoutes) ----

    static void installStartAndEntry(ApiStandIn api) {
        api.routes.put("live/anchor/liveDurationScratch.do", (call, a) -> msg(""));
        api.routes.put("live/im/connectIMError.do", (call, a) -> null);
        // The rooms the user was kicked out of ("kickOuts": {userId: [{anchorId, time}]}), none by default.
        api.routes.put("live/anchor/kickOutRecord.do", (call, a) -> {
            String user = a.userOf(call);
            JsonElement kicked = a.table("kickOuts") == null ? null : a.table("kickOuts").getAsJsonObject().get(user);
            JsonObject data = new JsonObject();
            data.add("list", kicked == null ? new JsonArray() : kicked);
            return data;
        });
    }
}
