/*
 * One satisfaction level the user can pick, with its label, description, image, required flag and
 * tags.
 */
package com.dalvebex.android.ui.hn_evaluate

import com.talreren.network.entity.BaseEntity

data class SatisfyLevel(
    val levelId: Int = 0,
    val text: String? = null,
    val desc: String? = null,
    val imageUrl: String? = null,
    val required: Boolean = false,
    val tags: List<Tag>? = null

) : BaseEntity() {
    /**
     * Keyed by levelId as text, e.g. level 3 gives "3" and the default 0 gives "0".
     */
    override fun uniqueKeys(): Array<String> = arrayOf(levelId.toString())
}
