/*
 * Response data for the friends feed: a page of moments plus hasNext and hasFollow flags.
 */
package com.dalvebex.android.moment.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.talreren.base.util.ZAArray;

/**
 * 朋友动态实体类
 */

public class FriendListEntity extends ZAResponse.Data{

    public boolean hasNext;
    public boolean hasFollow;

    public ZAArray<MomentFullEntity> list;

}
