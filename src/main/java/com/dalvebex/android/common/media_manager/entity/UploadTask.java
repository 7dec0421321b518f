/*
 * Groups resources under one upload task keyed by file path. It tracks a task-wide request count
 * and a notify flag, and derives progress from the resources' states, where 2 means completed.
 * Callers add resources, then bump the task counter and each resource's own count per attempt.
 * isRequestCountUniform and isAllCompleted then show whether every resource has caught up and
 * finished.
 */
package com.dalvebex.android.common.media_manager.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务述:  每个任务独立持有若干资源
 */
public class UploadTask implements Serializable {

    public static final long serialVersionUID = 6118897794448578900L;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Keyed by file path, so adding a resource with a path already present replaces the earlier
     * one.
     */
    public Map<String, Resource> resourceMap;
    /**
     * Taken from the clock at creation; equals and hashCode use only this, so two tasks created in
     * the same millisecond compare equal.
     */
    public long taskID;
    public int requestCount;
    public boolean isNotifyServer;
    @Type
    public int type;
    public boolean isAvatar;

    public UploadTask(@Type int type) {
        this.type = type;
        this.taskID = System.currentTimeMillis();
        this.isAvatar = false;
        resourceMap = new HashMap<>();
    }

    /**
     * 递增上传次数
     */
    public void incrementRequestCount() {
        requestCount++;
    }

    public void setNotifyServer(boolean notifyServer) {
        isNotifyServer = notifyServer;
    }

    /**
     * Maps the avatar flag to 1 or 0, for example for a request parameter.
     */
    public int getAvatarFlag() {
        return isAvatar ? 1 : 0;
    }

    /**
     * Collects the cos names of resources in state 2 that have a non-empty cos name, in ascending
     * position order; resources still lacking a cos name are skipped.
     */
    public List<String> getUnfinishedCosNames() {
        List<String> unfinishedCosNames = new ArrayList<>();
        List<Resource> resources = getSortedResources();
        for (Resource resource : resources) {
            if (resource.getState() == 2 && !TextUtils.isEmpty(resource.getCosName())) {
                unfinishedCosNames.add(
                    resource.getCosName());
            }
        }
        return unfinishedCosNames;
    }

    public int getRequestCount() {
        return requestCount;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof UploadTask) {
            return this.getTaskID() == (((UploadTask) object).getTaskID());
        }
        return super.equals(object);
    }

    /**
     * 任务中的资源个数
     */
    public int getResourceCount() {
        // Guards a null map, though other methods here read the map without that check.
        return resourceMap == null ? 0 : resourceMap.size();
    }

    /**
     * Builds a fresh list from the map and sorts by position ascending; for positions 2, 0, 1 the
     * result is 0, 1, 2. Ties keep the map's unspecified iteration order.
     */
    public final List<Resource> getSortedResources() {
        List<Resource> sortedResources = new ArrayList<>();
        for (String filePath : resourceMap.keySet()) {
            sortedResources.add(getResource(filePath));
        }
        //根据position升序排序
        Collections.sort(sortedResources, new Comparator<Resource>() {
            @Override
            public int compare(Resource resource1, Resource resource2) {
                return Integer.valueOf(resource1.getPosition()).compareTo(resource2.getPosition());
            }
        });
        return sortedResources;
    }

    public int getType() {
        return type;
    }

    /**
     * 已完成资源个数
     */
    public int getCompletedCount() {
        // Counts resources whose state is 2; any other state counts as not done.
        int completedCount = 0;
        for (String filePath : resourceMap.keySet()) {
            if (resourceMap.get(filePath).getState() == 2) {
                completedCount++;
            }
        }
        return completedCount;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(taskID).hashCode();
    }

    // 获取已完成资源列表
    public List<Resource> getCompletedResources() {
        // Returned in map iteration order, not by position.
        List<Resource> completedResources = new ArrayList<>();
        for (String filePath : resourceMap.keySet()) {
            Resource resource = getResource(filePath);
            if (resourceMap.get(filePath).getState() == 2) {
                completedResources.add(resource);
            }
        }
        return completedResources;
    }

    public long getTaskID() {
        return taskID;
    }

    /**
     * 上传次数是否一样
     */
    public boolean isRequestCountUniform() {
        // Returns true when the map is empty, and false as soon as one resource's count differs
        // from the task's count.
        for (String filePath : resourceMap.keySet()) {
            if (resourceMap.get(filePath).getRequestCount() != requestCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否所有资源都上传完成
     */
    public boolean isAllCompleted() {
        // An empty task counts as all completed, since 0 equals 0.
        return getResourceCount() == getCompletedCount();
    }

    public boolean isNotifyServer() {
        return this.isNotifyServer;
    }

    public void addResource(Resource resource) {
        resourceMap.put(resource.getFilePath(), resource);
    }

    /**
     * 获取任务中所有文件地址
     */
    public List<String> getFilePaths() {
        // Paths come out in the map's unspecified order; use getSortedResources for position
        // order.
        List<String> paths = new ArrayList<>();
        for (String filePath : resourceMap.keySet()) {
            paths.add(resourceMap.get(filePath).getFilePath());
        }
        return paths;
    }

    public Resource getResource(String filePath) {
        return resourceMap.get(filePath);
    }

    public void setAvatar(boolean avatar) {
        isAvatar = avatar;
    }
}
