package com.talreren.zaloggo.exception_log;

import com.google.gson.annotations.SerializedName;
import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

public class ExceptionLogEntity implements Serializable {
    public String stackTrace;
    /**
     * Uses the same "t" key as CrashLogEntity.type.
     */
    @SerializedName("t") public String type;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
