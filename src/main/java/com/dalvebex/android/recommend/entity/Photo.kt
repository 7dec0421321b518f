/*
 * Photo holds one album picture as a NearByEntity with content-based equality, and ProfileHead
 * reads photoURL from each photo to build its banner list.
 */
package com.dalvebex.android.recommend.entity

import com.dalvebex.android.common.entity.NearByEntity

class Photo : NearByEntity() {
    lateinit var createTime: String
    lateinit var photoID: String
    lateinit var photoURL: String
    var status: Int = 0

    /**
     * Two photos are equal when they are the same instance or when all four fields match, and any
     * other type gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is Photo) if (this.createTime == other.createTime && this.photoID == other.photoID &&
                    this.photoURL == other.photoURL && this.status == other.status) return true
            return false
        }
        return true
    }

    /**
     * The hash folds the fields in the same order as equals with multiplier 31, so equal photos
     * hash alike, and reading an unset lateinit field throws.
     */
    override fun hashCode(): Int =
            (((createTime?.hashCode() ?: 0) * 31 + (this.photoID?.hashCode() ?: 0)) * 31 + (this.photoURL?.hashCode() ?: 0)) * 31 + this.status.hashCode()

    override fun toString(): String =
            "Photo(createTime=${this.createTime}, photoID=${this.photoID}, photoURL=${this.photoURL}, status=${this.status})"
}
