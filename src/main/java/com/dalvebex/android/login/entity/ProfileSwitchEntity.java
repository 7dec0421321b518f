/*
 * Flags from the login reply for an account that does not exist yet. LoginPresenter stores them as
 * JSON and passes them to the view's profile or authorization step.
 */
package com.dalvebex.android.login.entity;

import com.talreren.network.entity.BaseEntity;

public class ProfileSwitchEntity extends BaseEntity {
    /**
     * 是否需要填写资料的开关
     */
    public boolean registerFillEducation;
    public boolean registerFillSalary;
    public boolean registerFillMarry;
    public boolean registerSexConfirm;
    public boolean registerEllipsisProvince;
    public boolean wechatBindMobileLatter;


    @Override public String[] getEqualityFields() {
        return new String[0];
    }
}
