/*
 * UserReceiveEntity is one received gift with its id, image, name and count num.
 * ProfileUserReceiveList compares its list through these objects, so this field-wise equals
 * decides when two gift lists match.
 */
package com.dalvebex.android.recommend.entity

import com.dalvebex.android.common.entity.NearByEntity

class UserReceiveEntity : NearByEntity() {
    var giftId: Long = 0
    lateinit var imgUrl: String
    lateinit var name: String
    var num: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is UserReceiveEntity) if (this.giftId == other.giftId && this.imgUrl == other.imgUrl &&
                    this.name == other.name && this.num == other.num) return true
            return false
        }
        return true
    }

    /**
     * The hash follows the equals field order with multiplier 31, and reading an unset imgUrl or
     * name throws.
     */
    override fun hashCode(): Int =
            (((this.giftId.hashCode() * 31 + (this.imgUrl?.hashCode() ?: 0)) * 31 + (this.name?.hashCode()
                    ?: 0)) * 31 + this.num.hashCode())

    override fun toString(): String = "UserReceiveEntity(giftId=${this.giftId}, imgUrl=${this.imgUrl}, name=${this.name}, num=${this.num})"
}
