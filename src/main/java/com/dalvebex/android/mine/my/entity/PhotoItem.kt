/*
 * Holds the server fields for one user photo.
 */
package com.dalvebex.android.mine.my.entity

import com.talreren.network.entity.BaseEntity

data class PhotoItem(
        var createTime: String = "",
        var photoID: String = "",
        var photoURL: String = "",
        var status: Int = 0,
        var isAvatar: Boolean = false
) : BaseEntity() {
    /**
     * Reports only photoURL as an equality field, so ID, time, status and avatar flag are left
     * out.
     */
    override fun getEqualityFields(): Array<String> {
        return arrayOf(photoURL)
    }
}
