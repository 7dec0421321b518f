/*
 * Describes one banner: its text, image and link URLs, type, position, source and free-form extra
 * parameters.
 */
package com.dalvebex.android.common.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.Map;

public class BannerEntity extends BaseEntity {
    public int bannerFlag;

    public String appVersion;

    public String bannerTitle;

    public String bannerDetail;

    public String bannerImgURL;

    public String bannerLinkURL;

    /**
     * Untyped key-value extras whose values may be any JSON type.
     */
    public Map<String,Object> extParam;

    public int bannerType;

    public int position;

    public int bannerID;

    public int source;

    public boolean accessPointReported;//首页顶部入口曝光上报

    @Override
    public String[] getEqualityFields() {
        // Only bannerFlag is given as the identity, not bannerID.
        return new String[]{String.valueOf(bannerFlag)};
    }
}
