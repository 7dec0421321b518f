/*
 * Describes one file in an upload task. It tracks where the file sits in order, its request ID,
 * how many times it was requested, its state and progress percent, and the remote identifiers set
 * after upload. Identity rests only on the file path.
 */
package com.dalvebex.android.common.media_manager.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 资源述:  每个资源类应独立持有异步上传的请求ID
 */
public class Resource implements Serializable {

    public static final long serialVersionUID = 6118897794448578900L;

    /**
     * Source-only annotation with no members; it marks the state parameter but enforces no set of
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }

    public String filePath;

    public int position;

    /**
     * 异步请求返回值
     */
    public int requestID;

    /**
     * Compared against the owning task's counter to check that every resource has been requested
     * the same number of times.
     */
    public int requestCount;

    /**
     * 资源状态
     */
    public int state = 0;

    /**
     * 阿里云返回url
     */
    public String accessUrl;

    /**
     * 腾讯云返回cosName
     */
    public String cosName;

    /**
     * 后台返回cosID
     */
    public String cosID;

    public float percent;

    public Resource(String filePath) {
        this(filePath, 0);
    }

    /**
     * Position decides order when a task sorts its resources, so equal positions leave order
     * unspecified.
     */
    public Resource(String filePath, int position) {
        this.filePath = filePath;
        this.position = position;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public String getCosName() {
        return cosName;
    }

    public String getFilePath() {
        return filePath;
    }

    public float getPercent() {
        return percent;
    }

    /**
     * Two resources with the same path are equal whatever their state, IDs or progress;
     * TextUtils.equals also treats two null paths as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Resource) {
            return TextUtils.equals(filePath, ((Resource) obj).filePath);
        } else {
            return super.equals(obj);
        }
    }

    public int getPosition() {
        return position;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getRequestID() {
        return requestID;
    }

    /**
     * Hashes by path to match equals, so a resource can be found in hash collections by path.
     */
    @Override
    public int hashCode() {
        return filePath != null ? filePath.hashCode() : super.hashCode();
    }

    public int getState() {
        return state;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public String getCosID() {
        return cosID;
    }

    public void setCosName(String cosName) {
        this.cosName = cosName;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public void setCosID(String cosID) {
        this.cosID = cosID;
    }

    public void setState(@State int state) {
        this.state = state;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
