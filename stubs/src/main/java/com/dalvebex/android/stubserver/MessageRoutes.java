/*
 * The message endpoints of the API stand-in: the conversation list of the logged-in user
 * ("messageSessions": user id -> sessions), deleting a conversation, the unread count, the chat
 * partner's info, friend requests ("friendApplies": who asked whom; a request answered by the other
 * side makes both friends, kept in "friends"), the friend and visitor lists ("viewRecords": user id -> her
 * visitors, latest first, one row each, written as profile/getProfile serves her profile to another user), a search
 * of one's friends (those whose nickname holds the text typed), group
 * chats ("groups": group id -> group with its members; a man joins for "joinGroupCostRoseNum" roses off
 * his "roseBalance", a woman free) and the blind-date match invitations
 * ("matchInvites"; an accepted one is a match, a row of each side's "matchHistory"). People are read
 * from the store's "users" as their cards show them; a person's
 * row in a list, and a chat's row, carries her marks (a passed ID check's from "certifications", a
 * member's from "vipDurations", a matchmaker's from "users"), and a chat's row and a chat's info her sid
 * (as ApiStandIn.card gives it). A chat
 * message relayed by the IM stand-in adds or updates the conversation of each side (chatted).
 */
package com.dalvebex.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

public final class MessageRoutes {

    /** The app's answer for a group that no longer exists. */
    public static final String GROUP_GONE = "-9810001";
    /** The app's answer to a man whose roses don't pay a group's join (it opens the rose page). */
    static final String JOIN_NOT_ENOUGH_ROSES = "-980112";

    private MessageRoutes() {
    }

    public static void install(ApiStandIn api) {
        try {
            api.seed("/stubserver/message-seed.json");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // type 1: the conversation list; 2: whom I liked; 3: who liked me (from "praises")
        api.routes.put("message/list.do", (call, a) -> {
            String me = a.userOf(call);
            int type = intParam(call, "type", 1);
            JsonArray rows = type == 1 ? sessionsOf(a, me) : new JsonArray();
            synchronized (a) {
                // a chat's row (accountType 1) carries the other's marks, as a person's row does, and her sid
                for (JsonElement e : rows) {
                    JsonObject row = e.getAsJsonObject();
                    if (row.get("accountType").getAsInt() == 1) {
                        row.add("flagList", flags(a, row.get("objectId").getAsString()));
                        row.add("objectSid", a.card(row.get("objectId").getAsString()).get("userSid"));
                    }
                }
            }
            // the 好友申请 row (accountType 5) follows the requests to the caller still pending: their count, the last asker
            JsonObject asks = find(rows, "accountType", "5");
            if (asks != null) {
                java.util.List<JsonObject> pending = pendingApplies(a, me);
                String last = pending.isEmpty() ? "当前没有未处理的好友申请记录哦"
                        : person(a, pending.get(pending.size() - 1).get("from").getAsString()).get("nickname").getAsString() + " 申请加你为好友";
                synchronized (a) {
                    asks.addProperty("unreadCount", pending.size());
                    asks.addProperty("lastContent", last);
                }
            }
            if (type != 1) {
                for (JsonElement e : array(a, "praises")) {
                    JsonObject praise = e.getAsJsonObject();
                    if (praise.get(type == 2 ? "from" : "to").getAsString().equals(me)) {
                        String other = praise.get(type == 2 ? "to" : "from").getAsString();
                        JsonObject person = person(a, other);
                        JsonObject row = new JsonObject();
                        row.addProperty("objectId", Long.parseLong(other));
                        row.addProperty("accountType", 1);
                        row.add("nickname", person.get("nickname"));
                        row.add("avatar", person.get("avatar"));
                        row.add("gender", person.get("gender"));
                        row.add("flagList", flags(a, other));
                        row.addProperty("grade", grade(a, other));
                        row.addProperty("desc", person.get("age").getAsInt() + "岁·" + person.get("workcity").getAsString());
                        row.addProperty("lastContent", type == 2 ? "你喜欢了TA" : "喜欢了你");
                        row.addProperty("lastTimeDesc", "今天");
                        rows.add(row);
                    }
                }
            }
            JsonObject data = page(rows, intParam(call, "page", 1), intParam(call, "pageSize", 20));
            data.addProperty("count", rows.size());
            return data;
        });
        api.routes.put("message/delete.do", (call, a) -> {
            JsonArray sessions = sessionsOf(a, a.userOf(call));
            synchronized (a) {
                JsonObject session = find(sessions, "objectId", call.params.get("objectId"));
                if (session != null) {
                    sessions.remove(session);
                }
            }
            return msg("");
        });
        // The unread counts of the like-me (accountType 4) and I-like (3) rows, and the friend requests
        // to the caller that are not answered yet.
        api.routes.put("message/getUnreadCnt.do", (call, a) -> {
            String me = a.userOf(call);
            int likeMe = 0;
            int iLike = 0;
            for (JsonElement e : sessionsOf(a, me)) {
                JsonObject session = e.getAsJsonObject();
                int type = session.has("accountType") ? session.get("accountType").getAsInt() : 0;
                int unread = session.get("unreadCount").getAsInt();
                likeMe += type == 4 ? unread : 0;
                iLike += type == 3 ? unread : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("belikeCnt", likeMe);
            data.addProperty("likeCnt", iLike);
            data.addProperty("friendCnt", pendingApplies(a, me).size());
            return data;
        });
        api.routes.put("message/liveRecommend.do", (call, a) -> {
            a.userOf(call);
            return new JsonObject();
        });
        api.routes.put("message/getChatInfo.do", (call, a) -> {
            String me = a.userOf(call);
            String other = call.params.get("objectId");
            JsonObject person = person(a, other);
            JsonObject info = new JsonObject();
            info.addProperty("objectId", Long.parseLong(other));
            info.add("objectSid", a.card(other).get("userSid"));
            info.add("nickname", person.get("nickname"));
            info.add("avatar", person.get("avatar"));
            info.add("gender", person.get("gender"));
            info.addProperty("isFriend", areFriends(a, me, other));
            info.addProperty("canSendMsg", true);
            return info;
        });
        api.routes.put("relationship/friendApply.do", (call, a) -> {
            String me = a.userOf(call);
            String other = call.params.get("objId");
            synchronized (a) {
                JsonArray applies = array(a, "friendApplies");
                JsonObject asked = null;
                for (JsonElement e : applies) {
                    JsonObject apply = e.getAsJsonObject();
                    if (apply.get("from").getAsString().equals(other) && apply.get("to").getAsString().equals(me)) {
                        asked = apply;
                    }
                }
                if (asked != null) {
                    // answering the other side's request: both become friends
                    asked.addProperty("agree", true);
                    JsonArray friends = array(a, "friends");
                    JsonArray pair = new JsonArray();
                    pair.add(me);
                    pair.add(other);
                    friends.add(pair);
                    return msg("你们已经成为好友");
                }
                applies.add(apply(me, other, intParam(call, "source", 0)));
                return msg("好友申请已发送");
            }
        });
        api.routes.put("relationship/listFriendApply.do", (call, a) -> {
            String me = a.userOf(call);
            // relation 2: the requests sent to me; otherwise the ones I sent
            boolean toMe = intParam(call, "relation", 2) == 2;
            JsonArray list = new JsonArray();
            for (JsonElement e : array(a, "friendApplies")) {
                JsonObject apply = e.getAsJsonObject();
                String side = toMe ? "to" : "from";
                if (apply.get(side).getAsString().equals(me)) {
                    String other = apply.get(toMe ? "from" : "to").getAsString();
                    JsonObject item = personItem(a, other);
                    item.addProperty("isAgree", apply.get("agree").getAsBoolean());
                    list.add(item);
                }
            }
            return page(list, intParam(call, "page", 1), intParam(call, "pageSize", 20));
        });
        api.routes.put("relationship/listRelationship.do", (call, a) -> {
            JsonArray list = friendItems(a, a.userOf(call), "");
            JsonObject data = page(list, intParam(call, "page", 1), intParam(call, "pageSize", 20));
            data.addProperty("count", list.size());
            return data;
        });
        api.routes.put("search/searchFriendByNickName.do", (call, a) -> {
            JsonObject data = new JsonObject();
            data.add("list", friendItems(a, a.userOf(call), call.params.getOrDefault("nickName", "")));
            data.addProperty("hasNext", false);
            return data;
        });
        api.routes.put("relationship/clearFriendship.do", (call, a) -> {
            String me = a.userOf(call);
            String other = call.params.get("objId");
            synchronized (a) {
                JsonArray friends = array(a, "friends");
                for (int i = friends.size() - 1; i >= 0; i--) {
                    JsonArray pair = friends.get(i).getAsJsonArray();
                    if ((pair.get(0).getAsString().equals(me) && pair.get(1).getAsString().equals(other))
                            || (pair.get(1).getAsString().equals(me) && pair.get(0).getAsString().equals(other))) {
                        friends.remove(i);
                    }
                }
            }
            return msg("");
        });
        api.routes.put("relationship/listViewRecord.do", (call, a) -> {
            String me = a.userOf(call);
            JsonArray list = new JsonArray();
            JsonObject records = a.table("viewRecords").getAsJsonObject();
            if (records.has(me)) {
                for (JsonElement e : records.getAsJsonArray(me)) {
                    JsonObject record = e.getAsJsonObject();
                    JsonObject item = personItem(a, record.get("userId").getAsString());
                    item.add("timeDesc", record.get("timeDesc"));
                    list.add(item);
                }
            }
            JsonObject data = page(list, intParam(call, "page", 1), intParam(call, "pageSize", 20));
            data.addProperty("count", list.size());
            return data;
        });
        api.routes.put("groupchat/groupProfile.do", (call, a) -> {
            String me = a.userOf(call);
            JsonObject group = group(a, call.params.get("groupId"));
            JsonObject profile = group.deepCopy();
            profile.remove("members");
            profile.addProperty("isInGroup", isMember(group, me));
            JsonObject owner = person(a, group.get("ownerId").getAsString());
            profile.add("ownerSid", a.card(group.get("ownerId").getAsString()).get("userSid"));
            profile.add("ownerName", owner.get("nickname"));
            profile.add("ownerAvatar", owner.get("avatar"));
            // the members besides the owner, whom the profile names apart
            JsonArray users = new JsonArray();
            for (JsonElement member : group.getAsJsonArray("members")) {
                if (!member.getAsString().equals(group.get("ownerId").getAsString())) {
                    users.add(personItem(a, member.getAsString()));
                }
            }
            profile.add("users", users);
            return profile;
        });
        api.routes.put("groupchat/enterGroupMustInfo.do", (call, a) -> {
            String me = a.userOf(call);
            JsonObject group = group(a, call.params.get("groupId"));
            JsonObject info = new JsonObject();
            info.add("groupId", group.get("groupId"));
            info.add("groupName", group.get("groupName"));
            info.add("groupIntroduce", group.get("introduce"));
            String ownerId = group.get("ownerId").getAsString();
            JsonObject owner = person(a, ownerId);
            info.addProperty("ownerId", Long.parseLong(ownerId));
            info.add("ownerSid", a.card(ownerId).get("userSid"));
            info.add("ownerName", owner.get("nickname"));
            info.add("ownerAvatar", owner.get("avatar"));
            info.add("ownerGender", owner.get("gender"));
            info.addProperty("isMember", isMember(group, me));
            info.addProperty("memberCount", group.getAsJsonArray("members").size());
            return info;
        });
        api.routes.put("groupchat/joinGroup.do", (call, a) -> {
            String me = a.userOf(call);
            synchronized (a) {
                JsonObject group = group(a, call.params.get("groupId"));
                if (!isMember(group, me)) {
                    // a man pays appConfig's joinGroupCostRoseNum off his roses; a woman joins free
                    if (a.card(me).get("gender").getAsInt() == 0) {
                        int price = a.table("joinGroupCostRoseNum").getAsInt(), balance = LiveRoutes.roses(a, me);
                        if (balance < price) {
                            throw new ApiStandIn.ApiError(JOIN_NOT_ENOUGH_ROSES, "玫瑰余额不足，请先充值");
                        }
                        MineRoutes.spend(a, me, price, "加入群聊");
                    }
                    group.getAsJsonArray("members").add(Long.parseLong(me));
                }
            }
            return msg("已加入群聊");
        });
        api.routes.put("groupchat/exitGroup.do", (call, a) -> {
            String me = a.userOf(call);
            synchronized (a) {
                JsonArray members = group(a, call.params.get("groupId")).getAsJsonArray("members");
                for (int i = members.size() - 1; i >= 0; i--) {
                    if (members.get(i).getAsString().equals(me)) {
                        members.remove(i);
                    }
                }
            }
            return msg("已退出群聊");
        });
        api.routes.put("groupchat/removeGroupUser.do", (call, a) -> {
            String me = a.userOf(call);
            synchronized (a) {
                JsonObject group = group(a, call.params.get("groupId"));
                if (!group.get("ownerId").getAsString().equals(me)) {
                    throw new ApiStandIn.ApiError("-9810002", "只有群主可以移除成员");
                }
                JsonArray members = group.getAsJsonArray("members");
                for (int i = members.size() - 1; i >= 0; i--) {
                    if (members.get(i).getAsString().equals(call.params.get("userId"))) {
                        members.remove(i);
                    }
                }
            }
            return msg("");
        });
        api.routes.put("groupchat/dismissGroup.do", (call, a) -> {
            String me = a.userOf(call);
            synchronized (a) {
                JsonObject group = group(a, call.params.get("groupId"));
                if (!group.get("ownerId").getAsString().equals(me)) {
                    throw new ApiStandIn.ApiError("-9810002", "只有群主可以解散群聊");
                }
                a.table("groups").getAsJsonObject().remove(call.params.get("groupId"));
            }
            return msg("");
        });
        api.routes.put("groupchat/createGroup.do", (call, a) -> {
            String me = a.userOf(call);
            synchronized (a) {
                JsonObject groups = a.table("groups").getAsJsonObject();
                String groupId = String.valueOf(5001 + groups.size());
                JsonObject group = new JsonObject();
                group.addProperty("groupId", groupId);
                group.addProperty("groupName", call.params.get("groupName"));
                group.addProperty("introduce", call.params.get("introduce"));
                group.addProperty("groupAvatar", call.params.get("groupAvatar"));
                group.addProperty("ownerId", Long.parseLong(me));
                JsonArray members = new JsonArray();
                members.add(Long.parseLong(me));
                group.add("members", members);
                groups.add(groupId, group);
                JsonObject data = new JsonObject();
                data.addProperty("groupId", groupId);
                return data;
            }
        });
        api.routes.put("groupchat/updateGroup.do", (call, a) -> {
            a.userOf(call);
            synchronized (a) {
                JsonObject group = group(a, call.params.get("groupId"));
                for (String field : new String[]{"groupName", "introduce", "groupAvatar", "workcity"}) {
                    String value = call.params.get(field);
                    if (value != null && !value.isEmpty()) {
                        group.addProperty(field, value);
                    }
                }
            }
            return msg("");
        });
        api.routes.put("groupchat/groupUsers.do", (call, a) -> {
            a.userOf(call);
            JsonObject group = group(a, call.params.get("groupId"));
            JsonArray list = membersButOwner(a, group);
            JsonObject data = page(list, intParam(call, "page", 1), intParam(call, "pageSize", 20));
            data.add("owner", personItem(a, group.get("ownerId").getAsString()));
            data.addProperty("count", group.getAsJsonArray("members").size());
            return data;
        });
        // the members of a live room's group (a matchmaker's group) for the room's 成员 list, the owner aside
        api.routes.put("groupchat/groupActiveUsers.do", (call, a) -> {
            a.userOf(call);
            JsonObject group = group(a, call.params.get("groupId"));
            JsonArray list = membersButOwner(a, group);
            return page(list, intParam(call, "page", 1), intParam(call, "pageSize", 20));
        });
        api.routes.put("groupchat/joinedGroups.do", (call, a) -> {
            String me = a.userOf(call);
            JsonArray list = new JsonArray();
            for (java.util.Map.Entry<String, JsonElement> e : a.table("groups").getAsJsonObject().entrySet()) {
                if (isMember(e.getValue().getAsJsonObject(), me)) {
                    list.add(e.getValue());
                }
            }
            return page(list, intParam(call, "page", 1), intParam(call, "pageSize", 20));
        });
        api.routes.put("groupchat/inviteJoinGroup.do", (call, a) -> {
            a.userOf(call);
            synchronized (a) {
                group(a, call.params.get("groupId"));
                JsonObject invite = new JsonObject();
                invite.addProperty("groupId", call.params.get("groupId"));
                invite.addProperty("userId", call.params.get("receiverId"));
                array(a, "groupInvites").add(invite);
            }
            return msg("邀请已发送");
        });
        api.routes.put("groupchat/recommendGroup.do", (call, a) -> {
            String me = a.userOf(call);
            JsonArray list = new JsonArray();
            for (java.util.Map.Entry<String, JsonElement> e : a.table("groups").getAsJsonObject().entrySet()) {
                if (!isMember(e.getValue().getAsJsonObject(), me)) {
                    list.add(e.getValue());
                }
            }
            return page(list, intParam(call, "page", 1), intParam(call, "pageSize", 20));
        });
        api.routes.put("groupchat/groupUnReadMsgCount.do", (call, a) -> {
            a.userOf(call);
            JsonObject data = new JsonObject();
            data.addProperty("count", 0);
            return data;
        });
        api.routes.put("groupchat/inviteList.do", (call, a) -> {
            String me = a.userOf(call);
            String groupId = call.params.get("groupId");
            JsonObject group = group(a, groupId);
            JsonArray list = new JsonArray();
            for (JsonElement e : array(a, "friends")) {
                JsonArray pair = e.getAsJsonArray();
                String other = pair.get(0).getAsString().equals(me) ? pair.get(1).getAsString()
                        : pair.get(1).getAsString().equals(me) ? pair.get(0).getAsString() : null;
                if (other == null || isMember(group, other)) {
                    continue;
                }
                JsonObject item = personItem(a, other);
                boolean invited = false;
                for (JsonElement i : array(a, "groupInvites")) {
                    JsonObject invite = i.getAsJsonObject();
                    invited |= groupId.equals(invite.get("groupId").getAsString()) && other.equals(invite.get("userId").getAsString());
                }
                item.addProperty("inviteStatus", invited ? 1 : 0);
                list.add(item);
            }
            JsonObject data = page(list, intParam(call, "page", 1), intParam(call, "pageSize", 20));
            data.addProperty("count", list.size());
            return data;
        });
        api.routes.put("groupchat/getMemberInfoPlus.do", (call, a) -> {
            String me = a.userOf(call);
            // the user of the sid (as ApiStandIn.card gives it: her own, else "sid-" and her id); a friend's card offers 发消息
            String id = a.userOfSid(call.params.get("memberSid"));
            id = id != null ? id : call.params.get("memberSid").replace("sid-", "");
            JsonObject person = person(a, id);
            JsonObject info = new JsonObject();
            info.addProperty("userId", Long.parseLong(id));
            info.addProperty("userSid", call.params.get("memberSid"));
            info.add("nickName", person.get("nickname"));
            info.add("avatarUrl", person.get("avatar"));
            info.add("age", person.get("age"));
            info.add("gender", person.get("gender"));
            info.add("workCityStr", person.get("workcity"));
            info.addProperty("hasRelational", areFriends(a, me, id));
            // a non-friend's 加好友 offers the rooms' friend gift (liveConfig.friendGift), as many as it is sent
            JsonObject friendGift = a.table("liveConfig").getAsJsonObject().getAsJsonObject("friendGift");
            JsonObject gift = new JsonObject();
            gift.add("giftId", friendGift.get("giftId"));
            gift.add("num", friendGift.get("specialNum"));
            gift.add("giftName", friendGift.get("name"));
            gift.add("imageURL", friendGift.get("outUrl"));
            info.add("gift", gift);
            return info;
        });
        // the gift sent from a member's card (showArea 3, source 16) is paid, then files her a friend request
        ApiStandIn.Route send = api.routes.get("gift/send.do");
        api.routes.put("gift/send.do", (call, a) -> {
            Object sent = send.answer(call, a);
            if ("3".equals(call.params.get("showArea")) && "16".equals(call.params.get("source"))) {
                synchronized (a) {
                    array(a, "friendApplies").add(apply(a.userOf(call), call.params.get("receiverID"), 16));
                }
            }
            return sent;
        });
        // the members of the asked gender (the female and male tabs)
        api.routes.put("live/match/singleTeam.do", (call, a) -> {
            JsonArray team = new JsonArray();
            for (JsonElement e : listOf(a, "singleTeam", a.userOf(call))) {
                if (e.getAsJsonObject().get("gender").getAsInt() == intParam(call, "gender", 0)) {
                    team.add(e);
                }
            }
            return page(team, intParam(call, "page", 1), intParam(call, "pageSize", 20));
        });
        api.routes.put("live/match/matchHistory.do", (call, a) ->
                page(listOf(a, "matchHistory", a.userOf(call)), intParam(call, "page", 1), intParam(call, "pageSize", 20)));
        for (String action : new String[]{"setTop", "cancelTop", "removeSingle"}) {
            api.routes.put("live/match/" + action + ".do", (call, a) -> {
                JsonArray team = listOf(a, "singleTeam", a.userOf(call));
                synchronized (a) {
                    JsonObject member = find(team, "userId", call.params.get("objectId"));
                    if (member == null) {
                        throw new ApiStandIn.ApiError("-9807024", "对方已不在单身小分队");
                    }
                    if (action.equals("removeSingle")) {
                        team.remove(member);
                    } else {
                        member.addProperty("isTop", action.equals("setTop"));
                    }
                }
                return msg("");
            });
        }
        api.routes.put("praise/praiseSomeone.do", (call, a) -> {
            String me = a.userOf(call);
            JsonObject praise = new JsonObject();
            praise.addProperty("from", me);
            praise.addProperty("to", call.params.get("objectID"));
            synchronized (a) {
                array(a, "praises").add(praise);
            }
            return msg("");
        });
        api.routes.put("shortVideo/recommendIdList.do", (call, a) -> {
            String me = a.userOf(call);
            java.util.List<String> seen = java.util.Arrays.asList(String.valueOf(call.params.get("filterObjectIds")).split(","));
            JsonArray ids = new JsonArray();
            for (JsonElement e : array(a, "shortVideos")) {
                String id = e.getAsJsonObject().get("userId").getAsString();
                if (!id.equals(me) && !seen.contains(id)) {
                    ids.add(Long.parseLong(id));
                }
            }
            JsonObject data = new JsonObject();
            data.add("objectIdList", ids);
            return data;
        });
        api.routes.put("shortVideo/list.do", (call, a) -> {
            a.userOf(call);
            java.util.List<String> wanted = java.util.Arrays.asList(String.valueOf(call.params.get("objectIds")).split(","));
            // The matchmaker who introduces a video's user: the one users are assigned to.
            JsonElement matchmaker = AccountRoutes.matchmaker(a).get("anchorId");
            JsonArray list = new JsonArray();
            for (JsonElement e : array(a, "shortVideos")) {
                if (wanted.contains(e.getAsJsonObject().get("userId").getAsString())) {
                    JsonObject video = e.getAsJsonObject().deepCopy();
                    video.add("matchmakerId", matchmaker);
                    video.add("matchmakerGender", a.card(matchmaker.getAsString()).get("gender"));
                    for (String url : new String[]{"fileURL", "musicURL"}) {
                        video.addProperty(url, video.get(url).getAsString().replace("{web}", a.server.url("/").toString()));
                    }
                    list.add(video);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("count", list.size());
            data.addProperty("hasNext", false);
            return data;
        });
        // Each video and its music are files on this server: the training clip and a second of silence (WAV, 8 kHz).
        byte[] clip;
        try {
            clip = LiveRoutes.clip();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        okio.Buffer silence = new okio.Buffer().writeUtf8("RIFF").writeIntLe(36 + 8000).writeUtf8("WAVEfmt ").writeIntLe(16)
                .writeShortLe(1).writeShortLe(1).writeIntLe(8000).writeIntLe(8000).writeShortLe(1).writeShortLe(8)
                .writeUtf8("data").writeIntLe(8000);
        for (int i = 0; i < 8000; i++) {
            silence.writeByte(0x80);
        }
        for (JsonElement e : array(api, "shortVideos")) {
            for (String url : new String[]{"fileURL", "musicURL"}) {
                String path = e.getAsJsonObject().get(url).getAsString().replace("{web}", "");
                byte[] body = path.endsWith(".wav") ? silence.snapshot().toByteArray() : clip;
                api.routes.put(path, (call, a) -> new okhttp3.mockwebserver.MockResponse()
                        .setHeader("Content-Type", path.endsWith(".wav") ? "audio/wav" : "video/mp4").setBody(new okio.Buffer().write(body)));
            }
        }
        for (String action : new String[]{"makeFriend", "introduce"}) {
            api.routes.put("shortVideo/" + action + ".do", (call, a) -> {
                String me = a.userOf(call);
                synchronized (a) {
                    JsonObject video = find(array(a, "shortVideos"), "userId", call.params.get("objectId"));
                    if (video == null) {
                        throw new ApiStandIn.ApiError("-9816001", "视频已下架");
                    }
                    // The price the page shows (the video's amount of roses) is taken off the caller's balance.
                    String prefix = action.equals("makeFriend") ? "friend" : "introduce";
                    int balance = MineRoutes.balance(a, me);
                    int price = video.get(prefix + "Amount").getAsInt();
                    if (price > balance) {
                        throw new ApiStandIn.ApiError("-982602", "玫瑰余额不足，请先充值");
                    }
                    MineRoutes.spend(a, me, price, action.equals("makeFriend") ? "加好友" : "求推荐");
                    video.addProperty(prefix + "Button", 1);
                    if (action.equals("makeFriend")) {
                        // the request waits in the other user's 新朋友 list, as friendApply's does
                        array(a, "friendApplies").add(apply(me, call.params.get("objectId"), 0));
                    }
                }
                return msg(action.equals("makeFriend") ? "好友申请已发送" : "已通知红娘为你介绍");
            });
        }
        api.routes.put("message/acceptMatch.do", (call, a) -> {
            String me = a.userOf(call);
            synchronized (a) {
                // her latest word to me: the invitation just made, unless she cancelled it since
                JsonArray invites = array(a, "matchInvites");
                for (int i = invites.size() - 1; i >= 0; i--) {
                    JsonObject invite = invites.get(i).getAsJsonObject();
                    if (invite.get("from").getAsString().equals(call.params.get("objectId"))
                            && invite.get("to").getAsString().equals(me)) {
                        if (!"invited".equals(invite.get("state").getAsString())) {
                            break;
                        }
                        invite.addProperty("state", "accepted");
                        // a match made before her matchmaker: each side's 相亲消息 names the other, the latest first
                        if (invite.has("anchorId")) {
                            matched(a, me, call.params.get("objectId"), invite.get("anchorId").getAsString());
                            matched(a, call.params.get("objectId"), me, invite.get("anchorId").getAsString());
                        }
                        JsonObject data = new JsonObject();
                        data.add("anchorId", invite.get("anchorId"));
                        matchNotice(a, me, call.params.get("objectId"), invite, 17);
                        return data;
                    }
                }
            }
            throw new ApiStandIn.ApiError("-9807012", "邀请已失效");
        });
        for (String action : new String[]{"inviteMatch", "rejectMatch", "cancelMatch", "timeOutMatch"}) {
            api.routes.put("message/" + action + ".do", (call, a) -> {
                String me = a.userOf(call);
                JsonObject invite = new JsonObject();
                invite.addProperty("from", me);
                invite.addProperty("to", call.params.get("objectId"));
                invite.addProperty("groupId", call.params.get("groupId"));
                invite.addProperty("inviteType", call.params.get("inviteType"));
                invite.addProperty("state", action.equals("inviteMatch") ? "invited" : action);
                synchronized (a) {
                    // they meet in a matchmaker's public room on air
                    for (JsonElement room : action.equals("inviteMatch") ? a.table("liveRooms").getAsJsonArray() : new JsonArray()) {
                        if (room.getAsJsonObject().get("liveType").getAsInt() == 1) {
                            invite.add("anchorId", room.getAsJsonObject().get("anchorId"));
                            break;
                        }
                    }
                    array(a, "matchInvites").add(invite);
                }
                // the invitee hears of an invitation (16) or its cancel (18), the inviter of a refusal (19)
                int code = action.equals("inviteMatch") ? 16 : action.equals("cancelMatch") ? 18 : action.equals("rejectMatch") ? 19 : 0;
                if (code != 0) {
                    matchNotice(a, me, call.params.get("objectId"), invite, code);
                }
                return msg("");
            });
        }
    }

    /**
     * A chat message that the IM stand-in relays: each side's conversation with the other gets the
     * message as its last one and moves to the top (a row made for a conversation that had none),
     * unread for the receiver. Answers the receiver's unread count of that conversation.
     */
    public static int chatted(ApiStandIn a, long from, JsonObject message) {
        int mailType = message.has("mailType") ? message.get("mailType").getAsInt() : 1;
        String content = message.has("content") ? message.get("content").getAsString() : "";
        // the preview the app gives a message of its type (IMDataTransformUtils.getPreviewText)
        if (mailType == 2 || mailType == 7) {
            try {
                JsonObject rich = JsonParser.parseString(content).getAsJsonObject();
                content = rich.has("title") ? rich.get("title").getAsString() : "";
            } catch (RuntimeException notRich) {
                content = "";
            }
        } else {
            content = mailType == 3 ? "[图片]" : mailType == 4 ? "[语音]" : mailType == 6 ? "[礼物]" : mailType == 10 ? "[邀请入群]"
                    : mailType == 11 ? "[求介绍]" : content;
        }
        String to = message.get("receiverId").getAsString();
        synchronized (a) {
            for (String[] side : new String[][]{{String.valueOf(from), to}, {to, String.valueOf(from)}}) {
                JsonArray sessions = sessionsOf(a, side[0]);
                JsonObject row = find(sessions, "objectId", side[1]);
                if (row == null) {
                    JsonObject person = person(a, side[1]);
                    row = new JsonObject();
                    row.addProperty("objectId", Long.parseLong(side[1]));
                    row.addProperty("accountType", 1);
                    row.add("nickname", person.get("nickname"));
                    row.add("avatar", person.get("avatar"));
                    row.add("gender", person.get("gender"));
                    row.addProperty("unreadCount", 0);
                }
                // the conversation moves to the top of the list
                sessions.remove(row);
                atTop(sessions, row);
                row.addProperty("lastContent", content);
                row.addProperty("lastTimestamp", System.currentTimeMillis());
                row.addProperty("lastTimeDesc", "刚刚");
                row.addProperty("unreadCount", row.get("unreadCount").getAsInt() + (side[0].equals(to) ? 1 : 0));
            }
            return find(sessionsOf(a, to), "objectId", String.valueOf(from)).get("unreadCount").getAsInt();
        }
    }

    /** The owner's visitors ("viewRecords") get the visitor at the top, 刚刚: her one row, moved up if she came before. */
    static void visited(ApiStandIn a, String owner, String visitor) {
        synchronized (a) {
            JsonArray visitors = listOf(a, "viewRecords", owner);
            visitors.remove(find(visitors, "userId", visitor));
            JsonObject record = new JsonObject();
            record.addProperty("userId", Long.parseLong(visitor));
            record.addProperty("timeDesc", "刚刚");
            atTop(visitors, record);
        }
    }

    /** The row goes in at the top of the list. */
    private static void atTop(JsonArray rows, JsonObject row) {
        rows.add(row);
        for (int i = rows.size() - 1; i > 0; i--) {
            rows.set(i, rows.get(i - 1));
        }
        rows.set(0, row);
    }

    /** The friend requests to the user not answered yet, oldest first. */
    private static java.util.List<JsonObject> pendingApplies(ApiStandIn a, String user) {
        java.util.List<JsonObject> pending = new java.util.ArrayList<>();
        for (JsonElement e : array(a, "friendApplies")) {
            JsonObject apply = e.getAsJsonObject();
            if (apply.get("to").getAsString().equals(user) && !apply.get("agree").getAsBoolean()) {
                pending.add(apply);
            }
        }
        return pending;
    }

    /** A friend request ("friendApplies"), not answered yet. */
    private static JsonObject apply(String from, String to, int source) {
        JsonObject apply = new JsonObject();
        apply.addProperty("from", from);
        apply.addProperty("to", to);
        apply.addProperty("source", source);
        apply.addProperty("agree", false);
        return apply;
    }

    /**
     * The reader's read receipt of her conversation with the other (through the IM stand-in): nothing in it is
     * unread, and a receipt's sid goes to the other (notice 11: she read his messages up to it).
     */
    public static void read(ApiStandIn a, long reader, JsonObject read) {
        String other = read.get("objectId").getAsString();
        synchronized (a) {
            JsonObject row = find(sessionsOf(a, String.valueOf(reader)), "objectId", other);
            if (row != null) {
                row.addProperty("unreadCount", 0);
            }
        }
        if (read.has("sid")) {
            JsonObject notice = new JsonObject();
            notice.addProperty("objectId", reader);
            notice.add("sid", read.get("sid"));
            notice.add("messageId", read.get("messageId"));
            LiveRoutes.notice(a, other, 11, notice.toString());
        }
    }

    /** The user's conversation list; a new one holds the entry rows that every user's list has, made now. */
    static JsonArray sessionsOf(ApiStandIn a, String user) {
        synchronized (a) {
            JsonObject all = a.table("messageSessions").getAsJsonObject();
            if (!all.has(user)) {
                JsonArray rows = new JsonArray();
                // accountType, title, last content (the 好友申请 row's follows her requests, as message/list.do answers it)
                String[][] entries = {{"5", "好友申请", ""}, {"2", "最近来访", "看看谁来看过你"}, {"4", "谁喜欢我", "看看谁喜欢了你"},
                        {"3", "我喜欢谁", "看看你喜欢的人"}, {"7", "相亲消息", "看看你的相亲记录"}, {"10", "视频约会", "看看今天的约会视频"}};
                for (String[] entry : entries) {
                    JsonObject row = new JsonObject();
                    row.addProperty("objectId", Integer.parseInt(entry[0]));
                    row.addProperty("accountType", Integer.parseInt(entry[0]));
                    row.addProperty("nickname", entry[1]);
                    row.addProperty("avatar", "");
                    row.addProperty("lastContent", entry[2]);
                    row.addProperty("lastTimestamp", System.currentTimeMillis());
                    row.addProperty("unreadCount", 0);
                    row.addProperty("gender", 0);
                    rows.add(row);
                }
                all.add(user, rows);
            }
            return all.getAsJsonArray(user);
        }
    }

    private static JsonArray listOf(ApiStandIn a, String table, String user) {
        synchronized (a) {
            JsonObject all = a.table(table).getAsJsonObject();
            if (!all.has(user)) {
                all.add(user, new JsonArray());
            }
            return all.getAsJsonArray(user);
        }
    }

    /** A group's members as rows of a member list, its owner aside. */
    private static JsonArray membersButOwner(ApiStandIn a, JsonObject group) {
        JsonArray list = new JsonArray();
        for (JsonElement member : group.getAsJsonArray("members")) {
            if (!member.getAsString().equals(group.get("ownerId").getAsString())) {
                list.add(personItem(a, member.getAsString()));
            }
        }
        return list;
    }

    private static JsonObject group(ApiStandIn a, String groupId) throws ApiStandIn.ApiError {
        JsonObject groups = a.table("groups").getAsJsonObject();
        if (groupId == null || !groups.has(groupId)) {
            throw new ApiStandIn.ApiError(GROUP_GONE, "该群已解散");
        }
        return groups.getAsJsonObject(groupId);
    }

    private static boolean isMember(JsonObject group, String user) {
        for (JsonElement member : group.getAsJsonArray("members")) {
            if (member.getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    static boolean areFriends(ApiStandIn a, String me, String other) {
        for (JsonElement e : array(a, "friends")) {
            JsonArray pair = e.getAsJsonArray();
            if ((pair.get(0).getAsString().equals(me) && pair.get(1).getAsString().equals(other))
                    || (pair.get(1).getAsString().equals(me) && pair.get(0).getAsString().equals(other))) {
                return true;
            }
        }
        return false;
    }

    /** A person as the user's card shows her: nickname, avatar, gender, age, workcity. */
    private static JsonObject person(ApiStandIn a, String id) {
        JsonObject card = a.card(id);
        JsonObject person = new JsonObject();
        person.add("nickname", card.get("nickname"));
        person.add("gender", card.get("gender"));
        person.add("age", card.get("age"));
        person.add("workcity", card.get("location"));
        person.add("avatar", card.get("avatarURL"));
        return person;
    }

    /** The user's row of a match ("matchHistory") with the other before the matchmaker, at the top of her list. */
    private static void matched(ApiStandIn a, String user, String other, String matchmaker) {
        JsonObject matcher = a.card(matchmaker);
        JsonObject object = a.card(other);
        JsonObject row = new JsonObject();
        row.addProperty("matchTimeStr", "刚刚");
        row.add("matcherAvatar", matcher.get("avatarURL"));
        row.add("matcherId", matcher.get("userId"));
        row.add("matcherSid", matcher.get("userSid"));
        row.add("matcherGender", matcher.get("gender"));
        row.add("objectAge", object.get("age"));
        row.add("objectAvatar", object.get("avatarURL"));
        row.add("objectId", object.get("userId"));
        row.add("objectSid", object.get("userSid"));
        row.add("objectGender", object.get("gender"));
        row.add("objectName", object.get("nickname"));
        row.add("objectWorkCityStr", object.get("location"));
        atTop(listOf(a, "matchHistory", user), row);
    }

    /** The IM notice of a blind-date invitation's step that one side took, to the other side. */
    private static void matchNotice(ApiStandIn a, String from, String to, JsonObject invite, int code) {
        JsonObject person = person(a, from);
        JsonObject notice = new JsonObject();
        notice.addProperty("objectId", Long.parseLong(from));
        notice.add("anchorId", invite.get("anchorId"));
        notice.add("groupId", invite.get("groupId"));
        notice.add("nickname", person.get("nickname"));
        notice.add("avatar", person.get("avatar"));
        notice.add("inviteType", invite.get("inviteType"));
        LiveRoutes.notice(a, to, code, notice.toString());
    }

    /** The friends of the user (from "friends") whose nickname holds the text, as list rows. */
    private static JsonArray friendItems(ApiStandIn a, String me, String nickname) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array(a, "friends")) {
            JsonArray pair = e.getAsJsonArray();
            JsonObject item = null;
            if (pair.get(0).getAsString().equals(me)) {
                item = personItem(a, pair.get(1).getAsString());
            } else if (pair.get(1).getAsString().equals(me)) {
                item = personItem(a, pair.get(0).getAsString());
            }
            if (item != null && item.get("nickname").getAsString().contains(nickname)) {
                list.add(item);
            }
        }
        return list;
    }

    /** One row of a people list (friend requests, friends, visitors, members). */
    private static JsonObject personItem(ApiStandIn a, String id) {
        JsonObject person = person(a, id);
        JsonObject item = new JsonObject();
        item.addProperty("userId", Long.parseLong(id));
        item.add("userSid", a.card(id).get("userSid"));
        item.add("nickname", person.get("nickname"));
        item.add("avatar", person.get("avatar"));
        item.add("avatarURL", person.get("avatar"));
        item.add("gender", person.get("gender"));
        item.add("age", person.get("age"));
        item.add("workcity", person.get("workcity"));
        item.add("workcityStr", person.get("workcity"));
        item.addProperty("timeDesc", "");
        item.add("coupleInfo", new JsonObject());
        item.add("flagList", flags(a, id));
        item.addProperty("grade", grade(a, id));
        return item;
    }

    /**
     * A person's marks as ConfigFlagEntity reads them: type 0 on (status 1) for one who passed the
     * real-name check (as system/appConfig.do's idVerified), type 1 on for a member (her
     * "vipDurations" entry, as system/appConfig.do's vipFlag), type 2 on for a matchmaker (one who may
     * start a room: emailBound in "users", as live/anchor/start.do decides).
     */
    private static JsonArray flags(ApiStandIn a, String id) {
        JsonArray flags = new JsonArray();
        for (int type = 0; type <= 2; type++) {
            JsonObject flag = new JsonObject();
            flag.addProperty("type", type);
            flag.addProperty("status", (type == 0 ? AccountRoutes.idVerified(a, id)
                    : type == 1 ? AccountRoutes.table(a, "vipDurations").has(id) : isMatchmaker(a, id)) ? 1 : 0);
            flags.add(flag);
        }
        return flags;
    }

    /** A matchmaker's grade, which picks her mark (GenderUtils.getMatchmakerIcon): 1, a plain 红娘 or 月老; 0 for others. */
    static int grade(ApiStandIn a, String id) {
        return isMatchmaker(a, id) ? 1 : 0;
    }

    static boolean isMatchmaker(ApiStandIn a, String id) {
        synchronized (a) {
            return LiveRoomRoutes.isMatchmaker(a.table("users").getAsJsonObject().getAsJsonObject(id));
        }
    }

    private static JsonObject page(JsonArray all, int page, int pageSize) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (page - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("hasNext", from + pageSize < all.size());
        return data;
    }

    private static JsonArray array(ApiStandIn a, String name) {
        synchronized (a) {
            JsonElement table = a.table(name);
            if (table == null) {
                table = new JsonArray();
                a.put(name, table);
            }
            return table.getAsJsonArray();
        }
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject msg(String text) {
        JsonObject data = new JsonObject();
        data.addProperty("msg", text);
        return data;
    }

    private static int intParam(ApiStandIn.Call call, String name, int fallback) {
        String value = call.params.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }
}
