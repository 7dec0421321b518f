/*
 * Describes one satisfaction level in the evaluation form: its id, label, description, image URL,
 * a required flag and the tags listed under it. equals and hashCode cover every field, including
 * the nested Tag list. getEqualityFields gives BaseEntity only the level id as text.
 */
package com.dalvebex.android.live.hn_evaluate

import com.talreren.network.entity.BaseEntity

class SatisfyLevel : BaseEntity() {
    var levelId = 0
    lateinit var text: String
    lateinit var desc: String
    lateinit var imageUrl: String
    var required = false
    lateinit var tags: List<Tag>

    override fun getEqualityFields(): Array<String> {
        return arrayOf(levelId.toString())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SatisfyLevel) return false
        if (levelId != other.levelId) return false
        if (text != other.text) return false
        if (desc != other.desc) return false
        if (imageUrl != other.imageUrl) return false
        if (required != other.required) return false
        if (tags != other.tags) return false
        return true
    }

    override fun hashCode(): Int {
        // Seeds the hash with the int id and folds each field in with the multiplier 31. required
        // adds 1 or 0, so two levels that differ only in that flag still hash differently.
        var result = levelId
        result = 31 * result + text.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + (if (required) 1 else 0)
        result = 31 * result + tags.hashCode()
        return result
    }

    override fun toString(): String {
        return "SatisfyLevel(levelId=$levelId, text=$text, desc=$desc, imageUrl=$imageUrl, required=$required, tags=$tags)"
    }

}
