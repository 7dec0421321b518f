/*
 * Serializable value holding a log file's start and end timestamps, with equality, hashing and
 * text output all based on both.
 */
package com.dalvebex.android.common.framework.datasystem.entity;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description: 上传日志中用的文件描述
 */
public final class UploadLogFileEntity implements Serializable {
    /**
     * 日志文件开始时间戳
     */
    public long startTimestamp;

    /**
     * 日志文件结束时间戳
     */
    public long endTimestamp;

    public final long getEndTimestamp() {
        return endTimestamp;
    }

    public final long getStartTimestamp() {
        return startTimestamp;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference is equal; otherwise the other object must be this class with both
        // timestamps matching.
        if (this != other) {
            if (other instanceof UploadLogFileEntity) {
                UploadLogFileEntity entity = (UploadLogFileEntity) other;
                if (this.startTimestamp == entity.startTimestamp && this.endTimestamp == entity.endTimestamp) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }

    }

    @Override
    public int hashCode() {
        // Combines both timestamps, e.g. start 1 and end 2 give 1 * 31 + 2 = 33.
        return Long.hashCode(this.startTimestamp) * 31 + Long.hashCode(this.endTimestamp);
    }

    @Override
    @NotNull
    public String toString() {
        return "UploadLogFileEntity(startTimestamp=" + this.startTimestamp + ", endTimestamp=" + this.endTimestamp + ")";
    }
}
