/*
 * Keeps two sets of feature flags, app-wide switches and guest-state switches, and answers yes/no
 * questions about them for the rest of the app. getInstance lazily builds one shared instance,
 * whose constructor restores both sets from the JSON strings saved under the "app_switches" and
 * "guest_switches" preference keys and falls back to default-constructed entities when parsing
 * yields null. setAppSwitches and setGuestSwitches replace the in-memory set and write it back
 * under the same key, so the next process start reads the latest values. Each is-prefixed query
 * returns false when its set is null, otherwise the stored field or getter value.
 */
package com.dalvebex.android.common.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.AppSwitchesEntity;
import com.dalvebex.android.common.entity.GuestSwitchesEntity;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.im.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * App 各个模块功能开关
 */

public class SwitchesManager {

    /**
     * 从本地缓存读取开关
     */
    public SwitchesManager() {
        // When nothing is stored yet, the empty-string default is what reaches the parser; the
        // null check below supplies a default entity in that case, so appSwitches is non-null once
        // construction ends.
        appSwitches = (AppSwitchesEntity.SwitchEntity) JsonUtils.fromJson(PreferenceUtil.getString(BaseApplication.getAppContext(), "app_switches", ""), AppSwitchesEntity.SwitchEntity.class);
        if (appSwitches == null) {
            appSwitches = new AppSwitchesEntity.SwitchEntity();
        }
        // Guest switches are restored the same way from their own key; the two sets never share
        // storage.
        guestSwitches = (GuestSwitchesEntity.GuestSwitchEntity) JsonUtils.fromJson(PreferenceUtil.getString(BaseApplication.getAppContext(), "guest_switches", ""), GuestSwitchesEntity.GuestSwitchEntity.class);
        if (guestSwitches == null) {
            guestSwitches = new GuestSwitchesEntity.GuestSwitchEntity();
        }
    }

    /**
     * Public and not volatile; code that reads this field directly instead of calling getInstance
     * sees null until the first getInstance call.
     */
    public static SwitchesManager instance;

    /**
     * 后台各个功能开关
     */
    public AppSwitchesEntity.SwitchEntity appSwitches;

    /**
     * 游客态开关
     */
    public GuestSwitchesEntity.GuestSwitchEntity guestSwitches;

    /**
     * The class lock makes creation happen once even if two threads race here; the setters below
     * take no lock.
     */
    public static synchronized SwitchesManager getInstance() {
        if (null == instance) {
            instance = new SwitchesManager();
        }
        return instance;
    }


    /**
     * 被喜欢权限开关
     */
    public boolean isLikeMe() {
        return (appSwitches != null) && appSwitches.likeMe;
    }


    /**
     * 谁看过我开关
     */
    public boolean isVisitorMe() {
        return (appSwitches != null) && appSwitches.visitorMe;
    }

    /**
     * 钱包系统物料入口展示开关
     */
    public boolean isWalletEntrance() {
        return (appSwitches != null) && appSwitches.walletEntrance;
    }

    /**
     * 评论审核开关
     */
    public boolean isCommentAudit() {
        return (appSwitches != null) && appSwitches.commentAudit;
    }

    /**
     * 直播间豆豆银行入口开关
     */
    public boolean isShowRoomBankEnter() {
        return (appSwitches != null) && appSwitches.showRoomBankEnter;
    }

    public boolean isUnifyNewerExam() {
        return (appSwitches != null) && appSwitches.unifyNewerExam;
    }

    /**
     * A null argument is ignored, so both the in-memory switches and the cached JSON keep their
     * previous values.
     */
    public void setAppSwitches(AppSwitchesEntity.SwitchEntity appSwitches) {
        if (appSwitches == null) {
            return;
        }
        this.appSwitches = appSwitches;
        // Persisting right after the assignment is what lets the constructor restore these values
        // on the next launch.
        PreferenceUtil.saveValue(BaseApplication.getAppContext(), "app_switches", JsonUtils.toJson(appSwitches));
    }

    public boolean isGiftButton() {
        return (appSwitches != null) && appSwitches.giftButton;
    }

    public boolean isMessageGiftButtonSwitch() {
        return appSwitches != null && appSwitches.MessageGiftButtonSwitch;
    }

    /**
     * 游客态标识 M 开场视频不加载头像
     */
    public boolean isGuestFlagM() {
        // Guest queries read through getters on the guest entity, while app queries read public
        // fields directly.
        return (guestSwitches != null) && guestSwitches.getShowHeadsAtLoginPage();
    }

    /**
     * Converts by a JSON round trip: the app switches are serialized, then parsed into a map keyed
     * by the entity's serialized field names, for example {"likeMe": true, "giftBag": false}. A
     * fresh Gson and TypeToken are built on every call.
     */
    public Map<String, Boolean> getSwitchMap() {
        Type type = new TypeToken<Map<String, Boolean>>() {
        }.getType();
        return new Gson().fromJson(JsonUtils.toJson(appSwitches), type);
    }

    public boolean isTaskCenterEntrance() {
        return (appSwitches != null) && appSwitches.taskCenterEntrance;
    }

    /**
     * 摄像头麦克风权限提示开关
     */
    public boolean isAvPermissionTip() {
        return (appSwitches != null) && appSwitches.avPermissionTip;
    }

    /**
     * 游客态标识G 提升场景
     */
    public boolean isGuestFlagG() {
        return (guestSwitches != null) && guestSwitches.getCheckDevicePass();
    }

    /**
     * 游客态标识h 圣诞活动
     */

    public boolean isGuestFlagH() {
        return guestSwitches != null && guestSwitches.getChristmas2019();
    }

    /**
     * 是否使用Faceu 美颜
     */
    public boolean isQuYueFaceuBeauty() {
        return (appSwitches != null) && appSwitches.isQuYueFaceuBeauty;
    }

    /**
     * 是否首充两块钱开关
     */
    public boolean isFirstCharge2th() {
        return (appSwitches != null) && appSwitches.firstCharge2th;
    }


    public boolean isForbidLivePushSwitcher() {
        return (appSwitches != null) && appSwitches.forbidLivePushSwitcher;
    }

    /**
     * 是否男性用户可被邀请做媒开关
     */
    public boolean isMatchmakerUpdateGender() {
        return (appSwitches != null) && appSwitches.matchmakerUpdateGender;
    }

    /**
     * 语音直播开关
     */
    public boolean isMmtalkOpen() {
        return (appSwitches != null) && appSwitches.mmtalkOpen;
    }

    /**
     * 新的助播消息样式开关
     */
    public boolean isNewEnterRoom() {
        return (appSwitches != null) && appSwitches.newEnterRoom;
    }

    /**
     * 游客态标识 I 一键登录时按钮状态
     */
    public boolean isGuestFlagI() {
        return (guestSwitches != null) && guestSwitches.getOneKeyChuangLanLogin();
    }


    /**
     * 游客态标识 J 一键登录是否进行预拉取状态
     */
    public boolean isGuestFlagJ() {
        return (guestSwitches != null) && guestSwitches.getOneKeyChuangLanPreLogin();
    }

    /**
     * 游客态标识 L 用户升级走实名
     */
    public boolean isGuestFlagL() {
        return (guestSwitches != null) && guestSwitches.getQyhUpgradeNew();
    }

    /**
     * 是否弹出重新开启服务的弹框开关
     */
    public boolean isRestartDialogSwitch() {
        return (appSwitches != null) && appSwitches.isRestartDialogSwitch;
    }


    /***
     * 直播间活动滑动入口
     */
    public boolean isRoomUpAndDown() {
        return (appSwitches != null) && appSwitches.roomUpAndDown;
    }

    /**
     * 是否有分享好友见面大放送
     */
    public boolean isShareAward() {
        return (appSwitches != null) && appSwitches.shareAward;
    }

    /**
     * 游客态标识 K 隐私 返回
     */
    public boolean isGuestFlagK() {
        return (guestSwitches != null) && guestSwitches.getPrivacyCheckLoginMain();
    }

    /**
     * 麦上点点送礼礼包开关
     */
    public boolean isGiftBag() {
        return (appSwitches != null) && appSwitches.giftBag;
    }

    public boolean isLiveShortVideoSwitch() {
        return (appSwitches != null) && appSwitches.liveShortVideoSwitch;
    }

    /**
     * 麦位推荐
     */
    public boolean isMicRecommend() {
        return (appSwitches != null) && appSwitches.micRecommend;
    }

    /**
     * 春节领取小锦鲤开关
     */
    public boolean isSpringFestivalLucky2020() {
        return (appSwitches != null && appSwitches.springFestivalLucky2020);
    }

    /**
     * Mirrors setAppSwitches: null is ignored, otherwise the guest set is replaced and saved under
     * "guest_switches".
     */
    public void setGuestSwitches(GuestSwitchesEntity.GuestSwitchEntity guestSwitches) {
        if (guestSwitches == null) {
            return;
        }
        this.guestSwitches = guestSwitches;
        PreferenceUtil.saveValue(BaseApplication.getAppContext(), "guest_switches", JsonUtils.toJson(guestSwitches));
    }

    public boolean isCommentZmSwitch() {
        return (appSwitches != null) && appSwitches.commentZmSwitch;
    }
}
