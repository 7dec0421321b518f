/*
 * Shared holder of the current user's account state. The config-based getters read through
 * getAppConfig, which parses the config JSON from AccountTool into an AppConfigEntity on first use
 * and caches it; each getter then reads a field or flag, falling back to false, "", 0, -1 or a
 * fixed count when the entity is null, and the mark* and set* methods change the cached entity in
 * place. Push-data JSON, the data-ready flag and the first-login flag are plain fields kept apart
 * from the config.
 */
package com.dalvebex.android.common.manager;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.AppConfigEntity;
import com.dalvebex.android.common.entity.PushDataEntity;
import com.dalvebex.android.common.utils.AccountTool;
import com.talreren.base.util.PreferenceUtil;

public class AccountManager {

    public String pushDataJson;
    public boolean dataReady;
    public boolean isFirstLogin;
    public AppConfigEntity appConfig;

    public static AccountManager instance;

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance; later
     * calls return the cached one.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean isRecommendOptEnabled() {
        AppConfigEntity appConfigEntity = getAppConfig();
        // True only when the entity, its businessNeedSwitches and the recommendOpt flag are all
        // present and set; any null link gives false.
        return appConfigEntity != null && appConfigEntity.businessNeedSwitches != null && appConfigEntity.businessNeedSwitches.recommendOpt;
    }

    public boolean isAutoMatchEnabled() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isAutoMatchEnabled();
    }

    /**
     * 实名认证
     */
    public boolean isRealNameVerified() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isRealNameVerified();
    }

    /**
     * 是否正在上传视频
     */
    public boolean isUploadingVideo() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isVideoUploading;
    }


    /**
     * 是否是白名单用户
     */
    public boolean isWhiteListUser() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isWhiteUser;
    }

    public boolean isMatchmakerTraining() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.matchmakerTraining;
    }

    /**
     * 是否通过身份证实名认证
     */
    public boolean isVipUser() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isVipUser();
    }

    /**
     * 未取到配置时默认返回 2020
     */
    public int getMatchCount() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null ? appConfigEntity.matcheNums : 2020;
    }

    /**
     * 获取自己的昵称
     */
    public String getNickName() {
        AppConfigEntity appConfigEntity = getAppConfig();
        // The "" fallback covers only a null entity; a present entity returns its nickName field
        // as is, which may itself be null.
        return appConfigEntity == null ? "" : appConfigEntity.nickName;
    }

    /**
     * The mark* methods only update the cached entity; nothing in this class writes the change
     * back through AccountTool or preferences afterwards.
     */
    public void markGuideShown() {
        AppConfigEntity appConfigEntity = getAppConfig();

        if (appConfigEntity != null) {
            appConfigEntity.markGuideShown();
        }
    }

    public void markTaskShown() {
        AppConfigEntity appConfigEntity = getAppConfig();

        if (appConfigEntity != null) {
            appConfigEntity.markTaskShown();
        }
    }

    public void markNewUserShown() {
        AppConfigEntity appConfigEntity = getAppConfig();

        if (appConfigEntity != null) {
            appConfigEntity.markNewUserShown();
        }
    }

    public void markSplashShown() {
        AppConfigEntity appConfigEntity = getAppConfig();

        if (appConfigEntity != null) {
            appConfigEntity.markSplashShown();
        }
    }

    public void markPopupShown() {
        AppConfigEntity appConfigEntity = getAppConfig();

        if (appConfigEntity != null) {
            appConfigEntity.markPopupShown();
        }
    }

    public void markLocationReported() {
        AppConfigEntity appConfigEntity = getAppConfig();
        if (appConfigEntity != null) {
            appConfigEntity.markLocationReported();
        }
    }

    public void markTutorialShown() {
        AppConfigEntity appConfigEntity = getAppConfig();
        if (appConfigEntity != null) {
            appConfigEntity.markTutorialShown();
        }
    }

    /**
     * 设置是不是首次登录
     */
    public void setFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    public String getCheckingAvatarUrl() {
        AppConfigEntity appConfigEntity = getAppConfig();
        if (appConfigEntity == null) {
            return "";
        }
        return appConfigEntity.checkingAvatarURL;
    }

    /**
     * 获取当前用户头像
     */
    public String getAvatarUrl() {
        AppConfigEntity appConfigEntity = getAppConfig();
        if (appConfigEntity == null) {
            return "";
        }
        return appConfigEntity.avatar;
    }

    public int getGender() {
        AppConfigEntity appConfigEntity = getAppConfig();
        if (appConfigEntity == null) {
            // -1 is the no-config value; isMale uses the same default, so a missing config never
            // reads as gender 0.
            return -1;
        }
        return appConfigEntity.gender;
    }

    public String getTrainingKey() {
        // Per-user preference key: userId 42 gives "hn_training42", and with no config userId is
        // 0, giving "hn_training0".
        return "hn_training" + AccountManager.getInstance().getUserId();
    }

    public int getJoinGroupCost() {
        AppConfigEntity appConfigEntity = getAppConfig();
        if (appConfigEntity == null) {
            return 0;
        }
        return appConfigEntity.joinGroupCostRoseNum;
    }

    /**
     * 获取用户ID
     */
    public long getUserId() {
        AppConfigEntity appConfigEntity = getAppConfig();
        // 0 means no user; isCurrentUser rejects 0, so a missing id never matches anyone.
        if (appConfigEntity == null) {
            return 0;
        }
        return appConfigEntity.userId;
    }

    public int getMessageLiveThreshold() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null ? appConfigEntity.messageLiveRecommendThreshold : 0;
    }

    public PushDataEntity getPushData() {
        // Parses pushDataJson through PushDataEntity.fromJson on every call; nothing is cached, so
        // it reflects the latest setPushDataJson.
        return PushDataEntity.fromJson(pushDataJson);
    }

    public String getPushDataJson() {
        return pushDataJson;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void onCountChanged(int total) {
    }

    /**
     * 获取用户SID
     */
    public String getUserSid() {
        AppConfigEntity appConfigEntity = getAppConfig();
        if (appConfigEntity == null) {
            return "";
        }
        return appConfigEntity.userSid;
    }

    public boolean isVerifiedUser() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isVerifiedUser();
    }

    /**
     * 判断用户是否为vip
     *
     * @return true：VIP false：非VIP
     */
    public boolean isPremium() {
        // Returns true whenever AccountTool.isDisturbOn() is true, whatever the config says; only
        // otherwise is the server flag consulted, e.g. disturb on with premium false still gives
        // true.
        if (!AccountTool.isDisturbOn()) {
            return isPremiumFromConfig();
        }
        return true;
    }

    /**
     * 源自后台返回的标识
     */
    public final boolean isPremiumFromConfig() {
        // Raw server flag, without the isDisturbOn override applied by isPremium.
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isPremium();
    }

    public boolean isAuthenticated() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isAuthenticated();
    }

    public boolean isFirstLoginFlag() {
        return isFirstLogin;
    }

    /**
     * 判断用户性别是否为 0
     */
    public boolean isMale() {
        // With no config gender stays -1; e.g. 0 gives true, while 1 or -1 gives false.
        int gender = -1;
        AppConfigEntity appConfigEntity = getAppConfig();
        gender = appConfigEntity == null ? gender : appConfigEntity.gender;
        return gender == 0;
    }

    public boolean isPhoneBound() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isPhoneBound();
    }

    public boolean isEmailBound() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isEmailBound();
    }

    public boolean isPhotoAudited() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isPhotoAudited();
    }

    public boolean isIdVerified() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isIdVerified();
    }

    public boolean isMarried() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isMarried();
    }

    public boolean isHouseOwner() {
        AppConfigEntity appConfigEntity = getAppConfig();
        return appConfigEntity != null && appConfigEntity.isHouseOwner();
    }

    /**
     * Replaces the cache directly; passing null makes the next getAppConfig parse the stored JSON
     * again.
     */
    public void setAppConfig(AppConfigEntity appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * Lazily loads and caches the config under this instance's lock; after a load it holds a
     * non-null entity, since a null parse result or any exception is replaced by a new default
     * AppConfigEntity.
     */
    public synchronized AppConfigEntity getAppConfig() {
        if (appConfig == null) {
            // Reads the stored config JSON only on a cache miss; later calls reuse the parsed
            // entity until setAppConfig replaces it.
            String configJson = AccountTool.getAppConfigData();
            try {
                appConfig = new Gson().fromJson(configJson, AppConfigEntity.class);
                // Gson returns null for null or empty input; this branch turns that into a default
                // entity instead of caching null.
                if (appConfig == null) {
                    appConfig = new AppConfigEntity();
                }
            } catch (Exception e) {
                e.printStackTrace();
                appConfig = new AppConfigEntity();
            }
        }
        return appConfig;
    }

    public void setPushDataJson(String pushDataJson) {
        this.pushDataJson = pushDataJson;
    }

    public void setVideoUploading(boolean isRecording) {
        AppConfigEntity appConfigEntity = getAppConfig();
        if (appConfigEntity != null) {
            // In-memory flag only, read back by isUploadingVideo; it is lost when the cached
            // entity is replaced or reloaded.
            appConfigEntity.isVideoUploading = isRecording;
        }
    }

    public void setGuideStep(int guideStep) {
        AppConfigEntity appConfigEntity = getAppConfig();
        if (appConfigEntity == null) {
            return;
        }
        appConfigEntity.setGuideStep(guideStep);
    }

    /**
     * 判断是否是当前用户
     *
     * @param userId 需要判断用户ID
     */
    public boolean isCurrentUser(long userId) {
        AppConfigEntity appConfigEntity = getAppConfig();
        // Guards against 0 explicitly: with config userId 42, isCurrentUser(42) is true, and
        // isCurrentUser(0) is false even when no user id is known.
        return appConfigEntity != null && userId != 0 && userId == appConfigEntity.userId;
    }

    public void clearLoginCache() {
        // Only when no email is bound is the training preference overwritten with ""; the key
        // embeds the current userId, so this must run before the config is cleared or replaced, or
        // a different key is written.
        if (!AccountManager.getInstance().isEmailBound()) {
            PreferenceUtil.saveValue(BaseApplication.getAppContext(), getTrainingKey(), "");
        }
    }

    public void setRecommendLevel(int level) {
        AppConfigEntity appConfigEntity = getAppConfig();
        if (appConfigEntity == null) {
            return;
        }
        appConfigEntity.setRecommendLevel(level);
    }
}
