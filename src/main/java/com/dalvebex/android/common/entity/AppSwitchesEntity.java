/*
 * Carries the server's feature switches as a single nested object of boolean flags that client
 * features check before showing or enabling themselves.
 */
package com.dalvebex.android.common.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.talreren.network.entity.BaseEntity;

public class AppSwitchesEntity extends ZAResponse.Data {

    /**
     * Stays null if the response carries no switches object, so readers must check before reading
     * a flag.
     */
    public SwitchEntity switches;

    /**
     * Each field is an on/off flag; most start false, so a flag the server leaves out reads as
     * off.
     */
    public static class SwitchEntity extends BaseEntity {
        public boolean giftButton;
        public boolean giftPanel;
        public boolean MessageGiftButtonSwitch;
        public boolean commentAudit;
        public boolean walletEntrance;//余额入口开关 true:展示入口，false：不展示入口
        public boolean commentZmSwitch;//闪念是否允许发表评论 true:允许，false:不允许
        public boolean showRoomBankEnter;//房间是否开放银行端入口
        public boolean forbidLivePushSwitcher = false;
        public boolean visitorMe;//访客 true:显示 false:不显示
        public boolean likeMe;//喜欢我 true:显示 false:不显示
        public boolean matchmakerUpdateGender;
        public boolean micRecommend;//连麦推荐开关
        public boolean roomUpAndDown;//语音房视频房上下切换开关   true开启 false关闭
        public boolean isQuYueFaceuBeauty; // 趣约美颜 true 开启 false 关闭
        /**
         * One of the few flags that starts true, so this chat feature defaults to on.
         */
        public boolean mmtalkOpen = true; // MM聊天开关
        public boolean unifyNewerExam;
        public boolean liveShortVideoSwitch;

        public boolean newEnterRoom = false;
        public boolean giftBag = false; // 礼包入口开关

        public boolean isRestartDialogSwitch = false; // APP 结束后重新启动时候弹框提醒用户
        public boolean avPermissionTip; // 视频chat时麦克风和摄像头权限弹框提示

        public boolean firstCharge2th;
        public boolean springFestivalLucky2020;
        public boolean fool2020; // 2020 愚人节
        public boolean taskCenterEntrance; // 任务中心标识
        public boolean shareAward; // 分享奖励任务标识

        @Override
        public String[] getEqualityFields() {
            // Declares no equality fields, since a set of switches has no natural key.
            return new String[0];
        }
    }
}
