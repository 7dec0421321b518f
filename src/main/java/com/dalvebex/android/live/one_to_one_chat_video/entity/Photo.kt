/*
 * One photo record of a profile; only its photoURL is read when building the profile's banners.
 */
package com.dalvebex.android.live.one_to_one_chat_video.entity

import com.dalvebex.android.common.entity.NearByEntity

data class Photo(
    var createTime: String = "",
    var photoID: String = "",
    var photoURL: String = "",
    var status: Int = 0
): NearByEntity()
