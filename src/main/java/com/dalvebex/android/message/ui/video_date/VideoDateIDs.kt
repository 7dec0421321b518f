/*
 * Serializable holder for a list of object ids, compared and hashed by the list's contents in
 * order, so the same ids in another order are unequal.
 */
package com.dalvebex.android.message.ui.video_date

import java.io.Serializable

class VideoDateIDs(
    val objectIdList: List<Long> = arrayListOf()) : Serializable {
    override fun toString(): String {
        return "VideoDateIDs(objectIdList=$objectIdList)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoDateIDs) return false

        if (objectIdList != other.objectIdList) return false

        return true
    }

    override fun hashCode(): Int {
        return objectIdList.hashCode()
    }
}
