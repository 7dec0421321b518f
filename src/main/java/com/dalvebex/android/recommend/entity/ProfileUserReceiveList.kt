/*
 * ProfileUserReceiveList is the profile row (viewType 7) for received gifts, with gender and the
 * guard rank user. Equality and hashing cover all three fields, and the gift lists compare element
 * by element.
 */
package com.dalvebex.android.recommend.entity

class ProfileUserReceiveList(
        var gender: Int,
        val list: MutableList<UserReceiveEntity>?,
        val guardRankUserResult: GuardRankUser?
) : ProfileEntity() {
    init {
        viewType = 7
    }

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is ProfileUserReceiveList) if (this.gender == other.gender && this.list == other.list &&
                    this.guardRankUserResult == other.guardRankUserResult) return true
            return false
        }
        return true
    }


    /**
     * The hash uses the same field order as equals with multiplier 31, and a null list or
     * guardRankUserResult adds 0.
     */
    override fun hashCode(): Int = ((this.gender.hashCode() * 31 + (this.list?.hashCode() ?: 0)) * 31 + (this.guardRankUserResult?.hashCode() ?: 0))

    override fun toString(): String = "ProfileUserReceiveList(gender=${this.gender}, list=${this.list}, guardRankUserResult=${this.guardRankUserResult})"

}
