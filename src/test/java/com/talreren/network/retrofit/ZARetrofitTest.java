package com.talreren.network.retrofit;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;

public class ZARetrofitTest {

    static class Numbers {
        int count;
        long id;
        double score;
        Float rate;
    }

    final Gson gson = new ZARetrofit().createGson();

    @Test
    public void emptyNumbersReadAsZero() {
        Numbers numbers = gson.fromJson("{\"count\":\"\",\"id\":\"null\",\"score\":\"\",\"rate\":\"\"}", Numbers.class);
        assertEquals(0, numbers.count);
        assertEquals(0L, numbers.id);
        assertEquals(0.0, numbers.score, 0);
        assertEquals(0f, numbers.rate, 0);

        numbers = gson.fromJson("{\"count\":\"12\",\"id\":34,\"score\":\"1.5\",\"rate\":2}", Numbers.class);
        assertEquals(12, numbers.count);
        assertEquals(34L, numbers.id);
        assertEquals(1.5, numbers.score, 0);
    }

    @Test(expected = JsonSyntaxException.class)
    public void badNumberIsParseError() {
        gson.fromJson("{\"count\":\"twelve\"}", Numbers.class);
    }
}
