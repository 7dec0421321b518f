package com.talreren.zaloggo.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {

    public static String toJson(Object object) {
        // A null object gives null here, not Gson's "null" text.
        if (object == null) return null;
        return new Gson().toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
