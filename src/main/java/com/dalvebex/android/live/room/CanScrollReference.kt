/*
 * Wraps a RoomActivity as a no-argument Boolean function. Invoking it calls that activity's
 * canScroll(), and the owner, name and signature members describe that member for reflection.
 */
package com.dalvebex.android.live.room

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

class CanScrollReference(activity: RoomActivity) : FunctionReference(0, activity), () -> Boolean {
    override fun getOwner(): KDeclarationContainer {
        return RoomActivity::class
    }

    override val name: String
        get() = "canScroll"

    override fun getSignature(): String {
        return "canScroll()Z"
    }

    override fun invoke(): Boolean {
        return (receiver as RoomActivity).canScroll()
    }
}
