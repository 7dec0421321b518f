/*
 * One page of moments from the server, along with a snapshot id, a topic, a gender value, and
 * whether more pages follow.
 */
package com.dalvebex.android.moment.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.talreren.base.util.ZAArray;

public class MomentListEntity extends ZAResponse.Data {
    public TopicEntity topic;
    public int gender;
    public String snapshotID;
    public boolean hasNext;
    public ZAArray<MomentFullEntity> list;
}
