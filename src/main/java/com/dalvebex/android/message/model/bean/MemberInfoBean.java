/*
 * Response data for one member's profile: ids, name, avatar, age, gender, height, work city, VIP
 * and relation flags, a nested guard record and a nested gift record.
 */
package com.dalvebex.android.message.model.bean;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.talreren.network.entity.BaseEntity;

public class MemberInfoBean extends ZAResponse.Data {
    public long userId;
    public String userSid;
    public String nickName;              //用户昵称
    public String avatarUrl;             //头像图片

    public int age;
    public int gender;                  //性别
    public int height;
    public int workCity;                //工作城市ID
    public String workCityStr;
    public boolean vip;                   //是否是VIP会员

    public boolean hasRelational;

    /**
     * Both nested objects start as fresh instances, so they read as empty objects rather than null
     * unless something later overwrites them.
     */
    public GuardInfoEntity guardInfo = new GuardInfoEntity();
    public Gift gift=new Gift();

    public static class GuardInfoEntity extends BaseEntity {
        public long maxKingId;
        /**
         * Name and guard avatar default to empty strings, while maxKingAvatar defaults to null.
         */
        public String maxKingNickname="";
        public String maxKingAvatar;
        public String guardAvatar="";

        /**
         * Returns null, so this entity offers no equality fields.
         */
        @Override
        public String[] getEqualityFields() {
            return null;
        }
    }

    public static class Gift extends ZAResponse.Data{
        public long giftId;
        public int num;
        /**
         * Gift name and image URL default to empty strings rather than null.
         */
        public String giftName="";
        public String imageURL="";
    }
}
