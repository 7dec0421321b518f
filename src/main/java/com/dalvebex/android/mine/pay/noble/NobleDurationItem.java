/*
 * Entity for one purchasable noble duration option, holding its grade and an end-time string
 * exposed through getters.
 */
package com.dalvebex.android.mine.pay.noble;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 贵族购买时长列表项
 */
public final class NobleDurationItem extends BaseEntity {
    public int grade;
    @NotNull
    public String endTimeStr = "";

    public final int getGrade() {
        return grade;
    }

    @NotNull
    public final String getEndTimeStr() {
        return endTimeStr;
    }

    @NotNull
    @Override
    public String[] getEqualityFields() {
        // Only grade is named, converted to a string: grade 3 yields {"3"}, and endTimeStr is left
        // out.
        return new String[]{String.valueOf(grade)};
    }
}
