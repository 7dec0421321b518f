/*
 * Pairs a last-modified time with a wordsRegular string; equality fields are null.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

public class SensitiveWordsWrapper extends BaseEntity {
    /**
     * 后台最新修改时间
     */
    public long lastModifyTime;
    public String wordsRegular;

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
