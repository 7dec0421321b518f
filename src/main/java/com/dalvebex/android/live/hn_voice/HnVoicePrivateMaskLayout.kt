/*
 * A voice version of the mask layout. After the base setup it gives the two waiting panels
 * mirrored side margins and sets the male and female waiting images.
 */
package com.dalvebex.android.live.hn_voice

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.dalvebex.android.common.utils.ext.dp13
import com.dalvebex.android.common.utils.ext.dp32
import com.dalvebex.android.live.R
import com.dalvebex.android.live.hn_room.HnMaskLayout

class HnVoicePrivateMaskLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HnMaskLayout(context, attrs, defStyleAttr) {

    override fun initViews() {
        super.initViews()
        // The margins match the voice seat columns: the first panel gets dp32 on the left and dp13
        // on the right, and the second panel the reverse.
        setMargins(layoutWaitMir1, dp32, dp13)
        setMargins(layoutWaitMir2, dp13, dp32)
        setLeftWaitImage(R.drawable.bg_xiangqin_private_voice_male)
        setRightWaitImage(R.drawable.bg_xiangqin_private_voice_female)

    }

    /**
     * Only views with MarginLayoutParams change and others are left as they are; reassigning
     * layoutParams makes the view request a new layout.
     */
    private fun setMargins(v: View, start: Int, end: Int) {
        // 获取 View 的 LayoutParams
        val params = v.layoutParams as? ViewGroup.MarginLayoutParams
        // 设置左右边距
        params?.apply {
            leftMargin = start
            rightMargin = end

            // 应用新的 LayoutParams
            v.layoutParams = this
        }
    }

}
