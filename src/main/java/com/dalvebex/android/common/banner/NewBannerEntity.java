/*
 * Holds one banner's data from the banner list response and converts it to a BannerEntity.
 * getEqualityFields exposes only bannerID, and toBannerEntity copies the fields across, renaming
 * some of them.
 */
package com.dalvebex.android.common.banner;

import com.dalvebex.android.common.entity.BannerEntity;
import com.talreren.network.entity.BaseEntity;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description banner实体
 */
public final class NewBannerEntity extends BaseEntity {

    /**
     * 见BannerEntity
     */
    public int type;

    /**
     * banner跳转的链接URL
     */
    @NotNull
    public String linkURL;

    /**
     * banner的图片地址
     */
    @NotNull
    public String picUrl;

    /**
     * banner版本
     */
    @NotNull
    public String appVersion;

    /**
     * 广告来源
     */
    public int source;

    /**
     * banner位置
     *
     * @see BannerEntity
     */
    public int position;

    /**
     * banner标志
     */
    public int flag;

    /**
     * banner id
     */
    public int bannerID;

    /**
     * banner展示的先后顺序
     */
    public int orderNo;

    /**
     * banner的跳转参数
     */
    @Nullable
    public Map<String, Object> jumpJson;

    @NotNull
    @Override
    public String[] getEqualityFields() {
        // Banners with the same bannerID give equal arrays whatever their other fields. For
        // example, id 42 yields {"42"}.
        return new String[]{String.valueOf(bannerID)};
    }

    public final int getBannerID() {
        return this.bannerID;
    }

    @NotNull
    public final String getLinkURL() {
        return this.linkURL;
    }

    public final int getOrderNo() {
        return this.orderNo;
    }

    @NotNull
    public final BannerEntity toBannerEntity() {
        BannerEntity bannerEntity = new BannerEntity();
        bannerEntity.appVersion = appVersion;
        bannerEntity.bannerID = bannerID;
        bannerEntity.bannerFlag = flag;
        bannerEntity.bannerImgURL = picUrl;
        bannerEntity.position = position;
        bannerEntity.bannerLinkURL = linkURL;
        bannerEntity.bannerType = type;
        bannerEntity.source = source;
        bannerEntity.extParam = jumpJson;
        return bannerEntity;
    }
}
