/*
 * Database entity that keeps a JSON string per numeric login user and entity type; its
 * STATISTICS_DB_BEAN table is dropped with the others on upgrade.
 */
package com.dalvebex.android.common.db.bean;

/**
 * 数据库实体类
 */
public class StatisticsDbBean {
    /**
     * 主键
     */
    public Long id;
    /**
     * A primitive long, so it cannot be null and is 0 after the no-argument constructor.
     */
    public long loginUserId;
    /**
     * 区分实体的类型
     */
    public String entityType;
    /**
     * 数据
     */
    public String json;

    public StatisticsDbBean(Long id, long loginUserId, String entityType,
            String json) {
        this.id = id;
        this.loginUserId = loginUserId;
        this.entityType = entityType;
        this.json = json;
    }

    public StatisticsDbBean() {
    }

    public String getEntityType() {
        return this.entityType;
    }

    public Long getId() {
        // The id is a boxed Long and stays null until it is assigned.
        return this.id;
    }

    public String getJson() {
        return this.json;
    }

    public long getLoginUserId() {
        return this.loginUserId;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }

    


}
