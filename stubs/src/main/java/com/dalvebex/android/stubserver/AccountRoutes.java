/*
 * The account and start-up endpoints of the API stand-in. The store keeps:
 * "accounts" (mobile -> user id), "users" (user id -> profile, answered by system/appConfig),
 * "smsCodes" (mobile -> the code account/getSmsCode sent; only that code logs in, once),
 * "tempTokens" (temporary token of a new account -> {mobile | openID}, used up by
 * account/fillBaseInfo), "wechatUsers" (WeChat openID -> user id), "carrierTokens" (the
 * carrier's one-key login token -> the mobile behind it, what the carrier gateway would tell the
 * server) and "sessions" (token cookie -> user id). A login answers a new session as the token cookie.
 * It also answers AMap's IP location lookup (za.amap.url) with "ipProvince", and stands in for
 * WeChat's sign-in API (za.wechat.url): "wechatCodes" (a login code the WeChat app gave -> its
 * openID, swapped once), "wechatTokens" (access token -> openID) and "wechatAccounts" (WeChat's
 * users: openID -> nickname, sex). It serves the photos at the addresses it gives (/photo/<name>,
 * "photo/*"): the uploaded ones ("photos", a posted moment's, and a posted moment's voice and video)
 * from the COS stand-in's store, a seeded avatar as a placeholder; a chat's upload at the address
 * its COS sign gives (/photo/<user>/<name> on the COS host, ApiStandIn.cos), and the noble grades'
 * icons that system/staticConfig names (/noble/icon-<grade>.png, a plain placeholder a grade).
 */
package com.dalvebex.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class AccountRoutes {

    /** Wrong or used-up SMS code (the app shows it under the code field). */
    public static final String WRONG_SMS_CODE = "-980102";
    /** Not a mobile number (shown under the phone field). */
    public static final String WRONG_MOBILE = "-980105";
    /** The WeChat access token is refused (the app clears its stored WeChat login). */
    public static final String INVALID_WECHAT_TOKEN = "-980106";
    /** The carrier does not know the one-key login token (this stand-in's own code). */
    public static final String INVALID_CARRIER_TOKEN = "-980120";
    /** The number is another account's (this stand-in's own code). */
    public static final String MOBILE_TAKEN = "-980121";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The colour of a placeholder picture that no upload brought (a video's cover) (RGB). */
    public static final int PLACEHOLDER_PHOTO = 0xD9A7B0;
    /** The colours of the noble grades' placeholder icons (RGB), from grade 1 on: blue, purple, green, red. */
    static final int[] NOBLE_ICONS = {0x2F6FE0, 0x8A3FC8, 0x1E9E5A, 0xD0342C};

    private AccountRoutes() {
    }

    public static void install(ApiStandIn api) {
        api.routes.put("system/getSplashScreen.do", (call, a) -> a.table("splash"));
        // The static config with one noble icon a grade of the noble products ("nobleProducts"), in
        // their order: a plain placeholder of the grade's colour on this server (noble/icon-<grade>.png).
        api.routes.put("system/staticConfig.do", (call, a) -> {
            synchronized (a) {
                JsonObject config = a.table("staticConfig").getAsJsonObject().deepCopy();
                JsonArray icons = new JsonArray();
                for (JsonElement product : a.table("nobleProducts").getAsJsonObject().getAsJsonArray("products")) {
                    icons.add(a.server.url("/noble/icon-" + product.getAsJsonObject().get("grade").getAsString() + ".png").toString());
                }
                config.add("nobleIcons", icons);
                return config;
            }
        });
        api.routes.put("noble/*", (call, a) -> {
            java.util.regex.Matcher icon = java.util.regex.Pattern.compile("noble/icon-(\\d+)\\.png").matcher(call.path);
            return icon.matches() ? placeholder(NOBLE_ICONS[(Integer.parseInt(icon.group(1)) - 1) % NOBLE_ICONS.length], 36)
                    : new MockResponse().setResponseCode(404);
        });
        api.routes.put("config/businessConfig.do", (call, a) -> {
            a.userOf(call);
            return a.table("businessConfig");
        });
        api.routes.put("system/appRecord.do", (call, a) -> {
            synchronized (a) {
                list(a, "appRecords").add(new com.google.gson.Gson().toJsonTree(call.params));
            }
            return msg("");
        });
        // The profile with the user's do-not-disturb switches (system/updateUserConfig 8: incoming calls,
        // 9: dialogs), off until the user turns one on, whether the user holds a VIP membership
        // (vipFlag: "vipDurations", as product/vips.do answers it), whether she passed the real-name check
        // (idVerified: her "certifications" entry's faceCertify, as certification/certifyStatus.do answers it),
        // her own photo (avatar: as her card answers it) and the matchmakers online (all it holds).
        api.routes.put("system/appConfig.do", (call, a) -> {
            String user = a.userOf(call);
            synchronized (a) {
                JsonObject config = profile(a, user).deepCopy();
                if (config.has("checkingAvatarURL")) {   // the photo under review, as her card answers it
                    config.add("checkingAvatarURL", a.card(user).get("checkingAvatarURL"));
                }
                JsonObject switches = table(a, "userConfigs").getAsJsonObject(user);
                config.addProperty("incomingCallDisturb", switches != null && switches.has("8") && switches.get("8").getAsBoolean());
                config.addProperty("dialogDisturb", switches != null && switches.has("9") && switches.get("9").getAsBoolean());
                config.addProperty("vipFlag", table(a, "vipDurations").has(user));
                config.addProperty("idVerified", idVerified(a, user));
                config.add("avatar", a.card(user).get("avatarURL"));
                config.add("verifyCostRoseNum", a.table("verifyCostRoseNum"));   // the real-name check's price (mine-seed)
                config.add("joinGroupCostRoseNum", a.table("joinGroupCostRoseNum"));   // a man's price to join a group (message-seed)
                config.addProperty("matcheNums", a.table("liveMatchmakers").getAsJsonArray().size());
                return config;
            }
        });

        api.routes.put("account/getSmsCode.do", (call, a) -> {
            String mobile = mobile(call);
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            synchronized (a) {
                table(a, "smsCodes").addProperty(mobile, code);
            }
            JsonObject data = new JsonObject();
            data.addProperty("isSendSms", true);
            data.addProperty("sendGap", 60);
            return data;
        });
        api.routes.put("account/mobileLogin.do", (call, a) -> {
            String mobile = mobile(call);
            takeSmsCode(a, mobile, call.params.get("code"));
            return loginOrRegister(a, call, mobile, null);
        });
        api.routes.put("account/mobileChuangLanLogin.do", (call, a) ->
                loginOrRegister(a, call, carrierMobile(a, call), null));
        api.routes.put("account/weChatLogin.do", (call, a) -> {
            String openId = call.params.get("openID");
            JsonElement holder = table(a, "wechatTokens").get(String.valueOf(call.params.get("accessToken")));
            if (isEmpty(openId) || holder == null || !openId.equals(holder.getAsString())) {
                throw new ApiStandIn.ApiError(INVALID_WECHAT_TOKEN, "微信授权已失效，请重新授权");
            }
            synchronized (a) {
                JsonObject wechatUsers = table(a, "wechatUsers");
                if (wechatUsers.has(openId)) {
                    return session(a, call, wechatUsers.get(openId).getAsString());
                }
            }
            return loginOrRegister(a, call, null, openId);
        });
        api.routes.put("account/mobileBind.do", (call, a) -> {
            String user = a.userOf(call);
            String mobile = mobile(call);
            takeSmsCode(a, mobile, call.params.get("code"));
            bind(a, user, mobile);
            return msg("绑定成功");
        });
        api.routes.put("account/mobileChuangLanBind.do", (call, a) -> {
            String user = a.userOf(call);
            bind(a, user, carrierMobile(a, call));
            return msg("绑定成功");
        });
        api.routes.put("account/fillBaseInfo.do", (call, a) -> {
            synchronized (a) {
                JsonObject tempTokens = table(a, "tempTokens");
                String temp = call.params.get("temporaryToken");
                String user;
                if (!isEmpty(temp) && tempTokens.has(temp)) {
                    JsonObject pending = tempTokens.get(temp).getAsJsonObject();
                    // A number another account took meanwhile is refused before the token is taken and the account made.
                    if (pending.has("mobile")) {
                        refuseTaken(a, null, pending.get("mobile").getAsString());
                    }
                    tempTokens.remove(temp);
                    user = newUser(a);
                    if (pending.has("mobile")) {
                        bind(a, user, pending.get("mobile").getAsString());
                    }
                    if (pending.has("openID")) {
                        table(a, "wechatUsers").addProperty(pending.get("openID").getAsString(), user);
                    }
                    newSession(a, call, user);
                } else {
                    user = a.userOf(call);
                }
                JsonObject profile = profile(a, user);
                for (Map.Entry<String, String> field : call.params.entrySet()) {
                    if (!field.getKey().equals("temporaryToken") && !field.getKey().equals("deviceData")) {
                        profile.addProperty(field.getKey(), field.getValue());
                    }
                }
                if (profile.has("gender")) {
                    profile.addProperty("gender", profile.get("gender").getAsInt());
                }
            }
            return msg("");
        });
        api.routes.put("account/logout.do", (call, a) -> {
            a.userOf(call);
            synchronized (a) {
                table(a, "sessions").remove(call.cookies.get("token"));
            }
            call.setCookies.put("token", "");
            return msg("");
        });

        // A COS upload signature: one new object name under the user's directory for each suffix asked for;
        // the domain is the COS host's photo/*, under which an upload is served by its path (directory, name).
        api.routes.put("system/getCosSign.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject data = new JsonObject();
            String sign = UUID.randomUUID().toString();
            data.addProperty("sign", sign);
            data.addProperty("singleSign", sign);
            data.addProperty("appID", "stand-in");
            data.addProperty("bucket", "photo");
            data.addProperty("directory", "/" + user + "/");
            data.addProperty("domain", a.cos.url("/photo").toString());
            data.addProperty("region", "local");
            JsonArray names = new JsonArray();
            for (String suffix : call.params.getOrDefault("suffixes", "").split(",")) {
                if (!suffix.isEmpty()) {
                    names.add(UUID.randomUUID().toString().replace("-", "") + suffix);
                }
            }
            data.add("nameList", names);
            return data;
        });
        api.routes.put("photo/uploadPhoto.do", (call, a) -> {
            String user = a.userOf(call);
            String[] names = call.params.getOrDefault("photosName", "").split(",");
            boolean avatar = "1".equals(call.params.get("avatar"));
            JsonObject data = new JsonObject();
            JsonArray ids = new JsonArray();
            synchronized (a) {
                JsonArray photos = list(a, "photos");
                for (String name : names) {
                    if (name.isEmpty()) {
                        continue;
                    }
                    JsonObject photo = new JsonObject();
                    photo.addProperty("photoId", String.valueOf(photos.size() + 1));
                    photo.addProperty("userId", user);
                    photo.addProperty("name", name);
                    photos.add(photo);
                    ids.add(photo.get("photoId"));
                    if (avatar) {
                        profile(a, user).addProperty("checkingAvatarURL", name);
                    }
                }
            }
            data.add("photoIds", ids);
            data.addProperty("saveCount", ids.size());
            data.addProperty("failCount", names.length - ids.size());
            data.addProperty("isAvatar", avatar);
            return data;
        });

        // AMap's IP location (za.amap.url): the province of this machine's address, "ipProvince".
        api.routes.put("v3/ip", (call, a) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "1");
            answer.addProperty("info", "OK");
            answer.addProperty("infocode", "10000");
            answer.add("province", a.table("ipProvince"));
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
        });

        // WeChat's sign-in API (za.wechat.url): the login code for an access token, the token for the user.
        api.routes.put("sns/oauth2/access_token", (call, a) -> {
            JsonObject answer = new JsonObject();
            synchronized (a) {
                JsonElement openId = table(a, "wechatCodes").remove(String.valueOf(call.params.get("code")));
                if (openId == null) {
                    answer.addProperty("errcode", 40029);
                    answer.addProperty("errmsg", "invalid code");
                } else {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    table(a, "wechatTokens").add(token, openId);
                    answer.addProperty("access_token", token);
                    answer.addProperty("expires_in", 7200);
                    answer.add("openid", openId);
                    answer.addProperty("scope", "snsapi_userinfo");
                }
            }
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
        });
        api.routes.put("sns/userinfo", (call, a) -> {
            JsonObject answer = new JsonObject();
            synchronized (a) {
                JsonElement openId = table(a, "wechatTokens").get(String.valueOf(call.params.get("access_token")));
                if (openId == null || !openId.getAsString().equals(call.params.get("openid"))) {
                    answer.addProperty("errcode", 40001);
                    answer.addProperty("errmsg", "invalid credential");
                } else {
                    answer = table(a, "wechatAccounts").getAsJsonObject(openId.getAsString()).deepCopy();
                    answer.add("openid", openId);
                }
            }
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
        });

        // The matchmaker a newly registered user is assigned to: the first of "matchmakers", with her
        // own name from "users" and avatar from her card (a photo on this server).
        api.routes.put("live/entrance/registerMicInfo.do", (call, a) -> {
            a.userOf(call);
            JsonObject data = matchmaker(a).deepCopy();
            JsonObject profile = profile(a, data.get("anchorId").getAsString());
            data.add("matchmakerName", profile.get("nickName"));
            data.add("matchmakerAvatar", a.card(data.get("anchorId").getAsString()).get("avatarURL"));
            return data;
        });
        // A photo's address (/photo/<name>): an uploaded one (of the album, or of a posted moment, as
        // are the moment's voice and video) is read from the COS store its upload reached
        // (<bucket photo>/<user>/<name>) and answered as the type its name ends in, after a moment as
        // over the network (a voice the app fetches on a tap comes after the list has redrawn); a seeded
        // person's avatar, which no upload brought, is a plain placeholder image in a colour of its own. A chat's upload is
        // addressed by its path in the store (/photo/<user>/<name>, a COS sign's domain, directory and name).
        api.routes.put("photo/*", (call, a) -> {
            String path = call.path.substring("photo/".length());
            String name = path.substring(path.indexOf('/') + 1);
            synchronized (a) {
                JsonArray uploads = list(a, "photos").deepCopy();
                if (!path.equals(name)) {
                    JsonObject upload = new JsonObject();
                    upload.addProperty("name", name);
                    upload.addProperty("userId", path.substring(0, path.indexOf('/')));
                    uploads.add(upload);
                }
                for (JsonElement moment : list(a, "publishedMoments")) {
                    JsonObject posted = moment.getAsJsonObject();
                    JsonArray names = new JsonArray();
                    for (JsonElement photo : posted.has("photos") ? posted.getAsJsonArray("photos") : new JsonArray()) {
                        names.add(photo.getAsJsonObject().get("photoName"));
                    }
                    // The voice and the video carry their address here, which ends in the uploaded name.
                    for (String[] file : new String[][]{{"audio", "audioName"}, {"shortVideo", "videoName"}}) {
                        JsonElement address = posted.has(file[0]) && posted.get(file[0]).isJsonObject() ? posted.getAsJsonObject(file[0]).get(file[1]) : null;
                        if (address != null && address.isJsonPrimitive()) {
                            names.add(address.getAsString().substring(address.getAsString().lastIndexOf('/') + 1));
                        }
                    }
                    for (JsonElement uploaded : names) {
                        JsonObject upload = new JsonObject();
                        upload.add("name", uploaded);
                        upload.add("userId", posted.get("memberID"));
                        uploads.add(upload);
                    }
                }
                for (JsonElement element : uploads) {
                    JsonObject photo = element.getAsJsonObject();
                    if (photo.get("name").getAsString().equals(name)) {
                        File file = new File(System.getProperty(ApiStandIn.COS_STORE_PROPERTY), "photo/" + photo.get("userId").getAsString() + "/" + name);
                        try {
                            return new MockResponse().setHeader("Content-Type", name.endsWith(".amr") ? "audio/amr" : name.endsWith(".mp4") ? "video/mp4" : "image/jpeg")
                                    .setBody(new Buffer().write(Files.readAllBytes(file.toPath())))
                                    .setBodyDelay(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                        } catch (IOException e) {
                            return new MockResponse().setResponseCode(404);
                        }
                    }
                }
                for (Map.Entry<String, JsonElement> user : table(a, "users").entrySet()) {
                    JsonElement avatar = user.getValue().getAsJsonObject().get("avatarURL");
                    if (avatar != null && name.equals(avatar.getAsString())) {
                        return placeholder(photoColour(name), 160);
                    }
                }
            }
            return new MockResponse().setResponseCode(404);
        });
        api.routes.put("live/entrance/registerToMic.do", (call, a) -> {
            String user = a.userOf(call);
            JsonObject matchmaker = matchmaker(a);
            if (!matchmaker.get("anchorId").getAsString().equals(call.params.get("anchorId"))) {
                throw new ApiStandIn.ApiError("-1", "红娘不在线");
            }
            synchronized (a) {
                table(a, "micRegistrations").addProperty(user, call.params.get("anchorId"));
            }
            JsonObject data = new JsonObject();
            data.add("anchorId", matchmaker.get("anchorId"));
            data.add("liveType", matchmaker.get("liveType"));
            return data;
        });
    }

    /** A seeded photo, which no upload brought: a plain one-colour placeholder image. */
    static MockResponse placeholder() {
        return placeholder(PLACEHOLDER_PHOTO, 160);
    }

    /** The colour of a seeded person's photo (RGB), one of her own, from its file name. */
    public static int photoColour(String name) {
        return Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.85f) & 0xFFFFFF;
    }

    /** A plain placeholder image of one colour (RGB), size pixels square. */
    static MockResponse placeholder(int colour, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(colour));
        g.fillRect(0, 0, size, size);
        g.dispose();
        Buffer png = new Buffer();
        try {
            ImageIO.write(image, "png", png.outputStream());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(png);
    }

    /** An existing account logs in; an unknown one gets a temporary token to register with. */
    static JsonObject loginOrRegister(ApiStandIn a, ApiStandIn.Call call, String mobile, String openId) {
        synchronized (a) {
            JsonObject accounts = table(a, "accounts");
            if (mobile != null && accounts.has(mobile)) {
                return session(a, call, accounts.get(mobile).getAsString());
            }
            String temp = UUID.randomUUID().toString();
            JsonObject pending = new JsonObject();
            if (mobile != null) {
                pending.addProperty("mobile", mobile);
            }
            if (openId != null) {
                pending.addProperty("openID", openId);
            }
            table(a, "tempTokens").add(temp, pending);
            JsonObject data = new JsonObject();
            data.addProperty("accountExist", false);
            data.addProperty("temporaryToken", temp);
            data.addProperty("stageToken", openId != null ? UUID.randomUUID().toString() : "");
            data.add("switches", a.table("profileSwitches"));
            return data;
        }
    }

    static JsonObject session(ApiStandIn a, ApiStandIn.Call call, String user) {
        newSession(a, call, user);
        JsonObject data = new JsonObject();
        data.addProperty("accountExist", true);
        data.addProperty("userId", Long.parseLong(user));
        return data;
    }

    static void newSession(ApiStandIn a, ApiStandIn.Call call, String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (a) {
            table(a, "sessions").addProperty(token, user);
        }
        call.setCookies.put("token", token);
    }

    static String newUser(ApiStandIn a) {
        JsonObject users = table(a, "users");
        long id = 1001;
        while (users.has(String.valueOf(id))) {
            id++;
        }
        String user = String.valueOf(id);
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", id);
        profile.addProperty("userSid", "sid-" + id);
        users.add(user, profile);
        return user;
    }

    static JsonObject profile(ApiStandIn a, String user) {
        synchronized (a) {
            JsonObject users = table(a, "users");
            if (!users.has(user)) {
                JsonObject profile = new JsonObject();
                profile.addProperty("userId", Long.parseLong(user));
                users.add(user, profile);
            }
            return labelled(a, users.getAsJsonObject(user));
        }
    }

    /**
     * Keeps the labels the server gives with a profile's codes (sex, height, education, work city,
     * and a partner's conditions),
     * taken from its data dictionary ("dictionary", as system/getDictionary.do answers it), and the
     * age of a birthday (its year, as registration and the edit page send it).
     */
    static JsonObject labelled(ApiStandIn a, JsonObject profile) {
        if (profile.has("birthday")) {
            profile.addProperty("age", java.time.Year.now().getValue() - Integer.parseInt(profile.get("birthday").getAsString().substring(0, 4)));
        }
        JsonObject dictionary = a.table("dictionary").getAsJsonObject().getAsJsonObject("dictionary");
        for (String[] field : new String[][]{{"gender", "sexStr", "gender"}, {"sex", "sexStr", "gender"},
                {"height", "heightStr", "height"}, {"education", "educationStr", "education"}, {"workcity", "workcityStr", "province"},
                {"objectWorkcity", "objectWorkcityStr", "province"}, {"objectEducation", "objectEducationStr", "education"}}) {
            String label = profile.has(field[0]) ? label(dictionary.getAsJsonArray(field[2]), profile.get(field[0]).getAsString()) : null;
            if (label != null) {
                profile.addProperty(field[1], label);
            }
        }
        // A partner condition's range (objectAge1 and objectAge2 ...) is labelled as the app writes
        // it after a pick: "20-30岁", "170cm以上", "5000元以下"; an open end (-1, or the dictionary's 不限) is 不限.
        for (String[] range : new String[][]{{"objectAge", "ageSpan"}, {"objectHeight", "height"}, {"objectSalary", "salaryObject"}}) {
            if (profile.has(range[0] + "1") && profile.has(range[0] + "2")) {
                String low = label(dictionary.getAsJsonArray(range[1]), profile.get(range[0] + "1").getAsString());
                String high = label(dictionary.getAsJsonArray(range[1]), profile.get(range[0] + "2").getAsString());
                low = "不限".equals(low) ? null : low;
                high = "不限".equals(high) ? null : high;
                profile.addProperty(range[0] + "Str", low == null ? (high == null ? "不限" : high + "以下")
                        : high == null ? low + "以上" : low.equals(high) ? low : low.replaceAll("\\D+$", "") + "-" + high);
            }
        }
        return profile;
    }

    /** The value of a dictionary entry (or of a city of a province) with the key. */
    private static String label(JsonArray entries, String key) {
        for (JsonElement entry : entries) {
            JsonObject e = entry.getAsJsonObject();
            String city = e.has("city") ? label(e.getAsJsonArray("city"), key) : null;
            if (e.get("key").getAsString().equals(key) || city != null) {
                return city != null ? city : e.get("value").getAsString();
            }
        }
        return null;
    }

    static void bind(ApiStandIn a, String user, String mobile) throws ApiStandIn.ApiError {
        synchronized (a) {
            refuseTaken(a, user, mobile);
            // A new number takes the place of the user's old one.
            table(a, "accounts").entrySet().removeIf(account -> account.getValue().getAsString().equals(user));
            table(a, "accounts").addProperty(mobile, user);
            profile(a, user).addProperty("verifiedUser", true);
        }
    }

    /** A number belongs to one account: another account's number (any account's, for a user not yet made) is refused. */
    static void refuseTaken(ApiStandIn a, String user, String mobile) throws ApiStandIn.ApiError {
        JsonElement holder = table(a, "accounts").get(mobile);
        if (holder != null && !holder.getAsString().equals(user)) {
            throw new ApiStandIn.ApiError(MOBILE_TAKEN, "该手机号已绑定其他账号");
        }
    }

    static void takeSmsCode(ApiStandIn a, String mobile, String code) throws ApiStandIn.ApiError {
        synchronized (a) {
            JsonObject codes = table(a, "smsCodes");
            if (code == null || !codes.has(mobile) || !codes.get(mobile).getAsString().equals(code)) {
                throw new ApiStandIn.ApiError(WRONG_SMS_CODE, "验证码错误，请重新输入");
            }
            codes.remove(mobile);
        }
    }

    static String carrierMobile(ApiStandIn a, ApiStandIn.Call call) throws ApiStandIn.ApiError {
        String token = call.params.get("token");
        synchronized (a) {
            JsonObject tokens = table(a, "carrierTokens");
            if (isEmpty(token) || !tokens.has(token)) {
                throw new ApiStandIn.ApiError(INVALID_CARRIER_TOKEN, "一键登录失败，请使用手机号登录");
            }
            return tokens.get(token).getAsString();
        }
    }

    static String mobile(ApiStandIn.Call call) throws ApiStandIn.ApiError {
        String mobile = call.params.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new ApiStandIn.ApiError(WRONG_MOBILE, "请输入正确的手机号");
        }
        return mobile;
    }

    static JsonObject matchmaker(ApiStandIn a) throws ApiStandIn.ApiError {
        JsonElement matchmakers = a.table("matchmakers");
        if (matchmakers == null || matchmakers.getAsJsonArray().size() == 0) {
            throw new ApiStandIn.ApiError("-1", "暂无在线红娘");
        }
        return matchmakers.getAsJsonArray().get(0).getAsJsonObject();
    }

    /** Whether the user passed the real-name check: her "certifications" entry's faceCertify. */
    static boolean idVerified(ApiStandIn a, String user) {
        JsonObject certified = table(a, "certifications").getAsJsonObject(user);
        return certified != null && certified.get("faceCertify").getAsBoolean();
    }

    /** A table of the store that holds an object, made empty if it is not there. */
    static JsonObject table(ApiStandIn a, String name) {
        synchronized (a) {
            if (a.table(name) == null) {
                a.put(name, new JsonObject());
            }
            return a.table(name).getAsJsonObject();
        }
    }

    static JsonArray list(ApiStandIn a, String name) {
        JsonElement list = a.table(name);
        if (list == null) {
            list = new JsonArray();
            a.put(name, list);
        }
        return list.getAsJsonArray();
    }

    static JsonObject msg(String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("msg", msg);
        return data;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
