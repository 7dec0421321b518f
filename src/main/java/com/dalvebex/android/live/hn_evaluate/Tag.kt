/*
 * A tag with a numeric id and display text. equals and hashCode compare both, while
 * getEqualityFields reports only the id as a string.
 */
package com.dalvebex.android.live.hn_evaluate

import com.talreren.network.entity.BaseEntity

class Tag : BaseEntity() {
    override fun getEqualityFields(): Array<String> {
        return arrayOf(tagId.toString())
    }

    var tagId = 0
    lateinit var text: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tag) return false
        if (tagId != other.tagId) return false
        if (text != other.text) return false
        return true
    }

    override fun hashCode(): Int {
        // For example, tagId 2 with text "a" hashes to 31 * 2 + 97 = 159.
        var result = tagId
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "Tag(tagId=$tagId, text=$text)"
    }


}
