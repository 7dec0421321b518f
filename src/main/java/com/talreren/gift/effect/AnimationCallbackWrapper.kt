/*
 * Forwards one animation-end event to an optional delegate. It clears all callbacks registered on
 * the drawable, then drops the delegate so later ends reach nothing.
 */
package com.talreren.gift.effect

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

class AnimationCallbackWrapper(var delegate: Animatable2Compat.AnimationCallback?) : Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable?) {
        super.onAnimationEnd(drawable)
        (drawable as Animatable2Compat).clearAnimationCallbacks()
        delegate?.onAnimationEnd(drawable)
        delegate = null
    }
}
