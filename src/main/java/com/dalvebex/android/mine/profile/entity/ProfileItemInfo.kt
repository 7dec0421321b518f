/*
 * A mutable, serializable data holder for one profile item, where every field defaults to zero, an
 * empty string or false.
 */
package com.dalvebex.android.mine.profile.entity

import java.io.Serializable

class ProfileItemInfo(
    var id: Int = 0,
    var title: String = "",
    var content: String = "",
    var isEditMode: Boolean = false,
    var contentHint: String = "",
    var edtSuffix: String = "",
    var contentCode: Int = 0,
    var contentCode2: Int = 0
) : Serializable {

    companion object {
        /**
         * Serialization matches this declared ID against the stream, so changing it makes
         * previously serialized instances fail to deserialize.
         */
        const val serialVersionUID = 2005653867139189237L
    }
}
