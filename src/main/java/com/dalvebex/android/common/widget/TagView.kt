/*
 * A text view that swaps its text color and background drawable between two configured pairs
 * whenever checked is assigned. The colors and drawable resources come from the TagViewLayout
 * styleable in applyAttributes, which falls back to white, color_666666 and the two flowlayout tag
 * shapes. Only the attribute constructors read them; the context-only constructor leaves all four
 * at 0. resetState clears the text and shows the unchosen tag shape.
 */
package com.dalvebex.android.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dalvebex.android.common.R
import com.dalvebex.android.common.utils.ResourceUtil

class TagView : AppCompatTextView {

    var chooseColor = 0
    var disChooseColor = 0
    var chooseBackground = 0
    var defaultBackground = 0

    /**
     * Assigning true applies chooseColor and chooseBackground, and false applies disChooseColor
     * and defaultBackground. The setter runs on every assignment, even when the value does not
     * change.
     */
    var checked: Boolean = false
        set(value) {
            field = value
            if (field) {
                setTextColor(chooseColor)
                setBackgroundResource(chooseBackground)
            } else {
                setTextColor(disChooseColor)
                setBackgroundResource(defaultBackground)
            }
        }

    constructor(context: Context) : super(context) {
        resetState()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(attrs)
    }

    fun applyAttributes(attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TagViewLayout)
        chooseColor = ta.getColor(R.styleable.TagViewLayout_chooseColor, Color.WHITE)
        disChooseColor =
                ta.getColor(R.styleable.TagViewLayout_disChooseColor, ResourceUtil.getColor(R.color.color_666666))
        chooseBackground =
                ta.getResourceId(R.styleable.TagViewLayout_chooseBackground, R.drawable.bg_flowlayout_tag_choose_shape)
        defaultBackground = ta.getResourceId(
            R.styleable.TagViewLayout_defaultBackground,
            R.drawable.bg_flowlayout_tag_unchoose_shape
        )
        resetState()
        // Recycling comes last because the TypedArray cannot be read once it is returned to the
        // pool.
        ta.recycle()
    }

    fun resetState() {
        text = ""
        setBackgroundResource(R.drawable.bg_flowlayout_tag_unchoose_shape)
    }
}
