/*
 * Plain holder for one moment configuration record: a nullable row id, the id of the logged-in
 * user it belongs to, a configuration id and the configuration itself as a JSON string.
 */
package com.dalvebex.android.common.db.bean.moment;

public class MomentConfigDbBean {
    public Long id;
    /**
     * Unlike the other ids this is a primitive long, so it defaults to 0 and can never be null.
     */
    public long localLoginUserId;

    public Long configID;

    public String configJson;

    public MomentConfigDbBean(Long id, long localLoginUserId,
            Long configID, String configJson) {
        this.id = id;
        this.localLoginUserId = localLoginUserId;
        this.configID = configID;
        this.configJson = configJson;
    }

    public MomentConfigDbBean() {
    }

    public Long getConfigID() {
        return configID;
    }

    public String getConfigJson() {
        return configJson;
    }

    public Long getId() {
        return id;
    }

    public long getLocalLoginUserId() {
        return localLoginUserId;
    }

    public void setConfigID(Long configID) {
        this.configID = configID;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalLoginUserId(long localLoginUserId) {
        this.localLoginUserId = localLoginUserId;
    }
}
