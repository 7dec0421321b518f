// Stand-in for the app's own TCP IM server, which can't be had. It runs on this machine (loopback,
// an ephemeral port) and speaks the framing of com.talreren.im.core.io.IMDataWriter/IMDataReader:
// 2-byte version, 2-byte type, 4-byte length (content + 1), content, a 0 terminator; chat frames
// (type 5) AES-encrypted with the key of the server list. It takes logins (type 1), answers
// heartbeats (3 -> 4), acknowledges chat (5) and instruction (10) messages with a type 6 ack that
// names the message id, and relays each to the user it is addressed to when that user is logged in.
// A second login of the same uid kicks the first one (type 7); chat or instructions before login
// get a type 8 "not logged in".
package com.dalvebex.android.stubserver.im;

import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ImStubServer implements Closeable {

    /** The IV of the protocol's AES/CBC chat frames (the client's AESUtils uses the same). */
    private static final String IV = "9greqde7banhkxfv";

    private final String secretKey;
    private final Map<Long, Connection> users = new ConcurrentHashMap<>();
    private final AtomicLong lastSid = new AtomicLong();
    private ServerSocket serverSocket;

    public ImStubServer(String secretKey) {
        this.secretKey = secretKey;
    }

    public ImStubServer start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptThread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Connection connection = new Connection(serverSocket.accept());
                    new Thread(connection, "ImStubServer-connection").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ImStubServer-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return this;
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Makes the API stand-in give this server in the IM server list (system/getAvaibleServer.do),
     * as the app reads it: ipList, port, secritKey, serverName.
     */
    public ImStubServer listThrough(ApiStandIn api) {
        api.routes.put("system/getAvaibleServer.do", (call, apiStandIn) -> {
            JsonObject list = new JsonObject();
            JsonArray ipList = new JsonArray();
            ipList.add(getHost());
            list.add("ipList", ipList);
            list.addProperty("port", getPort());
            list.addProperty("secritKey", secretKey);
            list.addProperty("serverName", "im-stand-in");
            return list;
        });
        return this;
    }

    /** Whether the user is logged in to this server. */
    public boolean loggedIn(long uid) {
        return users.containsKey(uid);
    }

    /** Sends the logged-in user a message of the type (10: an instruction, as the server pushes notices). */
    public void push(long uid, int type, String json) {
        Connection connection = users.get(uid);
        if (connection == null) {
            throw new IllegalStateException("user " + uid + " is not logged in");
        }
        connection.send(type, json);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Connection connection : users.values()) {
            connection.close();
        }
        users.clear();
    }

    private void handle(Connection connection, int type, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String id = message.getAsJsonObject("head").get("id").getAsString();
        switch (type) {
            case 1: {
                JsonObject user = message.getAsJsonObject("body");
                long uid = user == null || !user.has("uid") ? 0 : user.get("uid").getAsLong();
                if (uid == 0 || isBlank(user, "token") || isBlank(user, "sign")) {
                    connection.send(6, result(id, -1, "登录信息无效"));
                    return;
                }
                connection.uid = uid;
                Connection previous = users.put(uid, connection);
                if (previous != null && previous != connection) {
                    previous.uid = 0;
                    previous.send(7, result(newId(), -1, "该账号在别的客户端登录"));
                }
                connection.send(6, result(id, 1, "登录成功"));
                break;
            }
            case 3: {
                JsonObject reply = new JsonObject();
                JsonObject head = new JsonObject();
                head.addProperty("id", id);
                head.addProperty("timestamp", System.currentTimeMillis());
                reply.add("head", head);
                connection.send(4, reply.toString());
                break;
            }
            case 5:
            case 10: {
                if (connection.uid == 0) {
                    connection.send(8, result(newId(), -1, "未登录"));
                    return;
                }
                long sid = lastSid.incrementAndGet();
                JsonElement body = message.get("body");
                if (body != null && body.isJsonObject()) {
                    // The sender is the logged-in user; chat messages get the server's sid.
                    body.getAsJsonObject().addProperty("uid", connection.uid);
                    if (type == 5) {
                        body.getAsJsonObject().addProperty("sid", sid);
                    }
                }
                connection.send(6, result(id, 1, String.valueOf(sid)));
                Connection target = users.get(addressee(body));
                if (target != null) {
                    target.send(type, message.toString());
                }
                break;
            }
            default:
                // 6: the client's ack of a message it received
                break;
        }
    }

    /**
     * The uid a message goes to: the body's receiverId, or for instructions the receiverId or
     * objectId inside their JSON content.
     */
    private static long addressee(JsonElement body) {
        if (body == null || !body.isJsonObject()) {
            return 0;
        }
        JsonObject object = body.getAsJsonObject();
        if (object.has("receiverId")) {
            return object.get("receiverId").getAsLong();
        }
        JsonElement content = object.get("content");
        if (content != null && content.isJsonPrimitive()) {
            try {
                JsonElement inner = JsonParser.parseString(content.getAsString());
                if (inner.isJsonObject()) {
                    JsonObject innerObject = inner.getAsJsonObject();
                    for (String key : new String[]{"receiverId", "objectId"}) {
                        if (innerObject.has(key)) {
                            return innerObject.get(key).getAsLong();
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // content is plain text
            }
        }
        return 0;
    }

    private static boolean isBlank(JsonObject object, String key) {
        return !object.has(key) || object.get(key).isJsonNull() || object.get(key).getAsString().isEmpty();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String result(String id, int code, String content) {
        JsonObject result = new JsonObject();
        JsonObject head = new JsonObject();
        head.addProperty("id", id);
        head.addProperty("timestamp", System.currentTimeMillis());
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("content", content);
        result.add("head", head);
        result.add("body", body);
        return result.toString();
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(zeroPadded(secretKey.getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(zeroPadded(IV.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    private static byte[] zeroPadded(byte[] bytes) {
        int overhang = bytes.length % 16;
        return overhang == 0 ? bytes : Arrays.copyOf(bytes, bytes.length + 16 - overhang);
    }

    private class Connection implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        volatile long uid;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    in.readShort(); // protocol version
                    int type = in.readShort();
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    byte[] content = Arrays.copyOf(frame, Math.max(frame.length - 1, 0));
                    if (type == 5) {
                        // The client zero-pads chat content before encrypting; the zeros go.
                        content = cipher(Cipher.DECRYPT_MODE).doFinal(content);
                        int end = content.length;
                        while (end > 0 && content[end - 1] == 0) end--;
                        content = Arrays.copyOf(content, end);
                    }
                    try {
                        handle(this, type, new String(content, StandardCharsets.UTF_8));
                    } catch (RuntimeException e) {
                        // a frame that is not a message is dropped
                    }
                }
            } catch (Exception e) {
                // connection closed
            } finally {
                if (uid != 0) {
                    users.remove(uid, this);
                }
                close();
            }
        }

        synchronized void send(int type, String json) {
            try {
                byte[] content = json.getBytes(StandardCharsets.UTF_8);
                if (type == 5) {
                    content = cipher(Cipher.ENCRYPT_MODE).doFinal(content);
                }
                out.writeShort(1);
                out.writeShort(type);
                out.writeInt(content.length + 1);
                out.write(content);
                out.writeByte(0);
                out.flush();
            } catch (Exception e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
