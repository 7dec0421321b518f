/*
 * Holds the list of noble icon URLs from the static config response, and reports no equality
 * fields.
 */
package com.dalvebex.android.common.manager

import com.talreren.network.entity.BaseEntity

class StaticConfigEntity(val nobleIcons: List<String>? = null) : BaseEntity() {
    override fun getEqualityFields(): Array<out String>? {
        return null
    }
}
