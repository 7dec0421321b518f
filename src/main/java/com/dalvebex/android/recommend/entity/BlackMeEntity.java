/*
 * Profile row with no data of its own, marked by viewType 12.
 */
package com.dalvebex.android.recommend.entity;

/**
 * 您被他人拉入黑名单的数据
 */
public final class BlackMeEntity extends ProfileEntity {
    public BlackMeEntity() {
        viewType = 12;
    }
}
