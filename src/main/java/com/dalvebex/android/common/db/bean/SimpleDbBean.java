/*
 * Database entity that keeps a JSON string per login user and entity type under a boxed id key.
 * greenDAO maps it to the SIMPLE_DB_BEAN table, which the helper drops on upgrade.
 */
package com.dalvebex.android.common.db.bean;

/**
 * 数据库实体类
 */
public class SimpleDbBean {
    /**
     * 主键
     */
    public Long id;
    /**
     * Kept as a String here, unlike the long used by the statistics entity.
     */
    public String loginUserId;
    /**
     * 区分实体的类型
     */
    public String entityType;
    /**
     * 数据
     */
    public String json;

    /**
     * The no-argument constructor below leaves every field null.
     */
    public SimpleDbBean(Long id, String loginUserId, String entityType,
            String json) {
        this.id = id;
        this.loginUserId = loginUserId;
        this.entityType = entityType;
        this.json = json;
    }

    public SimpleDbBean() {
    }

    public String getEntityType() {
        return this.entityType;
    }

    public Long getId() {
        return this.id;
    }

    public String getJson() {
        return this.json;
    }

    public String getLoginUserId() {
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

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
