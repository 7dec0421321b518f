/*
 * Report entity with five fields, filled through a fluent Builder whose setters return the builder
 * so that calls can chain before build copies the values across.
 */
package com.dalvebex.android.entity;

import com.talreren.network.entity.BaseEntity;

import java.io.Serializable;

public class DialogReportEntity extends BaseEntity {

    public int type;
    public int dispose;
    public long playDuration;
    public int site;
    public long id;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }

    /**
     * Builder fields start at zero, so any setter left uncalled gives zero in the built entity.
     */
    public static class Builder implements Serializable {

        public DialogReportEntity mReportEntity;
        public int type;
        public int dispose;
        public long playDuration;
        public long id;
        public int site;

        public Builder withDispose(int dispose) {
            this.dispose = dispose;
            return this;
        }

        public Builder withPlayDuration(long playDuration) {
            this.playDuration = playDuration;
            return this;
        }

        public Builder withType(int type) {
            this.type = type;
            return this;
        }

        public Builder withId(long id) {
            this.id = id;
            return this;
        }

        public Builder withSite(int site) {
            this.site = site;
            return this;
        }

        public DialogReportEntity build() {
            // Each build makes a new entity and keeps it in mReportEntity, so setter calls made
            // later do not change entities that were built earlier.
            mReportEntity = new DialogReportEntity();
            mReportEntity.type = type;
            mReportEntity.playDuration = playDuration;
            mReportEntity.dispose = dispose;
            mReportEntity.id = id;
            mReportEntity.site = site;
            return mReportEntity;
        }

    }
}
