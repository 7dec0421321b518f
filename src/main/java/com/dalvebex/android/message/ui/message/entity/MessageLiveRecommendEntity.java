package com.dalvebex.android.message.ui.message.entity;

import com.talreren.base.util.ZAArray;
import com.talreren.network.entity.BaseEntity;

/**
 * Live rooms recommended under the message list (rows of accountType -3 and -1).
 */
public class MessageLiveRecommendEntity extends BaseEntity {

    public ZAArray<MessageEntity> list;

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
