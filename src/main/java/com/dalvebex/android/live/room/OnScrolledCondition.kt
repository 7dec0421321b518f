/*
 * Supplies a no-argument Boolean condition that always returns false.
 */
package com.dalvebex.android.live.room

object OnScrolledCondition : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
