/*
 * Holds a one-to-one matchmaker's profile and turns its avatar and life photos into banner images.
 * Equality is keyed on userId alone. getBannerEntities puts the avatar first and then each photo
 * in list order. Each URL is cropped square to a 350dp side, and the result is capped at 15
 * entries.
 */
package com.dalvebex.android.live.one_to_one_chat_video.entity

import android.text.TextUtils
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.entity.BannerEntity
import com.dalvebex.android.common.entity.NearByEntity
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.talreren.base.util.DensityUtils

/**
 * @Description  一对一 红娘资料数据
 */
data class MathcMakerProfileEntity(
        var age: Int = 0,
        var avatarURL: String? = null,
        var gender: Int = 0,
        var grade: Float = 0.toFloat(),
        var height: Int = 0,
        var nickname: String? = null,
        var talkRoseCost: Int = 0,
        var userId: Long = 0,
        var workcity: String? = null,
        var photos: ArrayList<Photo>? = null,
        var labelsSkill: ArrayList<ProfileTagEntity> = arrayListOf(),
        var labelsNature: ArrayList<ProfileTagEntity> = arrayListOf()
) : NearByEntity() {

    /**
     * Only userId is returned, so nickname, photos, labels and the other fields play no part in
     * these equality fields.
     */
    override fun getEqualityFields(): Array<String> {
        return arrayOf(userId.toString())
    }

    fun getBannerEntities(): List<BannerEntity> {
        val bannerEntities: MutableList<BannerEntity> = ArrayList()
        // Side length for the square crop: 350dp converted to pixels for the current screen,
        // shared by the avatar and every photo.
        val height = DensityUtils.dp2px(BaseApplication.getAppContext(), 350f)
        // 头像添加到banner图中
        if (!TextUtils.isEmpty(this.avatarURL)) {
            val bannerEntity = BannerEntity()
            bannerEntity.bannerImgURL = PhotoUrlUtils.cropSquare(this.avatarURL, height)
            bannerEntities.add(bannerEntity)
        }

        // 生活照添加到banner图中
        this.photos?.forEach {
            // Null entries in photos are skipped rather than producing a banner with no image URL.
            if (it != null) {
                val bannerEntity = BannerEntity()
                bannerEntity.bannerImgURL = PhotoUrlUtils.cropSquare(it.photoURL, height)
                bannerEntities.add(bannerEntity)
            }
        }
        // With an avatar and 20 photos, 21 entries are built and the first 15 are kept, so the
        // avatar stays first. The returned sublist is a view backed by the local list.
        return if (bannerEntities.size > 15) {
            // 过滤个数
            bannerEntities.subList(0, 15)
        } else {
            bannerEntities
        }
    }

}
