/*
 * Supplies a no-argument Boolean condition that reads SwitchesManager's isRoomUpAndDown switch.
 */
package com.dalvebex.android.live.room

import com.dalvebex.android.common.manager.SwitchesManager

object AudienceEndPageCondition : () -> Boolean {
    override fun invoke(): Boolean {
        return SwitchesManager.getInstance().isRoomUpAndDown
    }
}
