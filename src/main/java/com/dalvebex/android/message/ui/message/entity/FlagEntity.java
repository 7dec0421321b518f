/*
 * Carries a message flag's type and status as plain ints; getEqualityFields returns an empty array
 * rather than null, and the nested flagType annotation exists only in source.
 */
package com.dalvebex.android.message.ui.message.entity;

import com.talreren.network.entity.BaseEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @ClassName: FlagEntity
 * @Description: 处理public private flag字段
 */
public class FlagEntity extends BaseEntity {

    public int type;    //消息flag类型
    public int status;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface flagType {
    }
}
