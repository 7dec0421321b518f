/*
 * Data holders for one page of sofa applications: a count, the viewer's live role and the
 * applicants, each of which carries display and membership details.
 */
package com.dalvebex.android.live.group.sofa.entity;

import com.talreren.base.util.ZAArray;
import com.talreren.network.entity.BaseEntity;

/**
 * 沙发申请列表
 */
public class GroupSofaUserListEntity extends BaseEntity {

    public int num;

    public int liveRole;

    public ZAArray<SofaUserEntity> applyInfos;


    @Override
    public String[] getEqualityFields() {
        // No fields are given, so the list wrapper supplies nothing for field-based equality.
        return new String[0];
    }

    public static class SofaUserEntity extends BaseEntity {

        public String nickname = "";

        public int gender;

        public String infoContent;

        public String avatarURL = "";

        public long userId;

        public boolean isVip;// 用户会员标志

        public int nobleGrade;// 用户贵族等级

        public String userSid;


        @Override
        public String[] getEqualityFields() {
            // Only userId feeds the equality fields, so entries for the same user match even when
            // the nickname or avatar differs.
            return new String[]{String.valueOf(userId)};
        }
    }


}
