/*
 * Data object carrying what a share needs: text, link, large and small image URLs, title, an int
 * type, and WeChat and QQ mini-program ids and paths. Every field is public with plain getters and
 * setters. The nested Builder fills one instance through those setters and returns it from
 * build(). getEqualityFields names no fields for the BaseEntity parent.
 */
package com.dalvebex.android.common.share;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShareEntity extends BaseEntity {

    /**
     * Body text of the share; nullable like every String field here.
     */
    @Nullable
    public String shareContent;

    //分享的链接
    @Nullable
    public String shareLink;

    //分享的图片（大图）
    @Nullable
    public String sharePicBigUrl;

    //分享的图片（小图）
    @Nullable
    public String sharePicUrl;

    //分享的标题
    @Nullable
    public String shareTitle;

    //分享的类型
    public int shareType;

    /**
     * The WeChat and QQ mini-program id and path pairs are separate fields, each set on its own
     * and nullable.
     */
    @Nullable
    public String wxMiniProgramID;

    @Nullable
    public String wxMiniProgramPath;

    @Nullable
    public String qqMiniProgramPath;

    @Nullable
    public String qqMiniProgramID;

    /**
     * The setters only assign; they do no checks, so null and empty values are stored as given.
     */
    public final void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public final void setQqMiniProgramPath(@Nullable String qqMiniProgramPath) {
        this.qqMiniProgramPath = qqMiniProgramPath;
    }

    public final void setShareContent(@Nullable String shareContent) {
        this.shareContent = shareContent;
    }

    public final void setShareLink(@Nullable String shareLink) {
        this.shareLink = shareLink;
    }

    public final void setSharePicBigUrl(@Nullable String sharePicBigUrl) {
        this.sharePicBigUrl = sharePicBigUrl;
    }

    public final void setSharePicUrl(@Nullable String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    public final void setShareTitle(@Nullable String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public final void setWxMiniProgramID(@Nullable String wxMiniProgramID) {
        this.wxMiniProgramID = wxMiniProgramID;
    }

    @Nullable
    public final String getShareContent() {
        return this.shareContent;
    }

    @Nullable
    public final String getShareLink() {
        return this.shareLink;
    }

    @Nullable
    public final String getSharePicBigUrl() {
        return this.sharePicBigUrl;
    }

    @Nullable
    public final String getSharePicUrl() {
        return this.sharePicUrl;
    }

    @Nullable
    public final String getShareTitle() {
        return this.shareTitle;
    }

    public final int getShareType() {
        return this.shareType;
    }

    @Nullable
    public final String getWxMiniProgramID() {
        return this.wxMiniProgramID;
    }

    @Nullable
    public final String getWxMiniProgramPath() {
        return this.wxMiniProgramPath;
    }

    public final void setQqMiniProgramID(@Nullable String qqMiniProgramID) {
        this.qqMiniProgramID = qqMiniProgramID;
    }

    @Nullable
    public final String getQqMiniProgramID() {
        return this.qqMiniProgramID;
    }

    @Nullable
    public final String getQqMiniProgramPath() {
        return this.qqMiniProgramPath;
    }

    public final void setWxMiniProgramPath(@Nullable String wxMiniProgramPath) {
        this.wxMiniProgramPath = wxMiniProgramPath;
    }

    /**
     * Returns a new empty array on each call, so no field of this class is reported to BaseEntity.
     */
    @Override
    @NotNull
    public String[] getEqualityFields() {
        return new String[0];
    }

    /**
     * The builder wraps a single entity, and every with* call writes straight into it.
     */
    public static final class Builder {
        /**
         * Created once per Builder, so build() returns this same object every time. A with* call
         * made after build() changes the entity that was already returned.
         */
        public final ShareEntity entity = new ShareEntity();

        @NotNull
        public final Builder withShareType(int type) {
            entity.setShareType(type);
            return this;
        }

        @NotNull
        public final Builder withQqMiniProgramPath(@Nullable String path) {
            entity.setQqMiniProgramPath(path);
            return this;
        }

        @NotNull
        public final Builder withShareContent(@Nullable String content) {
            entity.setShareContent(content);
            return this;
        }

        @NotNull
        public final Builder withShareLink(@Nullable String link) {
            entity.setShareLink(link);
            return this;
        }

        @NotNull
        public final Builder withSharePicBigUrl(@Nullable String picUrl) {
            entity.setSharePicBigUrl(picUrl);
            return this;
        }

        @NotNull
        public final Builder withSharePicUrl(@Nullable String picUrl) {
            entity.setSharePicUrl(picUrl);
            return this;
        }

        @NotNull
        public final Builder withShareTitle(@Nullable String title) {
            entity.setShareTitle(title);
            return this;
        }

        @NotNull
        public final Builder withWxMiniProgramID(@Nullable String Id) {
            entity.setWxMiniProgramID(Id);
            return this;
        }

        @NotNull
        public final Builder withWxMiniProgramPath(@Nullable String path) {
            entity.setWxMiniProgramPath(path);
            return this;
        }

        @NotNull
        public final Builder withQqMiniProgramID(@Nullable String id) {
            entity.setQqMiniProgramID(id);
            return this;
        }

        @NotNull
        public final ShareEntity build() {
            // Returns the live instance rather than a copy.
            return entity;
        }
    }
}
