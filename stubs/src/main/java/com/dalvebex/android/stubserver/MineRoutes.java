/*
 * The "me" part's endpoints of the API stand-in. Everything is answered from the store and kept
 * there: the logged-in user's profile ("users", shared with AccountRoutes), the rose balance
 * ("roseBalance") and rose records ("roseRecords": user id -> list, newest first; every route that
 * takes roses takes them through spend, which keeps the record), the album ("photos", kept by
 * photo/uploadPhoto), partner conditions ("spouseProfiles"), blacklists ("blacklists": user id ->
 * list of {userId}, each answered as the user's card), user switches ("userConfigs"), feedback
 * ("suggestions"), payment orders ("payOrders"), video and real-name verification ("videoCertify",
 * "certifications"), unregistered accounts ("unregistered"), WeChat binds ("wechatUsers", shared with AccountRoutes),
 * the newest app version that the upgrade check offers ("appVersion", none by default),
 * couples ("couples", shared with LiveRoutes' relationship/buildCouple) and VIP memberships
 * ("vipDurations": user id -> period) and noble grades ("nobleGrades": user id -> the grade held with
 * its end, {grade, endTimeStr}).
 * The rose, VIP and noble products, pay types, unregister reasons and the rose costs of the
 * real-name check and of ending a couple come from mine-seed.json. A
 * payment order is only created here: whether it is paid is the billing SDK's answer on the device
 * (the Alipay/WeChat stand-ins answer unpaid unless a test sets the result), so no order credits
 * roses or a membership by itself.
 */
package com.dalvebex.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class MineRoutes {

    private MineRoutes() {
    }

    public static void install(ApiStandIn api) throws IOException {
        api.seed("/stubserver/mine-seed.json");

        api.routes.put("profile/getMyPage.do", (call, a) -> myPage(a, a.userOf(call)));
        // A couple (kept both ways in "couples", as relationship/buildCouple makes it) is ended by
        // either one, at the rose cost this answer names ("clearCoupleRoseCost").
        api.routes.put("relationship/getCoupleInfo.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject couples = AccountRoutes.table(a, "couples");
                if (!couples.has(user)) {
                    return new JsonObject();
                }
                JsonObject info = couples.getAsJsonObject(user).deepCopy();
                info.addProperty("isClearable", true);
                info.add("clearRoseCost", a.table("clearCoupleRoseCost"));
                return info;
            }
        });
        api.routes.put("relationship/clearCouple.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject couples = AccountRoutes.table(a, "couples");
                int cost = a.table("clearCoupleRoseCost").getAsInt();
                if (!couples.has(user)) {
                    return AccountRoutes.msg("已解除");
                }
                if (balance(a, user) < cost) {
                    throw new ApiStandIn.ApiError("-9803011", "玫瑰不足，请先充值");
                }
                spend(a, user, cost, "解除情侣关系");
                couples.remove(couples.getAsJsonObject(user).get("userId").getAsString());
                couples.remove(user);
            }
            return AccountRoutes.msg("已解除");
        });

        // The basic profile is the user's entry of "users" (or the queried user's, as a matchmaker
        // asks it); an edit keeps the posted fields there.
        api.routes.put("profile/getBasicProfile.do", (call, a) -> AccountRoutes.profile(a, call.params.getOrDefault("queryUserId", a.userOf(call))));
        api.routes.put("profile/updateProfile.do", (call, a) -> {
            JsonObject profile = AccountRoutes.profile(a, a.userOf(call));
            synchronized (a) {
                for (Map.Entry<String, String> field : call.params.entrySet()) {
                    profile.addProperty(field.getKey(), field.getValue());
                }
            }
            return AccountRoutes.msg("保存成功");
        });
        api.routes.put("profile/selfModifySex.do", (call, a) -> {
            JsonObject profile = AccountRoutes.profile(a, a.userOf(call));
            synchronized (a) {
                profile.addProperty("sex", Integer.parseInt(call.params.get("sex")));
                profile.addProperty("gender", Integer.parseInt(call.params.get("sex")));
            }
            return AccountRoutes.msg("修改成功");
        });
        // The conditions' codes with the labels the page shows.
        api.routes.put("profile/getBasicSpouseProfile.do", (call, a) -> AccountRoutes.labelled(a, spouse(a, call.params.getOrDefault("queryUserId", a.userOf(call))).deepCopy()));
        api.routes.put("profile/updateSpouseInfo.do", (call, a) -> {
            JsonObject spouse = spouse(a, a.userOf(call));
            synchronized (a) {
                for (Map.Entry<String, String> field : call.params.entrySet()) {
                    spouse.addProperty(field.getKey(), field.getValue());
                }
            }
            return AccountRoutes.msg("保存成功");
        });

        api.routes.put("product/roses.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject products = a.table("roseProducts").getAsJsonObject().deepCopy();
                products.addProperty("balance", balance(a, user));
                products.add("payTypelist", a.table("payTypes").deepCopy());
                return products;
            }
        });
        // VIP packages with the user's membership period ("vipDurations"; none, statusCode -1, until
        // it holds one), and the noble grades with the grade the user holds ("nobleGrades"; none
        // until it holds one): that grade listed in "nobles" with its end and offered as a renewal
        // (3, at its renewal price), the grades below it held (1), those above it a first purchase (2).
        api.routes.put("product/vips.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject vips = a.table("vipProducts").getAsJsonObject().deepCopy();
                JsonObject durations = AccountRoutes.table(a, "vipDurations");
                JsonObject none = new JsonObject();
                none.addProperty("statusCode", -1);
                vips.add("currentDuration", durations.has(user) ? durations.get(user).deepCopy() : none);
                return vips;
            }
        });
        api.routes.put("product/nobles.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject nobles = a.table("nobleProducts").getAsJsonObject().deepCopy();
                JsonObject grades = AccountRoutes.table(a, "nobleGrades");
                int held = grades.has(user) ? grades.getAsJsonObject(user).get("grade").getAsInt() : 0;
                nobles.addProperty("maxNobleGrade", held);
                if (held > 0) {
                    nobles.getAsJsonArray("nobles").add(grades.get(user).deepCopy());
                }
                // Each grade's medal and mount effects are SVGA files on this server (none is
                // stored, so a player asking for one gets no animation).
                for (JsonElement product : nobles.getAsJsonArray("products")) {
                    String grade = product.getAsJsonObject().get("grade").getAsString();
                    int status = Integer.parseInt(grade) < held ? 1 : Integer.parseInt(grade) == held ? 3 : 2;
                    product.getAsJsonObject().addProperty("productStatus", status);
                    if (status == 3) {
                        product.getAsJsonObject().add("cost", product.getAsJsonObject().get("renewCost"));
                    }
                    product.getAsJsonObject().addProperty("iconUrl", a.server.url("/noble/medal-" + grade + ".svga").toString());
                    product.getAsJsonObject().addProperty("label2", a.server.url("/noble/mount-" + grade + ".svga").toString());
                }
                return nobles;
            }
        });
        api.routes.put("payment/types.do", (call, a) -> {
            a.userOf(call);
            JsonObject data = new JsonObject();
            data.add("list", a.table("payTypes"));
            return data;
        });
        api.routes.put("payment/createPrePayOrder.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject order = new JsonObject();
            synchronized (a) {
                JsonArray orders = AccountRoutes.list(a, "payOrders");
                order.addProperty("orderId", "order-" + (orders.size() + 1));
                order.addProperty("userId", user);
                for (Map.Entry<String, String> field : call.params.entrySet()) {
                    order.addProperty(field.getKey(), field.getValue());
                }
                orders.add(order);
            }
            JsonObject data = new JsonObject();
            if ("7".equals(call.params.get("payTypeCode"))) {
                data.addProperty("appid", "wx-stand-in");
                data.addProperty("partnerid", "partner-stand-in");
                data.addProperty("prepayid", order.get("orderId").getAsString());
                data.addProperty("packageValue", "Sign=WXPay");
                data.addProperty("noncestr", order.get("orderId").getAsString());
                data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                data.addProperty("sign", "");
            } else {
                data.addProperty("orderId", order.get("orderId").getAsString());
                data.addProperty("orderInfo", "out_trade_no=" + order.get("orderId").getAsString()
                        + "&product_id=" + call.params.get("productId"));
            }
            return data;
        });
        api.routes.put("rose/listRecord.do", (call, a) -> {
            String user = a.userOf(call);
            int page = Integer.parseInt(call.params.getOrDefault("page", "1"));
            int size = Integer.parseInt(call.params.getOrDefault("pageSize", "20"));
            JsonArray page0 = new JsonArray();
            JsonArray all;
            synchronized (a) {
                JsonObject records = AccountRoutes.table(a, "roseRecords");
                all = records.has(user) ? records.getAsJsonArray(user) : new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    page0.add(all.get(i));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", page0);
            data.addProperty("hasNext", page * size < all.size());
            return data;
        });

        api.routes.put("relationship/getBlackList.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject data = new JsonObject();
            JsonArray users = new JsonArray();
            synchronized (a) {
                for (JsonElement blocked : blacklist(a, user)) {
                    users.add(a.card(blocked.getAsJsonObject().get("userId").getAsString()));
                }
            }
            data.add("users", users);
            return data;
        });
        api.routes.put("relationship/delBlackList.do", (call, a) -> {
            String user = a.userOf(call);
            long objectId = Long.parseLong(call.params.get("objectId"));
            synchronized (a) {
                JsonArray list = blacklist(a, user);
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getAsJsonObject().get("userId").getAsLong() == objectId) {
                        list.remove(i);
                    }
                }
            }
            return AccountRoutes.msg("已移出黑名单");
        });

        // A user switch: frontValue is the switch (8 incoming calls, 9 dialogs ...), switchValue its state.
        api.routes.put("system/updateUserConfig.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject configs = AccountRoutes.table(a, "userConfigs");
                if (!configs.has(user)) {
                    configs.add(user, new JsonObject());
                }
                configs.getAsJsonObject(user).addProperty(call.params.get("frontValue"),
                        Boolean.parseBoolean(call.params.get("switchValue")));
            }
            return AccountRoutes.msg("");
        });
        api.routes.put("system/recordSuggest.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject suggestion = new com.google.gson.Gson().toJsonTree(call.params).getAsJsonObject();
                suggestion.addProperty("userId", user);
                AccountRoutes.list(a, "suggestions").add(suggestion);
            }
            return AccountRoutes.msg("提交成功");
        });

        // Video verification: "videoCertify" (user id -> {videoStatus -1 none / 0 reviewing / 1 passed,
        // photoAuditStatus -1 no avatar / 0 auditing / 1 passed, videoURL, preVideoImageURL}).
        api.routes.put("certification/videoCertifyStatus.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject certify = AccountRoutes.table(a, "videoCertify");
                if (certify.has(user)) {
                    return certify.get(user);
                }
                JsonObject status = new JsonObject();
                status.addProperty("videoStatus", -1);
                status.addProperty("photoAuditStatus", -1);
                return status;
            }
        });
        // Real-name verification: "certifications" (user id -> {faceCertify, trueName, idCard}). A
        // submitted name and id number are kept unverified; the face check itself runs in the
        // SenseTime SDK on the device, whose stand-in never passes anyone.
        api.routes.put("certification/certifyStatus.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject certifications = AccountRoutes.table(a, "certifications");
                if (certifications.has(user)) {
                    return certifications.get(user);
                }
                JsonObject status = new JsonObject();
                status.addProperty("faceCertify", false);
                return status;
            }
        });
        api.routes.put("certification/stFaceCertifySubmit.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject submitted = new JsonObject();
                submitted.addProperty("faceCertify", false);
                submitted.addProperty("trueName", call.params.get("idName"));
                submitted.addProperty("idCard", call.params.get("idNumber"));
                AccountRoutes.table(a, "certifications").add(user, submitted);
                return a.table("livenessParams").deepCopy();
            }
        });
        api.routes.put("account/mobileBindProperties.do", (call, a) -> {
            a.userOf(call);
            return new JsonObject();
        });
        api.routes.put("account/logoutInfo.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject info = new JsonObject();
            // Whether the server first offers the user a way to stay ("logoutIntercept": true).
            info.addProperty("interceptBefore", a.table("logoutIntercept") != null && a.table("logoutIntercept").getAsBoolean());
            info.addProperty("roseNum", balance(a, user));
            info.addProperty("bankNum", 0);
            info.addProperty("allow", true);
            info.addProperty("mobile", mobileOf(a, user));
            info.add("logoutReason", a.table("logoutReasons"));
            return info;
        });
        // Unregistering takes the SMS code sent to the account's mobile (account/getSmsCode) and
        // ends every session of the user.
        api.routes.put("account/addUserLogout.do", (call, a) -> {
            String user = a.userOf(call);
            String mobile = mobileOf(a, user);
            synchronized (a) {
                JsonObject codes = AccountRoutes.table(a, "smsCodes");
                String code = call.params.get("code");
                if (mobile == null || code == null || !codes.has(mobile)
                        || !codes.get(mobile).getAsString().equals(code)) {
                    throw new ApiStandIn.ApiError(AccountRoutes.WRONG_SMS_CODE, "验证码错误");
                }
                codes.remove(mobile);
                JsonObject unregistered = new JsonObject();
                unregistered.addProperty("reason", call.params.get("reason"));
                unregistered.addProperty("remarks", call.params.get("remarks"));
                AccountRoutes.table(a, "unregistered").add(user, unregistered);
                JsonObject sessions = AccountRoutes.table(a, "sessions");
                for (String token : sessions.keySet().toArray(new String[0])) {
                    if (sessions.get(token).getAsString().equals(user)) {
                        sessions.remove(token);
                    }
                }
            }
            return AccountRoutes.msg("注销成功");
        });
        installVerificationAndLabels(api);
    }

    /**
     * The submitted verification video (profile/uploadVideo.do puts the user's "videoCertify" entry
     * under review with the uploaded name and duration) and the matchmaker labels: the groups come
     * from "labelGroups", each user's chosen label ids are kept in "ownedLabels".
     */
    static void installVerificationAndLabels(ApiStandIn api) {
        api.routes.put("profile/uploadVideo.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject certify = AccountRoutes.table(a, "videoCertify");
                JsonObject status = certify.has(user) ? certify.getAsJsonObject(user) : new JsonObject();
                if (!status.has("photoAuditStatus")) {
                    status.addProperty("photoAuditStatus", -1);
                }
                status.addProperty("videoStatus", 0);
                status.addProperty("videoName", call.params.get("videoName"));
                status.addProperty("duration", call.params.get("duration"));
                certify.add(user, status);
            }
            return AccountRoutes.msg("视频已提交，请等待审核");
        });
        api.routes.put("label/userLabels.do", (call, a) -> {
            // The page opened without a user (objectId -1) asks for the signed-in user's own labels.
            String objectId = call.params.get("objectId");
            if (objectId == null || objectId.startsWith("-")) {
                objectId = a.userOf(call);
            } else {
                a.userOf(call);
            }
            synchronized (a) {
                JsonObject owned = AccountRoutes.table(a, "ownedLabels");
                JsonArray mine = owned.has(objectId) ? owned.getAsJsonArray(objectId) : new JsonArray();
                JsonArray groups = a.table("labelGroups").getAsJsonArray().deepCopy();
                for (JsonElement group : groups) {
                    for (JsonElement label : group.getAsJsonObject().getAsJsonArray("labels")) {
                        label.getAsJsonObject().addProperty("hasOwn", mine.contains(label.getAsJsonObject().get("labelId")));
                    }
                }
                JsonObject data = AccountRoutes.profile(a, objectId).deepCopy();
                data.add("labelGroups", groups);
                return data;
            }
        });
        api.routes.put("photo/deletePhoto.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonArray photos = AccountRoutes.list(a, "photos");
                for (int i = photos.size() - 1; i >= 0; i--) {
                    JsonObject photo = photos.get(i).getAsJsonObject();
                    if (photo.get("userId").getAsString().equals(user)
                            && photo.get("photoId").getAsString().equals(call.params.get("photoID"))) {
                        photos.remove(i);
                    }
                }
            }
            return AccountRoutes.msg("删除成功");
        });
        // WeChat bind keeps the WeChat user (openID) of the account in "wechatUsers".
        api.routes.put("account/weChatBind.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                AccountRoutes.table(a, "wechatUsers").addProperty(call.params.get("openID"), user);
            }
            return AccountRoutes.msg("绑定成功");
        });
        // The settings' upgrade check: the newest version the store's "appVersion" holds (none: no
        // update, as the start-up's answer).
        api.routes.put("system/updateVersion.do", (call, a) -> a.table("appVersion"));
        // The wallet page (H5 key "bank") with its WeChat-bind link to the JS bridge.
        api.routes.put("h5/bank.html", (call, a) -> new MockResponse()
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的账户</title></head>"
                        + "<body><h1>我的账户</h1><a href=\"zajsbridge://ui:1/bindWechat?{}\">绑定微信</a></body></html>"));
        api.routes.put("label/updateLabels.do", (call, a) -> {
            String user = a.userOf(call);
            JsonArray ids = new JsonArray();
            for (String id : call.params.get("labelIds").split(",")) {
                ids.add(Integer.parseInt(id.trim()));
            }
            synchronized (a) {
                AccountRoutes.table(a, "ownedLabels").add(user, ids);
            }
            return AccountRoutes.msg("保存成功");
        });
    }

    /**
     * The "me" page: the profile, the rose balance, the phone number of the user's account ("accounts")
     * and the user's album.
     */
    static JsonObject myPage(ApiStandIn a, String user) {
        JsonObject profile = AccountRoutes.profile(a, user);
        synchronized (a) {
            JsonObject page = profile.deepCopy();
            if (!page.has("sex") && profile.has("gender")) {
                page.add("sex", profile.get("gender"));
            }
            page.addProperty("roseCount", balance(a, user));
            page.addProperty("phone", mobileOf(a, user));
            // The partner of a couple (relationship/buildCouple) as 情侣认证 shows them.
            JsonObject couples = AccountRoutes.table(a, "couples");
            if (couples.has(user)) {
                JsonObject partner = a.card(couples.getAsJsonObject(user).get("userId").getAsString());
                partner.add("nickName", partner.remove("nickname"));
                page.add("coupleInfo", partner);
            }
            // The avatar: passed ("avatarURL", the address of her card's photo), under review
            // ("checkingAvatarURL", kept by an avatar upload) or none; the video verification status
            // as certification/videoCertifyStatus answers it.
            if (profile.has("avatarURL")) {
                page.add("avatarURL", a.card(user).get("avatarURL"));
                page.addProperty("avatarStatus", 1);
                page.addProperty("hasPassedAvatar", true);
            } else if (profile.has("checkingAvatarURL")) {
                page.add("avatarURL", a.card(user).get("checkingAvatarURL"));
                page.addProperty("avatarStatus", 0);
            } else {
                page.addProperty("avatarStatus", -1);
            }
            JsonObject certify = AccountRoutes.table(a, "videoCertify");
            page.addProperty("videoStatus", certify.has(user) ? certify.getAsJsonObject(user).get("videoStatus").getAsInt() : -1);
            JsonArray photos = new JsonArray();
            for (JsonElement element : AccountRoutes.list(a, "photos")) {
                JsonObject stored = element.getAsJsonObject();
                if (stored.get("userId").getAsString().equals(user)) {
                    JsonObject photo = new JsonObject();
                    photo.add("photoID", stored.get("photoId"));
                    photo.addProperty("photoURL", a.server.url("/photo/" + stored.get("name").getAsString()).toString());
                    photo.addProperty("status", stored.has("status") ? stored.get("status").getAsInt() : 0);
                    photos.add(photo);
                }
            }
            page.add("photos", photos);
            return page;
        }
    }

    static int balance(ApiStandIn a, String user) {
        synchronized (a) {
            JsonObject balances = AccountRoutes.table(a, "roseBalance");
            return balances.has(user) ? balances.get(user).getAsInt() : 0;
        }
    }

    /**
     * Takes roses off the user's balance (the caller has checked that it pays them) and keeps the
     * spend as the newest of the user's rose records, as rose/listRecord.do lists them: what they
     * paid for (consumeType, the page's row title), when, and how many.
     */
    static void spend(ApiStandIn a, String user, int roses, String consumeType) {
        synchronized (a) {
            AccountRoutes.table(a, "roseBalance").addProperty(user, balance(a, user) - roses);
            JsonObject records = AccountRoutes.table(a, "roseRecords");
            JsonObject record = new JsonObject();
            record.addProperty("consumeType", consumeType);
            record.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            record.addProperty("consumeValue", roses);
            JsonArray list = new JsonArray();
            list.add(record);
            if (records.has(user)) {
                list.addAll(records.getAsJsonArray(user));
            }
            records.add(user, list);
        }
    }

    static JsonObject spouse(ApiStandIn a, String user) {
        synchronized (a) {
            JsonObject spouses = AccountRoutes.table(a, "spouseProfiles");
            if (!spouses.has(user)) {
                spouses.add(user, new JsonObject());
            }
            return spouses.getAsJsonObject(user);
        }
    }

    static JsonArray blacklist(ApiStandIn a, String user) {
        JsonObject blacklists = AccountRoutes.table(a, "blacklists");
        if (!blacklists.has(user)) {
            blacklists.add(user, new JsonArray());
        }
        return blacklists.getAsJsonArray(user);
    }

    static String mobileOf(ApiStandIn a, String user) {
        synchronized (a) {
            for (Map.Entry<String, JsonElement> account : AccountRoutes.table(a, "accounts").entrySet()) {
                if (account.getValue().getAsString().equals(user)) {
                    return account.getKey();
                }
            }
            return null;
        }
    }
}
