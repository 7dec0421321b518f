/*
 * Holds one log line in JSON form. The short field names become the JSON keys through JsonUtils: r
 * is the sample rate, d the data, dt the data type, ct the creation time and s the stack text.
 */
package com.talreren.zaloggo.api;

import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

public class LogJson implements Serializable{

    /**
     * Boxed so it can stay null. ZALoggoFormat passes null for a sample rate of 1.
     */
    public Integer r;
    public String d;
    public String dt;
    public long ct;
    public String s;

    public LogJson(String data, String dataType, long createTime, String stackTrace) {
        this.d = data;
        this.dt = dataType;
        this.ct = createTime;
        this.s = stackTrace;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public LogJson(String data, String dataType, long createTime, Integer sampleRate, String stackTrace) {
        this(data, dataType, createTime, stackTrace);
        this.r = sampleRate;
    }
}
