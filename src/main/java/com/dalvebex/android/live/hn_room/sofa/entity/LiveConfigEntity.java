/*
 * Holds live settings: the live user, a list of per-type configs, and the nimToken, nimAccId and
 * agoraAppId strings. The nested config classes declare no fields, and getEqualityFields returns
 * an empty array.
 */
package com.dalvebex.android.live.hn_room.sofa.entity;

import com.dalvebex.android.live.entity.LiveUser;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

public class LiveConfigEntity extends BaseEntity {

    public LiveUser liveUserInfo;
    public List<LiveTypeConfig> liveTypeConfigs;
    public String nimToken;
    public String nimAccId;
    public String agoraAppId;
    public class LiveTypeConfig {

        public class Children {

        }
    }

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
