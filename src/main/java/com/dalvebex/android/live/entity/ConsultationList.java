/*
 * Models one page of consultation entries with a hasNext flag; each entry carries a list of
 * labels, and each label has an id and a name.
 */
package com.dalvebex.android.live.entity;

import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

public class ConsultationList extends BaseEntity {

    public List<Consultation> list;
    public boolean hasNext;

    /**
     * Returns null, while both nested types return an empty array.
     */
    @Override
    public String[] getEqualityFields() {
        return null;
    }

    /**
     * Label attached to a Consultation; besides its id and name it inherits everything from
     * BaseUserInfoEntity.
     */
    public static class ConsultationTag extends BaseUserInfoEntity {

        /**
         * 标签id
         */
        public int labelId;
        /**
         * 标签名称
         */
        public String labelName;

        @Override
        public String[] getEqualityFields() {
            return new String[0];
        }
    }

    public static class Consultation extends BaseUserInfoEntity {

        /**
         * 标签列表
         */
        public List<ConsultationTag> labels;

        @Override
        public String[] getEqualityFields() {
            return new String[0];
        }

    }
}
