package com.talreren.zaloggo.crash_log;

import com.google.gson.annotations.SerializedName;
import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

public class CrashLogEntity implements Serializable {
    /**
     * Serialized under the JSON key "t"; the other fields keep their Java names.
     */
    @SerializedName("t") public String type;
    public String detail;
    public String systemInfo;

    public CrashLogEntity(String type, String detail, String systemInfo) {
        this.type = type;
        this.detail = detail;
        this.systemInfo = systemInfo;
    }

    @Override
    public String toString() {
        // Renders the entity as Gson JSON.
        return JsonUtils.toJson(this);
    }
}
