package com.dalvebex.android.message.ui.message.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * Unread counts of the interaction rows: who likes me, whom I like, friend messages.
 */
public class UnreadCntEntity extends BaseEntity {

    public int belikeCnt;
    public int likeCnt;
    public int friendCnt;

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
