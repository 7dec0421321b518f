/*
 * Holds the version-check reply: whether the upgrade is forced, the prompt text, the latest
 * version name and where to download it. UpgradePresenter reads lastVersion from it.
 */
package com.dalvebex.android.common.upgrade.entity;

import com.talreren.network.entity.BaseEntity;

public class UpgradeEntity extends BaseEntity {

    /**
     * 是否必须升级（强制升级）
     */
    public boolean mustbeupdate;

    /**
     * 最新版本升级提示语
     */
    public String updateVersionToast;

    /**
     * 版本名称
     */
    public String lastVersion;

    /**
     * 下载地址
     */
    public String downloadURL;


    @Override
    public String[] getEqualityFields() {
        // The empty array names no fields for the equality comparison in BaseEntity.
        return new String[0];
    }
}
