package com.dalvebex.android.common.framework.white_list;

import com.talreren.network.entity.BaseEntity;

/**
 * Gson fills each field from the JSON field of the same name, so renaming a field stops it from
 * being parsed.
 */
public class UrlKey extends BaseEntity {

    /**
     * 注册，字段 register
     */
    public String register;

    /**
     * 预加载，字段 preload
     */
    public String preload;

    /**
     * 用户协议，字段 agreementUser
     */
    public String agreementUser;

    /**
     * 守护榜 字段 guard_rank
     */
    public String guard_rank;

    /**
     * 邀请有奖 字段 invite_award
     */
    public String invite_award;

    /**
     * 分享 字段 share
     */
    public String share;

    /**
     * 安全中心 字段 security
     */
    public String security;

    /**
     * 我的账户 字段 bank
     */
    public String bank;

    /**
     * 直播管理 字段 live_management
     */
    public String live_management;

    /**
     * LOVERS
     * LIVE_SOCIAL 字段 customer_service
     */
    public String customer_service;

    /**
     * 情侣服务 字段 customer_service_lovers
     */
    public String customer_service_lovers;


    /*
     * 荷女招募  字段  hn_recruit
     */
    public String hn_recruit;

    /**
     * 举报 字段  report
     */
    public String report;


    /**
     * 直播准备 字段 live_operation
     */
    public String live_operation;

    /**
     * 天使流程 字段 angel_process
     */
    public String angel_process;

    /**
     * 用户协议 字段 setting_user_agreement
     */
    public String setting_user_agreement;
    /**
     * 隐私政策 字段 setting_privacy_policy
     */
    public String setting_privacy_policy;
    /**
     * SDK介绍 字段 setting_sdk_intro
     */
    public String setting_sdk_intro;
    /**
     * 任务中心 字段 task_center
     */
    public String task_center;

    /**
     * 首充 字段 first_recharge
     */
    public String first_recharge;

    /**
     * 贵族介绍 字段 noble_intro
     */
    public String noble_intro;


    /**
     * Each constant needs its own branch in WhiteListManager.getUrlFrom, or it resolves to an
     * empty string. FIRST_CHARGE reads the first_recharge field.
     */
    public enum Key {
        REGISTER, PRELOAD, AGREEMENT_USER, GUARD_RANK, INVITE_AWARD, SHARE,
        SECURITY, BANK, LIVE_MANAGEMENT, CUSTOMER_SERVICE, CUSTOMER_SERVICE_LOVERS,
        HN_RECRUIT, REPORT, LIVE_OPERATION, ANGEL_PROCESS,
        SETTING_USER_AGREEMENT, SETTING_PRIVACY_POLICY, SETTING_SDK_INTRO,
        TASK_CENTER, FIRST_CHARGE, NOBLE_INTRO;
    }

    @Override

    public String[] getEqualityFields() {
        // No field is listed for equality.
        return new String[0];
    }
}
