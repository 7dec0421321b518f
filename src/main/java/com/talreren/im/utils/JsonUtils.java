/*
 * Gson helpers for IM payloads. Plain serialization and parsing catch exceptions and return null.
 * Three serializers drop sensitive or bulky fields by name through an exclusion strategy.
 * extractBody pulls the raw "body" JSON out of a full message. Each call builds its own Gson, so
 * no serializer state is shared between calls.
 */
package com.talreren.im.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.im.model.message.MessageAckSend;

import java.lang.reflect.Type;

public class JsonUtils {
    /**
     * javaBean 转换为 json 字符串
     */
    public static String toJson(Object javabean) {
        String json = null;
        // Returns null rather than the string "null" that Gson would produce for a null bean.
        if (javabean == null) {
            return json;
        }
        Gson gson = new Gson();
        json = gson.toJson(javabean);
        return json;
    }

    /**
     * json 字符串转换为 ZAIMMessage
     */
    public static ZAIMMessage fromJsonMessage(String jsonstring) {
        ZAIMMessage message = null;
        try {
            Gson gson = new Gson();
            // Malformed JSON throws and is caught. A null or empty string makes Gson return null,
            // so the next line's NullPointerException is caught too; all of these give a null
            // result.
            message = gson.fromJson(jsonstring, ZAIMMessage.class);
            // Keeps the raw text next to the parsed fields so extractBody can later read the body
            // as JSON.
            message.totalJson = jsonstring;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * json 字符串转换为 "type" 类型的对象
     */
    public static <T> T fromJson(String jsonstring, Type type) {
        T result = null;
        try {
            Gson gson = new Gson();
            // T is inferred at the call site, so a type that does not match the declared result
            // fails there with ClassCastException, outside this try.
            result = gson.fromJson(jsonstring, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * MessageAckSend 去掉 body 字段
     */
    public static String toJsonForAck(MessageAckSend send) {
        String result = null;
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Matching is by field name only, so every field named body at any depth of
                    // the object graph is dropped, not just the top-level one.
                    if (f.getName().equals("body")) {
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // Nothing is excluded by class; only the named fields are removed.
                    return false;
                }
            });
            // The builder's strategy applies only to this Gson instance, so the shared toJson
            // keeps body.
            Gson gson = builder.create();
            result = gson.toJson(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * ZAIMUserInfo 去掉 token 和 sign 字段
     */
    public static String toJsonForUser(ZAIMUserInfo user) {
        String result = null;
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    String name = f.getName();
                    // Drops any field named token or sign at any depth, including inside nested
                    // objects.
                    if (name.equals("token") || name.equals("sign")) {
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });
            Gson gson = builder.create();
            result = gson.toJson(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * ZAIMConnect 去掉 secretKey 字段
     */
    public static String toJsonForConnect(ZAIMConnect connect) {
        String result = null;
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    String fieldName = f.getName();
                    // Drops any field named secretKey wherever it appears in the connect object's
                    // graph.
                    if (fieldName.equals("secretKey")) {
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });
            Gson gson = builder.create();
            result = gson.toJson(connect);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Returns the raw JSON of the top-level "body" field, or null
    public static String extractBody(String totalJson) {
        // A null input returns null, just as a missing body does.
        if (totalJson == null) {
            return null;
        }
        JsonParser parser = new JsonParser();
        // Unlike the other helpers, nothing is caught here, so malformed JSON throws
        // JsonSyntaxException to the caller.
        JsonElement element = parser.parse(totalJson);
        if (element != null && element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object != null) {
                JsonElement bodyElement = object.get("body");
                if (bodyElement != null) {
                    // Returns compact JSON text. For {"type":1,"body":{"a":2}} it returns {"a":2},
                    // a string body "hi" comes back with its quotes, and an explicit JSON null
                    // body returns the text null.
                    return bodyElement.toString();
                }
            }
        }
        return null;
    }
}
