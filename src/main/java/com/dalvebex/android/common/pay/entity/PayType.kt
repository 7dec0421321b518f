/*
 * Holds one payment option (code, type, title, description and whether it starts selected) and
 * gives it value semantics: equals, hashCode and toString all cover the same five fields, so two
 * options with matching fields compare equal and hash alike.
 */
package com.dalvebex.android.common.pay.entity

import com.talreren.network.entity.BaseEntity

class PayType(
    var code: Int = 0,
    var type: Int = 0,
    var title: String = "",
    var desc: String = "",
    var defaultSelected: Boolean = false
) : BaseEntity() {

    override fun getEqualityFields(): Array<String>? {
        return null
    }

    override fun equals(other: Any?) = if (this !== other) {
        other is PayType &&
                this.code == other.code &&
                this.type == other.type &&
                this.title == other.title &&
                this.desc == other.desc &&
                this.defaultSelected == other.defaultSelected
    } else {
        true
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + desc.hashCode()
        // The boolean is folded in as 1 or 0, so two options that differ only in defaultSelected
        // get different hashes.
        result = 31 * result + (if (defaultSelected) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PayType(code=$code, type=$type, title=$title, desc=$desc, defaultSelected=$defaultSelected)"
    }
}
