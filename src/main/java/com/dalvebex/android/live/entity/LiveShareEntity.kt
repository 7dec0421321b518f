/*
 * Holds the share settings for a live room and turns them into a ShareEntity for one share
 * channel. toShareEntity copies the fields into ShareEntity.Builder, and the share type comes from
 * getShareType, which combines miniProgramType with the channel number. getShareChannelCode calls
 * getShareType again and maps the pair (type, channel) to a channel code. equals, hashCode and
 * toString all cover the same ten fields.
 */
package com.dalvebex.android.live.entity

import com.dalvebex.android.common.share.ShareEntity
import com.talreren.network.entity.BaseEntity

class LiveShareEntity : BaseEntity() {
    /**
     *  分享标题
     */
    var title: String? = null
    /**
     *  分享内容
     */
    var content: String? = null
    /**
     *  分享icon缩略图
     */
    var iconURL: String? = null
    /**
     *  分享小程序封面原图
     */
    var miniProgramIconURL: String? = null
    /**
     *  分享H5链接
     */
    var h5URL: String? = null
    /**
     * 分享链接类型
     */
    var miniProgramType: Int = 0
    /**
     *  分享小程序原始 id
     */
    var miniProgramOriginalId: String? = null
    /**
     *  分享小程序地址
     */
    var miniProgramURL: String? = null
    /**
     *  分享QQ小程序appId
     */
    var miniProgramQQAppId: String? = null
    /**
     *  分享QQ小程序地址
     */
    var qqMiniProgramURL: String? = null

    /**
     * Only the share type depends on shareChannel; every other value, null included, goes to the
     * builder as it is.
     */
    fun toShareEntity(shareChannel: Int): ShareEntity {
        return ShareEntity.Builder()
                .withShareTitle(title)
                .withShareContent(content)
                .withSharePicUrl(iconURL)
                .withSharePicBigUrl(miniProgramIconURL)
                .withShareLink(h5URL)
                .withShareType(getShareType(shareChannel))
                .withWxMiniProgramID(miniProgramOriginalId)
                .withWxMiniProgramPath(miniProgramURL)
                .withQqMiniProgramID(miniProgramQQAppId)
                .withQqMiniProgramPath(qqMiniProgramURL)
                .build()
    }

    /**
     * 自定义分享类型
     */
    fun getShareType(shareChannal: Int): Int {
        // 4 is kept for any miniProgramType not listed below, including the default 0.
        var shareType = 4
        when (miniProgramType) {
            // Types 2 and 3 give 5 whatever the channel is.
            2, 3 -> {
                shareType = 5
            }
            // Type 4 gives 5 only on channel 3; for example, channel 1 falls to else and gives 4.
            4 -> {
                shareType = when (shareChannal) {
                    3 -> {
                        5
                    }
                    else -> {
                        4
                    }
                }
            }
            // Type 5 is the reverse of type 4 in channel: it gives 5 only on channel 1.
            5 -> {
                shareType = when (shareChannal) {
                    1 -> {
                        5
                    }
                    else -> {
                        4
                    }
                }
            }
            7 -> {
                shareType = when (shareChannal) {
                    3 -> {
                        5
                    }
                    else -> {
                        4
                    }
                }
            }
            // Type 8 gives 4 only on channel 2 and 5 on every other channel.
            8 -> {
                shareType = when (shareChannal) {
                    2 -> {
                        4
                    }
                    else -> {
                        5
                    }
                }
            }
        }
        return shareType
    }

    /**
     * 自定义分享渠道
     */
    fun getShareChannelCode(shareChannel: Int): Int {
        // Stays 0 when the pair has no entry; for example, miniProgramType 2 on channel 2 gives
        // share type 5, and channel 2 is not listed under 5.
        var shareChannelCode = 0
        when (getShareType(shareChannel)) {
            4 -> {
                when (shareChannel) {
                    1 -> {
                        shareChannelCode = 1
                    }
                    2 -> {
                        shareChannelCode = 2
                    }
                    3 -> {
                        shareChannelCode = 5
                    }
                }
            }
            // Example: miniProgramType 4 on channel 3 gives share type 5, so the code is 4; the
            // same type on channel 3 with type 0 gives share type 4, so the code is 5.
            5 -> {
                when (shareChannel) {
                    1 -> {
                        shareChannelCode = 3
                    }
                    3 -> {
                        shareChannelCode = 4
                    }
                }
            }
        }
        return shareChannelCode
    }

    /**
     * Returns null because equality is defined by the explicit equals and hashCode below.
     */
    override fun getEqualityFields(): Array<String>? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveShareEntity) return false

        if (title != other.title) return false
        if (content != other.content) return false
        if (iconURL != other.iconURL) return false
        if (miniProgramIconURL != other.miniProgramIconURL) return false
        if (h5URL != other.h5URL) return false
        if (miniProgramType != other.miniProgramType) return false
        if (miniProgramOriginalId != other.miniProgramOriginalId) return false
        if (miniProgramURL != other.miniProgramURL) return false
        if (miniProgramQQAppId != other.miniProgramQQAppId) return false
        if (qqMiniProgramURL != other.qqMiniProgramURL) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares, with multiplier 31 and 0 for null, so objects
     * that are equal also hash equally.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (iconURL?.hashCode() ?: 0)
        result = 31 * result + (miniProgramIconURL?.hashCode() ?: 0)
        result = 31 * result + (h5URL?.hashCode() ?: 0)
        result = 31 * result + miniProgramType
        result = 31 * result + (miniProgramOriginalId?.hashCode() ?: 0)
        result = 31 * result + (miniProgramURL?.hashCode() ?: 0)
        result = 31 * result + (miniProgramQQAppId?.hashCode() ?: 0)
        result = 31 * result + (qqMiniProgramURL?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveShareEntity(title=$title, content=$content, iconURL=$iconURL, miniProgramIconURL=$miniProgramIconURL, h5URL=$h5URL, miniProgramType=$miniProgramType, miniProgramOriginalId=$miniProgramOriginalId, miniProgramURL=$miniProgramURL, miniProgramQQAppId=$miniProgramQQAppId, qqMiniProgramURL=$qqMiniProgramURL)"
    }

}
