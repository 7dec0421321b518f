/*
 * Extends the base room info with group-chat counters and a top-audience list, which its note says
 * starts from the fourth user; equality fields stay null.
 */
package com.dalvebex.android.live.entity;

import java.util.ArrayList;

public class LiveInitGroupChatInfoEntity extends LiveInitBaseInfoEntity {
    // 初始化红包status
    public int luckyPacketStatus;
    // 初始化聊天室的申请上麦人数
    public int micApplyNum;
    // 初始化聊天室的聊天室人数
    public int inRoomNum;
    // 初始化每日推荐的人数，客户端构造占位数据
    public int dailyNum;
    // 初始化TOP10用户（从第四个开始）
    public ArrayList<LoyalAudience> loyalAudiences;

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
