package com.talreren.zaloggo.code_log;

import com.google.gson.annotations.SerializedName;
import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

/**
 * One code log line with the thread it came from. Like the other log entities, the kind (here the
 * level) is written under the JSON key "t"; the other fields keep their names.
 */
public class CodeLogEntity implements Serializable {

    public String message;
    @SerializedName("t") public String level;
    public String tag;
    public long threadId;
    public String threadName;
    public boolean isMainThread;
    public int pid;

    public CodeLogEntity(String message, String level, String tag, long threadId, String threadName,
                         boolean isMainThread, int pid) {
        this.message = message;
        this.level = level;
        this.tag = tag;
        this.threadId = threadId;
        this.threadName = threadName;
        this.isMainThread = isMainThread;
        this.pid = pid;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
