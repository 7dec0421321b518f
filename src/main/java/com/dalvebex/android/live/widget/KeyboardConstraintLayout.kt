/*
 * Reports soft-keyboard visibility to keyboardListener by comparing each new height with the
 * height recorded at the first layout.
 */
package com.dalvebex.android.live.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class KeyboardConstraintLayout : ConstraintLayout {

    private var keyboardShowing = false
    private var lastHeight = 0
    var keyboardListener: KeyboardListener? = null


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Changes the stored state without notifying the listener.
     */
    fun setKeyboardShowing(showing: Boolean) {
        keyboardShowing = showing
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // An old height of 0 means this is the first size pass, and that height becomes the
        // baseline for a hidden keyboard.
        if (oldh == 0) {
            lastHeight = h
            return
        }
        // 高度回到初始值时认为键盘已收起
        if (h == lastHeight && keyboardShowing) {
            // A return to the baseline height while the state is showing counts as the keyboard
            // closing.
            keyboardShowing = false
            keyboardListener?.onKeyboardVisibilityChanged(keyboardShowing)
            return
        }
        // Any other size change while the state is not showing counts as the keyboard opening, so
        // the listener fires once for each transition.
        if (!keyboardShowing) {
            keyboardShowing = true
            keyboardListener?.onKeyboardVisibilityChanged(keyboardShowing)
        }
    }
}
