/*
 * Response data for creating a group chat, holding the new group's id; getEqualityFields returns
 * null.
 */
package com.dalvebex.android.message.model.bean;

import com.talreren.network.entity.BaseEntity;

/**
 * 创建群聊返回实体
 */

public class CreateGroupEntity extends BaseEntity {

    public String groupId;//群ID，用于识别群聊的唯一性。

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
