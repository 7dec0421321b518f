/*
 * Holds one user profile as a data class that extends NearByEntity. Most attributes pair a numeric
 * code with a display String, such as height with heightStr or salary with salaryStr. Lists and
 * URLs may be null, and a few fields are var so they can be updated in place.
 */
package com.dalvebex.android.recommend.entity

import com.dalvebex.android.common.decoration.UserDecoration
import com.dalvebex.android.common.entity.NearByEntity

/**
 * As a data class, equals, hashCode and copy use every constructor property, including the var
 * ones such as videoURL, grade and decorates. Changing one after the object is stored as a hash
 * key changes its hash.
 */
data class ObjectProfileVo(
        val age: Int, val animals: String, val anchorId: Long,
        var avatarStatus: Int, val avatarURL: String?, val body: Int,
        val bodyStr: String, val button: LabelButton?, val haveCar: Int,
        val haveCarStr: String, val education: Int, val educationStr: String,
        val feature: Int, val featureStr: String, val guardNickName: String,
        val height: Int, val heightStr: String, val hobby: Int,
        val hobbyStr: String, val haveHouse: Int, val haveHouseStr: String,
        val introduce: String, val isVip: Boolean, val isMatchMake: Boolean,
        val liveType: Int, val marryState: Int, val marryStateStr: String,
        val nickName: String, val occupation: Int, val occupationStr: String,
        val phoneFlag: Boolean, val videoStatus: Int, var videoURL: String?,
        var previewVideoURL: String?, val photos: List<Photo>?, val salary: Int,
        val salaryStr: String, val sex: Int, val spouseInfoString: String,
        val togetherBeforeWedding: Int, val togetherBeforeWeddingStr: String, val userId: Long,
        val withParentAfterWedding: Int, val withParentAfterWeddingStr: String, val workcity: Int,
        val workcityStr: String?, val coupleFlag: Boolean, val zmFlag: Boolean, val isGuardStar: Boolean,
        val guardKingNickname: String?, val isCharmStar: Boolean, val isForbiddenForever: Boolean,
        val isLogout: Boolean, val isBlackMe: Boolean, var grade: Int,
        var fillInfoStatus: Int, var beautifulNum: Long?,
        var decorates: List<UserDecoration>?
) : NearByEntity() {

    // A video status of 1 means the profile video is available
    fun hasVideo(): Boolean = videoStatus == 1

    // The companion is empty, but extension functions can still be attached to it and called on
    // the class name.
    companion object
}
