package com.dalvebex.android.common.entity;

import java.io.Serializable;

/**
 * 当前登录用户的资料与配置（/system/appConfig.do 的 data），由 AccountTool 以 JSON 保存、
 * AccountManager 读取。
 */
public class AppConfigEntity implements Serializable {

    public static final long serialVersionUID = 1L;

    public long userId;
    public String userSid;
    public String nickName;
    public String avatar;
    public String checkingAvatarURL;
    public int gender;
    public int age;
    public String workcityStr;
    /** 择偶地区，-1 为不限 */
    public int objWorkcity;
    public String objWorkcityStr;
    public String customerServiceURL;

    public boolean vipFlag;
    /** 弹窗免打扰（system/updateUserConfig 的 9） */
    public boolean dialogDisturb;
    public boolean realNameVerified;
    public boolean verifiedUser;
    public boolean authenticated;
    /** 呼入免打扰（system/updateUserConfig 的 8） */
    public boolean incomingCallDisturb;
    public boolean emailBound;
    public boolean photoAudited;
    public boolean idVerified;
    public boolean married;
    public boolean houseOwner;
    public boolean isSuperAdmin;
    public boolean isWhiteUser;
    public boolean matchmakerTraining;
    /** 本地状态：认证视频上传中 */
    public boolean isVideoUploading;

    public int matcheNums;
    public int joinGroupCostRoseNum;
    public int verifyCostRoseNum;
    public int messageLiveRecommendThreshold;

    public BusinessNeedSwitches businessNeedSwitches;

    public boolean guideShown;
    public boolean taskShown;
    public boolean newUserShown;
    public boolean splashShown;
    public boolean popupShown;
    public boolean locationReported;
    public boolean tutorialShown;

    public static class BusinessNeedSwitches implements Serializable {
        public boolean recommendOpt;
    }

    public boolean getVipFlag() {
        return vipFlag;
    }

    /** 身份证实名认证（idVerified）：isVipUser 的调用方都是实名认证的检查 */
    public boolean isVipUser() {
        return idVerified;
    }

    public boolean isPremium() {
        return dialogDisturb;
    }

    /** 会员（vipFlag，与 getVipFlag 同一项）：最近来访、谁喜欢我、已读 */
    public boolean isAutoMatchEnabled() {
        return vipFlag;
    }

    public boolean isRealNameVerified() {
        return realNameVerified;
    }

    public boolean isVerifiedUser() {
        return verifiedUser;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isPhoneBound() {
        return incomingCallDisturb;
    }

    public boolean isEmailBound() {
        return emailBound;
    }

    public boolean isPhotoAudited() {
        return photoAudited;
    }

    public boolean isIdVerified() {
        return idVerified;
    }

    public boolean isMarried() {
        return married;
    }

    public boolean isHouseOwner() {
        return houseOwner;
    }

    public void setGuideStep(int guideStep) {
        this.dialogDisturb = guideStep == 1;
    }

    public void setRecommendLevel(int recommendLevel) {
        this.incomingCallDisturb = recommendLevel == 1;
    }

    public void markGuideShown() {
        guideShown = true;
    }

    public void markTaskShown() {
        taskShown = true;
    }

    public void markNewUserShown() {
        newUserShown = true;
    }

    public void markSplashShown() {
        splashShown = true;
    }

    public void markPopupShown() {
        popupShown = true;
    }

    public void markLocationReported() {
        locationReported = true;
    }

    public void markTutorialShown() {
        tutorialShown = true;
    }
}
