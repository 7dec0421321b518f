/*
 * ProfileHead is the profile header row (viewType 0) carrying a user's public details.
 * getBannerList turns the avatar and album photos into banner entries, picking the avatar URL by
 * avatarStatus and by whether the viewer is the profile owner.
 */
package com.dalvebex.android.recommend.entity

import android.text.TextUtils

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.decoration.UserDecoration
import com.dalvebex.android.common.entity.BannerEntity
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.talreren.base.util.DensityUtils

class ProfileHead(
        val avatarStatus: Int,
        val avatarURL: String?,
        //是否是vip
        val isVIP: Boolean,
        //是否是红娘
        val matchMakerCert: Boolean,
        val guardedName: String?,
        //用户id
        val userId: Long,
        //房主的魅力值
        val beautifulNum: Long?,
        //相册
        val photos: List<Photo>?,
        val nickName: String?,
        //年龄
        val age: Int,
        //性别
        val sex: Int,
        //工作城市str
        val workCityStr: String?,
        //薪资
        val salary: Int,
        //薪资str
        val salaryStr: String?,
        //身高
        val height: Int,
        //身高str
        val heightStr: String?,
        //婚姻状态
        var marryState: Int,
        //婚姻状态str
        val marryStateStr: String?,
        //是否已购买专场
        var liveType: Int,
        //是否是守护之星
        val isGuardStar: Boolean,
        //守护之星最高星等与昵称
        val guardKingNickname: String?,
        //是否是魅力之星
        val isCharmStar: Boolean,
        //是否被永久封禁
        val isForbiddenForever: Boolean,
        //是否已注销
        val isLogout: Boolean,
        //是否将我拉黑
        val isBlackMe: Boolean,
        //用户等级
        var grade: Int,
        //情侣标识
        val coupleFlag: Boolean,
        val decorates: List<UserDecoration>?
) : ProfileEntity() {
    /**
     * viewType 0 marks this entity as the header row, while ProfileUserReceiveList uses 7.
     */
    init {
        viewType = 0
    }

    /**
     * A user counts as having an avatar when avatarStatus is 1 or the album has any photo, even if
     * the avatar itself is unset or blocked.
     */
    fun hasAvatar(): Boolean = (avatarStatus == 1 || !photos.isNullOrEmpty())

    //0未设置1已设置2已屏蔽
    fun getBannerList(): MutableList<BannerEntity> {
        val bannerList = mutableListOf<BannerEntity>()
        if (!TextUtils.isEmpty(avatarURL)) {
            var avatarUrl: String? = null
            // Status 0 shows the avatar only to its owner, using a URL sized to the screen width.
            // Status 1 uses the URL as given, and status 2 picks nothing here.
            when (avatarStatus) {
                0 -> if (userId == AccountManager.getInstance().userId)
                    avatarUrl = PhotoUrlUtils.getProfileImageUrl(userId, avatarURL, avatarURL,
                            DensityUtils.getScreenWidth(BaseApplication.getAppContext()))
                1 -> avatarUrl = avatarURL
                2 -> {
                }
            }
            // When there are no album photos, the raw avatarURL is used anyway, so a non-empty
            // avatarURL always yields one banner. For example, status 2 with three photos gives
            // just the three photos.
            if (avatarUrl == null && (photos.isNullOrEmpty())) avatarUrl = avatarURL
            avatarUrl?.let { bannerList.add(BannerEntity().apply { bannerImgURL = it }) }
        }
        photos?.forEach {
            bannerList.add(BannerEntity().apply { bannerImgURL = it.photoURL })
        }
        // The list is capped at 15 entries, so an avatar plus 20 photos keeps the avatar and the
        // first 14 photos; subList returns a view backed by bannerList.
        return if (bannerList.size > 15) bannerList.subList(0, 15) else bannerList
    }
}
