/*
 * Holds one action-log record (type, message and an optional duration) and renders it as JSON
 * through JsonUtils.
 */
package com.talreren.zaloggo.action_log;

import com.google.gson.annotations.SerializedName;
import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

public class ActionLogEntity implements Serializable {

    /**
     * Gson serializes this field under the key "t".
     */
    @SerializedName("t")
    public String type;
    public String log;
    /**
     * Left null by the two-argument constructor. Only duration records set it.
     */
    public Long time;

    public ActionLogEntity(String type, String log) {
        this.type = type;
        this.log = log;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public ActionLogEntity(String type, String log, long time) {
        this.type = type;
        this.log = log;
        this.time = time;
    }
}
