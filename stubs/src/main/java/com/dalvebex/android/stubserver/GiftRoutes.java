/*
 * The gift endpoints of the API stand-in: the gift list and the bag of the logged-in user, the bag's
 * red dot, and sending a gift or a bag gift. A sent gift costs its roseNum times the count, taken
 * off the sender's rose balance kept in the store ("roseBalance": user id -> roses); a send the
 * balance can't pay is refused with the server's "not enough roses" error, and a bag gift can only
 * be sent as often as the bag holds it. Every send is kept in "giftsSent"; one outside a room reaches
 * its receiver (or the chat group it is sent in) as the IM gift message.
 */
package com.dalvebex.android.stubserver;

import static com.dalvebex.android.stubserver.AccountRoutes.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class GiftRoutes {

    /** The code the app answers by opening the rose recharge page. */
    public static final String NOT_ENOUGH_ROSES = "-9807005";
    public static final String GIFT_OFF_SHELF = "-9807001";
    public static final String BAG_GIFT_USED_UP = "-9815002";

    private GiftRoutes() {
    }

    public static void install(ApiStandIn api) {
        api.routes.put("gift/listGift.do", (call, a) -> {
            a.userOf(call);
            return a.table("gifts");
        });
        api.routes.put("bag/gift/list.do", (call, a) -> {
            JsonArray bag = bagOf(a, a.userOf(call));
            JsonObject data = new JsonObject();
            data.add("list", bag);
            data.addProperty("count", bag.size());
            data.addProperty("hasNext", false);
            return data;
        });
        api.routes.put("bag/redPoint.do", (call, a) -> {
            JsonObject data = new JsonObject();
            data.addProperty("redPoint", bagOf(a, a.userOf(call)).size() > 0);
            return data;
        });
        api.routes.put("gift/send.do", (call, a) -> {
            String user = a.userOf(call);
            int count = intParam(call, "count", 1);
            JsonObject gift = find(a.table("gifts").getAsJsonObject().getAsJsonArray("list"), call.params.get("giftID"));
            if (gift == null) {
                throw new ApiStandIn.ApiError(GIFT_OFF_SHELF, "礼物已下架");
            }
            synchronized (a) {
                int balance = MineRoutes.balance(a, user);
                int price = gift.get("roseNum").getAsInt() * count;
                if (price > balance) {
                    throw new ApiStandIn.ApiError(NOT_ENOUGH_ROSES, "玫瑰余额不足，请先充值");
                }
                MineRoutes.spend(a, user, price, "赠送礼物");
                return sent(a, call, user, count, gift);
            }
        });
        api.routes.put("bag/gift/send.do", (call, a) -> {
            String user = a.userOf(call);
            int count = intParam(call, "count", 1);
            synchronized (a) {
                JsonArray bag = bagOf(a, user);
                JsonObject item = find(bag, call.params.get("giftID"));
                int owned = item == null ? 0 : item.get("count").getAsInt();
                if (owned < count) {
                    throw new ApiStandIn.ApiError(BAG_GIFT_USED_UP, "背包礼物数量不足");
                }
                if (owned == count) {
                    bag.remove(item);
                } else {
                    item.addProperty("count", owned - count);
                }
                return sent(a, call, user, count, item);
            }
        });
    }

    private static JsonObject sent(ApiStandIn a, ApiStandIn.Call call, String user, int count, JsonObject gift) {
        JsonObject record = new JsonObject();
        record.addProperty("path", call.path);
        record.addProperty("senderID", user);
        for (java.util.Map.Entry<String, String> field : call.params.entrySet()) {
            record.addProperty(field.getKey(), field.getValue());
        }
        JsonElement log = a.table("giftsSent");
        if (log == null) {
            log = new JsonArray();
            a.put("giftsSent", log);
        }
        log.getAsJsonArray().add(record);

        long batch = call.params.containsKey("batchID") ? Long.parseLong(call.params.get("batchID")) : 0L;
        if ("0".equals(call.params.getOrDefault("anchorID", "0")) && a.im != null) {
            // A gift sent outside a room is the server's IM gift message (mailType 6) from the sender, whose
            // content the chats show (ChatGiftContentEntity): to the receiver, or to the chat group it is sent in.
            JsonObject from = a.card(user);
            JsonObject to = a.card(call.params.get("receiverID"));
            JsonObject dynamics = new JsonObject();
            dynamics.add("giftId", gift.get("giftId"));
            dynamics.add("giftName", gift.get("name"));
            dynamics.add("giftUnitPrice", gift.get("roseNum"));
            dynamics.addProperty("giftCount", count);
            dynamics.addProperty("batchID", batch);
            dynamics.addProperty("currentCombo", count);
            for (String field : new String[]{"iconSmall", "iconMiddle", "canCombo", "effect", "marquee"}) {
                if (gift.has(field)) {
                    dynamics.add(field, gift.get(field));
                }
            }
            JsonObject content = new JsonObject();
            content.add("giftId", gift.get("giftId"));
            content.add("giftName", gift.get("name"));
            content.addProperty("num", count);
            content.add("imageURL", gift.get("iconSmall"));
            content.add("giftDynamics", dynamics);
            content.add("receiveId", to.get("userId"));
            content.add("receiveNickname", to.get("nickname"));
            content.add("receiveAvatar", to.get("avatarURL"));
            content.add("senderId", from.get("userId"));
            content.add("sendNickname", from.get("nickname"));
            content.add("sendAvatar", from.get("avatarURL"));
            JsonObject message = new JsonObject();
            String group = call.params.get("groupId");
            JsonElement groups = a.table("groups");
            if (group != null && groups != null && groups.getAsJsonObject().has(group)) {
                message.addProperty("group", group);
            } else {
                message.add("receiverId", to.get("userId"));
            }
            message.addProperty("mailType", 6);
            message.addProperty("content", content.toString());
            a.im.chat(Long.parseLong(user), message);
        }

        JsonObject result = new JsonObject();
        result.addProperty("batchID", batch);
        result.addProperty("currentCombo", count);
        result.addProperty("giftTopAnnouncement", "");
        return result;
    }

    private static JsonArray bagOf(ApiStandIn a, String user) {
        JsonObject bags = table(a, "bagGifts");
        if (!bags.has(user)) {
            bags.add(user, new JsonArray());
        }
        return bags.getAsJsonArray(user);
    }


    private static JsonObject find(JsonArray gifts, String giftId) {
        if (gifts == null || giftId == null) {
            return null;
        }
        for (JsonElement gift : gifts) {
            if (giftId.equals(gift.getAsJsonObject().get("giftId").getAsString())) {
                return gift.getAsJsonObject();
            }
        }
        return null;
    }

    private static int intParam(ApiStandIn.Call call, String name, int fallback) {
        String value = call.params.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }
}
