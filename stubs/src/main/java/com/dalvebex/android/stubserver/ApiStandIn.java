/*
 * Stand-in for the app's API server, which can't be had: an HTTP server on this machine (the served
 * OkHttp MockWebServer) that answers the app's POST *.do calls in the ZAResponse shape
 * {isError, errorCode, errorMessage, data}. It keeps an in-memory store seeded from
 * stubserver/api-seed.json, keeps every call the app makes with its fields, and answers each
 * endpoint from what the store holds. start() points the app at it through the system property
 * za.api.url (ZARetrofit.API_URL_PROPERTY). The COS store's host (a COS sign's domain) is the same
 * server over HTTPS (cos), with a certificate of this machine that the app's clients trust.
 */
package com.dalvebex.android.stubserver;


import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.conscrypt.Conscrypt;

public final class ApiStandIn extends Dispatcher {

    public static final String URL_PROPERTY = "za.api.url";
    /** The settings that point the app's web hosts (H5 pages) and log/monitor hosts at this server. */
    public static final String WEB_URL_PROPERTY = "za.web.url";
    public static final String LOG_URL_PROPERTY = "za.log.url";
    /** The setting that points the registration's IP location lookup (AMap's web API) at this server. */
    public static final String AMAP_URL_PROPERTY = "za.amap.url";
    /** The setting that points WeChat's sign-in API (the login code's swap) at this server. */
    public static final String WECHAT_URL_PROPERTY = "za.wechat.url";
    /** The directory of the COS stand-in's store (com.tencent.cos.COSClient). */
    public static final String COS_STORE_PROPERTY = "cos.store.dir";

    /**
     * The error code the app takes as "login no longer valid" (it logs the user out).
     */
    public static final String NOT_LOGGED_IN = "-00003";

    /**
     * Answers one endpoint: the returned object becomes data (a MockResponse is sent as it is, for the
     * web and log hosts); an ApiError becomes an error answer.
     */
    public interface Route {
        Object answer(Call call, ApiStandIn api) throws ApiError;
    }

    public static final class ApiError extends Exception {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * One call as the server received it: the path without its leading slash, the query and form
     * fields (or the top-level fields of a JSON body), and the cookies.
     */
    public static final class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> cookies = new LinkedHashMap<>();
        /** Cookies the answer sets (name -> value), as the server's Set-Cookie headers. */
        public final Map<String, String> setCookies = new LinkedHashMap<>();
        /** The request body as sent. */
        public String body;

        Call(String path) {
            this.path = path;
        }
    }

    public static ApiStandIn instance;

    public final MockWebServer server = new MockWebServer();
    /** The COS store's host: this server's routes over HTTPS, as the cloud store serves its files (on https, as the app asks them). */
    public final MockWebServer cos = new MockWebServer();
    public final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final List<Call> received = new ArrayList<>();
    /**
     * The store: named JSON values ("tables") that routes read and write.
     */
    public final JsonObject store = new JsonObject();
    /** The IM stand-in listed through this server (ImStubServer.listThrough); routes push the server's notices through it. */
    public volatile com.dalvebex.android.stubserver.im.ImStubServer im;

    /**
     * Starts the server once and points the app at it.
     */
    public static synchronized ApiStandIn start() throws IOException {
        if (instance == null) {
            ApiStandIn api = new ApiStandIn();
            api.server.setDispatcher(api);
            api.server.start(InetAddress.getLoopbackAddress(), 0);
            api.cos.useHttps(certified(), false);
            api.cos.setDispatcher(api);
            api.cos.start(InetAddress.getLoopbackAddress(), 0);
            instance = api;
        }
        System.setProperty(URL_PROPERTY, instance.server.url("/").toString());
        System.setProperty(WEB_URL_PROPERTY, instance.server.url("/").toString());
        System.setProperty(LOG_URL_PROPERTY, instance.server.url("/").toString());
        System.setProperty(AMAP_URL_PROPERTY, instance.server.url("/").toString());
        System.setProperty(WECHAT_URL_PROPERTY, instance.server.url("/").toString());
        // The COS stand-in uploads into the store whose photos this server serves (AccountRoutes, "photo/*").
        if (System.getProperty(COS_STORE_PROPERTY) == null) {
            System.setProperty(COS_STORE_PROPERTY, java.nio.file.Files.createTempDirectory("cos-store").toString());
        }
        return instance;
    }

    /**
     * The COS host's TLS: a certificate of this machine's loopback address, made once a JVM by the JDK's
     * keytool, that the JVM's clients trust (javax.net.ssl.trustStore), as a phone trusts the cloud
     * store's; served by the test host's TLS (Robolectric's Conscrypt, as the app's clients use it),
     * since the JDK's own fails to set up under Conscrypt.
     */
    private static SSLSocketFactory certified() throws IOException {
        try {
            if (System.getProperty("javax.net.ssl.trustStore") == null) {
                File store = new File(Files.createTempDirectory("cos-tls").toFile(), "cos.p12");
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "cos", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=localhost",
                        "-ext", "san=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                        "-storepass", "stand-in").redirectErrorStream(true).redirectOutput(new File(store.getParentFile(), "keytool.log")).start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
                System.setProperty("javax.net.ssl.trustStore", store.getPath());
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, "stand-in".toCharArray());
            }
            KeyManagerFactory certificate = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            certificate.init(keys, "stand-in".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
            tls.init(certificate.getKeyManagers(), null, null);
            return tls.getSocketFactory();
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public ApiStandIn() throws IOException {
        seed("/stubserver/api-seed.json");
        AccountRoutes.install(this);
        GiftRoutes.install(this);
        AppRoutes.install(this);
        RecommendRoutes.install(this);
        MomentRoutes.install(this);
        MessageRoutes.install(this);
        MineRoutes.install(this);
        LiveRoutes.install(this);
        LiveRoomRoutes.install(this);
        LiveActionRoutes.install(this);
    }

    /**
     * Adds a seed file's tables to the store and its declared routes ("tables", "routes").
     */
    public void seed(String resource) throws IOException {
        try (Reader reader = new InputStreamReader(
                ApiStandIn.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : seed.getAsJsonObject("tables").entrySet()) {
                store.add(table.getKey(), table.getValue());
            }
            for (Map.Entry<String, JsonElement> route : seed.getAsJsonObject("routes").entrySet()) {
                routes.put(route.getKey(), seedRoute(route.getValue().getAsJsonObject()));
            }
        }
    }

    /**
     * A route declared in the seed file: "reads" answers a table; "writes" keeps the posted fields in
     * a table and answers {"msg": msg}; "login" lets only a logged-in user (a token cookie listed in
     * the "sessions" table) through.
     */
    public static Route seedRoute(final JsonObject spec) {
        return (call, api) -> {
            if (spec.has("login") && spec.get("login").getAsBoolean()) {
                api.userOf(call);
            }
            if (spec.has("writes")) {
                api.merge(spec.get("writes").getAsString(), call.params);
                JsonObject data = new JsonObject();
                data.addProperty("msg", spec.has("msg") ? spec.get("msg").getAsString() : "");
                return data;
            }
            return api.table(spec.get("reads").getAsString());
        };
    }

    /**
     * The user id of the logged-in caller.
     */
    public synchronized String userOf(Call call) throws ApiError {
        String token = call.cookies.get("token");
        JsonObject sessions = store.getAsJsonObject("sessions");
        if (token == null || sessions == null || !sessions.has(token)) {
            throw new ApiError(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return sessions.get(token).getAsString();
    }

    /**
     * A user's public card, the one way every route shows a user: from the user's entry of "users"
     * (name, sid, gender, city, age, and her avatar as the address of her photo on this server, "" if
     * she has none; so too the photo she uploaded that is still under review, which the app shows her
     * alone), with what the server gives with a profile (AccountRoutes.labelled).
     */
    public synchronized JsonObject card(String uid) {
        JsonObject users = store.getAsJsonObject("users");
        JsonObject user = users.has(uid) ? AccountRoutes.labelled(this, users.getAsJsonObject(uid)) : new JsonObject();
        JsonObject card = new JsonObject();
        card.addProperty("userId", Long.parseLong(uid));
        card.addProperty("userSid", user.has("userSid") ? user.get("userSid").getAsString() : "sid-" + uid);
        card.addProperty("nickname", user.has("nickName") ? user.get("nickName").getAsString() : "");
        card.addProperty("gender", user.has("gender") ? user.get("gender").getAsInt() : 0);
        card.addProperty("age", user.has("age") ? user.get("age").getAsInt() : 0);
        card.addProperty("location", user.has("workcityStr") ? user.get("workcityStr").getAsString() : "");
        String avatar = user.has("avatarURL") ? user.get("avatarURL").getAsString() : "";
        card.addProperty("avatarURL", avatar.isEmpty() ? "" : server.url("/photo/" + avatar).toString());
        String checking = user.has("checkingAvatarURL") ? user.get("checkingAvatarURL").getAsString() : "";
        card.addProperty("checkingAvatarURL", checking.isEmpty() ? "" : server.url("/photo/" + checking).toString());
        return card;
    }

    /** The id of the user of a sid in "users", or null. */
    public synchronized String userOfSid(String sid) {
        for (Map.Entry<String, JsonElement> user : store.getAsJsonObject("users").entrySet()) {
            if (card(user.getKey()).get("userSid").getAsString().equals(sid)) {
                return user.getKey();
            }
        }
        return null;
    }

    public synchronized JsonElement table(String name) {
        return store.get(name);
    }

    public synchronized void put(String name, JsonElement value) {
        store.add(name, value);
    }

    public synchronized JsonObject merge(String name, Map<String, String> fields) {
        JsonObject table = store.getAsJsonObject(name);
        if (table == null) {
            table = new JsonObject();
            store.add(name, table);
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            table.addProperty(field.getKey(), field.getValue());
        }
        return table;
    }

    /**
     * The calls received on a path, oldest first.
     */
    public synchronized List<Call> received(String path) {
        List<Call> calls = new ArrayList<>();
        for (Call call : received) {
            if (call.path.equals(path)) {
                calls.add(call);
            }
        }
        return calls;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        Call call = read(request);
        // A path no route names goes to its top folder's route ("photo/*"), if there is one.
        Route route = routes.getOrDefault(call.path, routes.get(call.path.replaceFirst("/.*$", "/*")));
        if (route == null) {
            keep(call);
            return new MockResponse().setResponseCode(404).setBody("no such endpoint: " + call.path);
        }
        JsonObject answer = new JsonObject();
        try {
            Object data = route.answer(call, this);
            if (data instanceof MockResponse) {
                keep(call);
                return (MockResponse) data;
            }
            answer.addProperty("isError", false);
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        } catch (ApiError e) {
            answer.addProperty("isError", true);
            answer.addProperty("errorCode", e.code);
            answer.addProperty("errorMessage", e.getMessage());
        }
        // Kept once answered, so that a test that sees the call also sees what the route stored.
        keep(call);
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(answer.toString());
        for (Map.Entry<String, String> cookie : call.setCookies.entrySet()) {
            response.addHeader("Set-Cookie", cookie.getKey() + "=" + cookie.getValue() + "; Path=/");
        }
        return response;
    }

    private synchronized void keep(Call call) {
        received.add(call);
    }

    public static Call read(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Call call = new Call(url.encodedPath().substring(1));
        for (String name : url.queryParameterNames()) {
            call.params.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        String body = request.getBody().readUtf8();
        call.body = body;
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            HttpUrl form = HttpUrl.get("http://form/?" + body);
            for (String name : form.queryParameterNames()) {
                call.params.put(name, form.queryParameter(name));
            }
        } else if (type != null && type.startsWith("application/json") && body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement value = field.getValue();
                call.params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        String cookies = request.getHeader("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                int eq = cookie.indexOf('=');
                if (eq > 0) {
                    call.cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
                }
            }
        }
        return call;
    }
}
