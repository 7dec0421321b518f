/*
 * Profile row with no data of its own, marked by viewType 9.
 */
package com.dalvebex.android.recommend.entity;

/**
 * 被永久封禁的数据
 */
public final class ForbiddenForeverEntity extends ProfileEntity {
    public ForbiddenForeverEntity() {
        viewType = 9;
    }
}
