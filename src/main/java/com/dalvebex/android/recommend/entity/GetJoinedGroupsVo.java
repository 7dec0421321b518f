/*
 * Joined-groups response with a total count, a nullable hasNext flag and the group list.
 * getPreviewList cuts the list to at most three, and hasMoreGroups reports when that cut happens.
 */
package com.dalvebex.android.recommend.entity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 获取加入群聊
 */
public final class GetJoinedGroupsVo extends ProfileEntity {

    public long count;
    @Nullable
    public Boolean hasNext;
    @Nullable
    public List<JoinedGroupsEntity> list;

    public final long getCount() {
        return count;
    }


    @Nullable
    public final List<JoinedGroupsEntity> getList() {
        return list;
    }

    /**
     * 获取预览数据
     */
    @Nullable
    public final List<JoinedGroupsEntity> getPreviewList() {
        // When the list is longer than three, returns a subList view backed by it; otherwise
        // returns the list itself. For example, 5 groups give the first 3, 2 give both, and null
        // gives null.
        return list != null && list.size() > 3 ? list.subList(0, 3) : list;
    }

    /**
     * 判断是否需要列表是否大于3
     */
    public final boolean hasMoreGroups() {
        // True only for 4 or more groups, which is exactly when getPreviewList shortens the list.
        return list != null && !list.isEmpty() && list.size() > 3;
    }

}
