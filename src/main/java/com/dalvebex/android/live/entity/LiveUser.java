/*
 * Extends MemberInfo with anchor and cover flags, a cover nickname, a rose count, and two string
 * lists for AR effects and gift avatars.
 */
package com.dalvebex.android.live.entity;

import com.dalvebex.android.live.nim.MemberInfo;

import java.util.List;

public class LiveUser extends MemberInfo {
    /**
     * 是否是主播
     */
    public boolean isAnchor;

    /**
     * 是否是封面用户
     */
    public boolean isCover;

    /**
     * 显示在封面上的名字
     */
    public String showNickname;

    /**
     * 收到的玫瑰个数
     */
    public int roseNum;

    /**
     * ar礼物资源
     */
    public List<String> arEffects;


    public List<String> giftTopAvatars;

}
