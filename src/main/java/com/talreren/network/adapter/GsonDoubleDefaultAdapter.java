/*
 * Gson serializer and deserializer for Double that turns a missing or blank value into 0 instead
 * of failing. deserialize first checks the element with isEmptyElement, then converts it, while
 * serialize writes the value back as a JSON number.
 */
package com.talreren.network.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 加多一个如果是null的判断defaultValue为0
 */

@SuppressWarnings("Unused")
public class GsonDoubleDefaultAdapter implements JsonSerializer<Double>, JsonDeserializer<Double> {

    /**
     * Returns 0 for a null element or one whose string value is "" or "null"; any other value must
     * convert.
     */
    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws
            JsonParseException {


        try {
            // Any exception from the emptiness check is swallowed so the conversion below still
            // runs and reports its own error, for example when getAsString rejects an element with
            // no single string form.
            if (isEmptyElement(json))
                return 0d;
        } catch (Exception ignore) {
        }

        try {
            return json.getAsDouble();
        } catch (NumberFormatException e) {
            // Text such as "abc" is rethrown as JsonSyntaxException, Gson's parse-error type,
            // rather than a raw NumberFormatException.
            throw new JsonSyntaxException(e);
        }


    }

    public final boolean isEmptyElement(JsonElement json) {
        if (json == null || "".equals(json.getAsString()) || "null".equals(json.getAsString())) {
            return true;
        }
        return false;
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }


}
