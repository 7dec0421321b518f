// Stand-in for the app's own TCP IM server, which can't be had. It runs on this machine (loopback,
// an ephemeral port) and speaks the framing of com.talreren.im.core.io.IMDataWriter/IMDataReader:
// 2-byte version, 2-byte type, 4-byte length (content + 1), content, a 0 terminator; chat frames
// (type 5) AES-encrypted with the key of the server list. It takes logins (type 1), answers
// heartbeats (3 -> 4), acknowledges chat (5) and instruction (10) messages with a type 6 ack that
// names the message id, and relays each to the user it is addressed to when that user is logged in,
// a group's chat messages to its logged-in members (the groups of the API stand-in that lists it).
// It keeps each conversation's chat messages, numbered from sid 1, and answers the instructions that
// ask for a conversation's last sid or for its messages of some sids (the app's history sync).
// A chat message carries the sender's card in its extra; a private one also updates both sides'
// conversations in the API stand-in that lists it and tells the receiver her unread count, which a
// read receipt (instruction 3) or her opening the chat (instruction 1, asking for its last sid) clears;
// a read receipt also tells the other side up to which sid she read (notice 11), and the last sid
// answered to the other side carries it as its lastReadSid.
// A second login of the same uid kicks the first one (type 7); chat or instructions before login
// get a type 8 "not logged in".
package com.dalvebex.android.stubserver.im;

import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.stubserver.MessageRoutes;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
    /** The chat messages of each conversation, sid n at index n - 1. */
    private final Map<String, List<JsonObject>> history = new ConcurrentHashMap<>();
    /** The sid up to which each reader read a conversation, as her read receipt told it ("<conversation>/<reader>"). */
    private final Map<String, Long> readUpTo = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;
    private ApiStandIn api;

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
        this.api = api;
        api.im = this;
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
                JsonElement body = message.get("body");
                if (type == 10) {
                    read(connection.uid, body);
                }
                if (type == 10 && answerFromHistory(connection, id, body)) {
                    break;
                }
                long sid = lastSid.incrementAndGet();
                if (body != null && body.isJsonObject()) {
                    // The sender is the logged-in user; a chat message gets the next sid of its
                    // conversation, which keeps it.
                    JsonObject fields = body.getAsJsonObject();
                    fields.addProperty("uid", connection.uid);
                    if (type == 5) {
                        sid = keep(connection.uid, id, fields);
                    }
                }
                connection.send(6, result(id, 1, String.valueOf(sid)));
                relay(connection.uid, type, body, message.toString());
                break;
            }
            default:
                // 6: the client's ack of a message it received
                break;
        }
    }

    /**
     * Keeps a chat message in its conversation under the conversation's next sid, which it answers.
     * As the server does, it puts the sender's card in the message's extra (userBase, with the
     * sender app's own extra as clientExta), and a private message tells the receiver her unread
     * count of the conversation (unread).
     */
    private long keep(long uid, String id, JsonObject fields) {
        if (api != null) {
            JsonObject extra = new JsonObject();
            extra.add("userBase", api.card(String.valueOf(uid)));
            extra.add("clientExta", fields.get("extra"));
            fields.addProperty("extra", extra.toString());
        }
        List<JsonObject> kept = history.computeIfAbsent(conversation(uid, fields), key -> new ArrayList<>());
        synchronized (kept) {
            fields.addProperty("sid", kept.size() + 1);
            JsonObject copy = fields.deepCopy();
            copy.addProperty("id", id);
            copy.addProperty("millTimestamp", System.currentTimeMillis());
            kept.add(copy);
        }
        if (api != null && isBlank(fields, "group") && fields.has("receiverId")) {
            fields.addProperty("unread", MessageRoutes.chatted(api, uid, fields));
        }
        return fields.get("sid").getAsLong();
    }

    /**
     * A chat message the server sends as the user's own (a greeting of sayHi/sayHi.do, a gift): kept in its
     * conversation and relayed to its addressee or its group's members when logged in.
     */
    public void chat(long uid, JsonObject fields) {
        JsonObject head = new JsonObject();
        head.addProperty("id", newId());
        head.addProperty("timestamp", System.currentTimeMillis());
        fields.addProperty("uid", uid);
        keep(uid, head.get("id").getAsString(), fields);
        JsonObject message = new JsonObject();
        message.add("head", head);
        message.add("body", fields);
        relay(uid, 5, fields, message.toString());
    }

    /** Sends a message from the sender to its addressee and, a chat message (5), to its group's other members, when logged in. */
    private void relay(long sender, int type, JsonElement body, String message) {
        for (long uid : type == 5 ? groupMembers(body) : new long[0]) {
            Connection member = users.get(uid);
            if (member != null && uid != sender) {
                member.send(type, message);
            }
        }
        Connection target = users.get(addressee(body));
        if (target != null) {
            target.send(type, message);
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

    /** A group's conversation, or the pair's of the user and the other (receiverId or objectId). */
    private static String conversation(long me, JsonObject fields) {
        JsonElement group = fields.get("group");
        if (group != null && !group.isJsonNull() && !group.getAsString().isEmpty()) {
            return "group:" + group.getAsString();
        }
        long other = (fields.has("receiverId") ? fields.get("receiverId") : fields.get("objectId")).getAsLong();
        return "p2p:" + Math.min(me, other) + "-" + Math.max(me, other);
    }

    /**
     * Answers the instructions that ask for a conversation's last sid (types 1 and 4) or for its
     * messages of some sids (type 2, "fill"), from the messages kept; other instructions are not
     * answered here.
     */
    private boolean answerFromHistory(Connection connection, String id, JsonElement body) {
        int kind = body != null && body.isJsonObject() && body.getAsJsonObject().has("type")
                ? body.getAsJsonObject().get("type").getAsInt() : 0;
        if (kind != 1 && kind != 2 && kind != 4) {
            return false;
        }
        JsonObject asked = JsonParser.parseString(body.getAsJsonObject().get("content").getAsString()).getAsJsonObject();
        List<JsonObject> kept = history.getOrDefault(conversation(connection.uid, asked), new ArrayList<>());
        JsonObject answer = new JsonObject();
        synchronized (kept) {
            if (kind == 2) {
                JsonArray list = new JsonArray();
                for (String sid : asked.get("sid").getAsString().split(",")) {
                    int index = Integer.parseInt(sid.trim()) - 1;
                    if (index >= 0 && index < kept.size()) {
                        list.add(kept.get(index));
                    }
                }
                answer.add("list", list);
            } else {
                answer.addProperty("lastSid", kept.size());
                // How far the other side read (a group's answer names no other side).
                answer.addProperty("lastReadSid", kind == 1 ? readUpTo.getOrDefault(conversation(connection.uid, asked) + "/" + asked.get("objectId").getAsLong(), 0L) : 0L);
            }
        }
        connection.send(6, result(id, 1, answer.toString()));
        return true;
    }

    /**
     * A read receipt (instruction 3, the last sid read of a conversation), or a chat opened (instruction 1: its
     * screen asks for the conversation's last sid to show it): the reader has nothing unread in it.
     */
    private void read(long reader, JsonElement body) {
        JsonObject instruction = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        int kind = instruction.has("type") ? instruction.get("type").getAsInt() : 0;
        if (kind == 1 || kind == 3) {
            JsonObject read = JsonParser.parseString(instruction.get("content").getAsString()).getAsJsonObject();
            if (kind == 3 && read.has("sid")) {
                readUpTo.merge(conversation(reader, read) + "/" + reader, read.get("sid").getAsLong(), Math::max);
            }
            if (api != null) {
                MessageRoutes.read(api, reader, read);
            }
        }
    }

    /**
     * The members of the group a chat message goes to ("groups" of the API stand-in that lists this
     * server), or none for a message that names no group.
     */
    private long[] groupMembers(JsonElement body) {
        JsonElement group = body != null && body.isJsonObject() ? body.getAsJsonObject().get("group") : null;
        if (api == null || group == null || group.isJsonNull()) {
            return new long[0];
        }
        synchronized (api) {
            JsonObject groups = api.table("groups").getAsJsonObject();
            if (!groups.has(group.getAsString())) {
                return new long[0];
            }
            JsonArray members = groups.getAsJsonObject(group.getAsString()).getAsJsonArray("members");
            long[] uids = new long[members.size()];
            for (int i = 0; i < uids.length; i++) {
                uids[i] = members.get(i).getAsLong();
            }
            return uids;
        }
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
