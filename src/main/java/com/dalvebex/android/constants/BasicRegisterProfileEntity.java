/*
 * Holds registration profile choices as integer codes and turns them into string query parameters.
 * Every int field starts at -1 to mean unset, and toQueryMap leaves out any negative value, while
 * ellipsisProvince is always sent as 1 or 0.
 */
package com.dalvebex.android.constants;

import com.talreren.network.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

public class BasicRegisterProfileEntity extends BaseEntity {

    /**
     * 性别
     */
    public int gender = -1;
    /**
     * 居住城市
     */
    public int workCity = -1;
    /**
     * 是否为省缩略
     */
    public boolean ellipsisProvince = false;
    /**
     * 生日
     */
    public int birthday = -1;
    /**
     * 身高
     */
    public int height = -1;
    /**
     * 学历
     */
    public int education = -1;
    /**
     * 月收入
     */
    public int salary = -1;
    /**
     * 婚姻状况
     */
    public int marryState = -1;

    /**
     * Builds a new HashMap on each call, so callers may change it freely; key order is not kept.
     */
    public Map<String, String> toQueryMap() {
        Map<String, String> parameters = new HashMap<>();

        // Zero counts as set: gender 0 is sent as gender=0, and only -1 or lower is skipped.
        if (gender >= 0) {
            parameters.put("gender", String.valueOf(gender));
        }
        if (workCity >= 0) {
            // The key is lowercase workcity, unlike the field name.
            parameters.put("workcity", String.valueOf(workCity));
        }
        parameters.put("ellipsisProvince", ellipsisProvince ? "1" : "0");
        if (birthday >= 0) {
            parameters.put("birthday", String.valueOf(birthday));
        }
        if (height >= 0) {
            parameters.put("height", String.valueOf(height));
        }
        if (marryState >= 0) {
            parameters.put("marryState", String.valueOf(marryState));
        }
        if (education >= 0) {
            parameters.put("education", String.valueOf(education));
        }
        if (salary >= 0) {
            parameters.put("salary", String.valueOf(salary));
        }
        return parameters;
    }

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
