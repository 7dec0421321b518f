package com.dalvebex.android.ui.intercept_dialog.sayhi

import com.talreren.network.entity.BaseEntity

/**
 * Say-hi recommendation data: the tip "content" and the recommended users in "list".
 */
data class Data(
        var content: String,
        var list: ArrayList<User>
) : BaseEntity() {

    /**
     * Data defines no key fields, so it returns an empty array.
     */
    override fun getEqualityFields(): Array<String> = arrayOf()
}
