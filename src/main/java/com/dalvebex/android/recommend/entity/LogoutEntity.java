/*
 * Profile row with no data of its own, marked by viewType 11.
 */
package com.dalvebex.android.recommend.entity;

/**
 * 已注销的数据
 */
public final class LogoutEntity extends ProfileEntity {
    public LogoutEntity() {
        viewType = 11;
    }
}
