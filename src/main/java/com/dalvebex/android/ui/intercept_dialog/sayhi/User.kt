/*
 * Carries one user's profile fields and a nullable checked flag that the adapter toggles, with
 * userSid as the sole equality field given to BaseEntity.
 */
package com.dalvebex.android.ui.intercept_dialog.sayhi

import com.talreren.network.entity.BaseEntity

data class User(
    var avatarURL: String = "",
    var gender: Int = 0,
    var nickname: String = "",
    var score: Int = 0,
    var userId: Long = 0L,
    var userSid: String = "",
    var checked: Boolean? = null
) : BaseEntity() {
    override fun getEqualityFields(): Array<String> = arrayOf(userSid)

    // An unset selection counts as checked
    fun isChecked(): Boolean {
        // The first toggle turns null into false.
        return checked ?: true
    }
}
