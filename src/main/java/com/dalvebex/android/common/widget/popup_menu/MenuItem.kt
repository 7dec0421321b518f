/*
 * A menu entry whose equality and hash depend only on id, so items with the same id but different
 * content count as equal.
 */
package com.dalvebex.android.common.widget.popup_menu

import java.io.Serializable

data class MenuItem(val id: Int = 0, val content: String = "") : Serializable {
    override fun equals(other: Any?): Boolean {
        other ?: return false
        if (other !is MenuItem) return false

        return hashCode() == other.hashCode()
    }

    override fun hashCode() = id
}
