/*
 * Fills one list row for a SingleTeamMessage. convert builds a gray description from age, height
 * and work city with light separators, then sets the nickname and match count and loads the
 * avatar. The row tap opens the user's profile, and the more button hands the entity to an
 * optional SingleTeamClickListener.
 */
package com.dalvebex.android.message.view.adapter.delegate

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.common.utils.StringDesignUtil
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.model.bean.SingleTeamMessage
import java.util.ArrayList

/**
 * 我的单身团
 */
class SingleTeamMessageDelegate(context: Context, private val clickListener: SingleTeamClickListener?) : ItemViewDelegate<IMessage> {
    override fun getItemLayoutId(): Int {
        return R.layout.adapter_item_single_group_message
    }

    override fun isForViewType(item: IMessage, position: Int): Boolean {
        return item is SingleTeamMessage
    }

    override fun convert(holder: ViewHolder, entity: IMessage, position: Int) {
        if (entity is SingleTeamMessage) {
            // Resets the base color on the recycled view before the colored text is applied.
            holder.getView<TextView>(R.id.tvDes).setTextColor(ResourceUtil.getColor(R.color.color_999999))
            // Parallel lists: the text segment at index i is drawn in the color at index i, so
            // every add to one list needs a matching add to the other.
            val textList: MutableList<String> = ArrayList()
            val textColorList: MutableList<Int> = ArrayList()
            // Zero or less counts as missing and is skipped. Age 25, height 170 and city Xi'an
            // give 25 I 170cm I Xi'an; with age 0 the text is 170cm I Xi'an.
            if (entity.age > 0) {
                textList.add(entity.age.toString())
                textColorList.add(ResourceUtil.getColor(R.color.color_999999))
                textList.add(" I ")
                textColorList.add(ResourceUtil.getColor(R.color.color_d8d8d8))
            }
            if (entity.height > 0) {
                textList.add(entity.height.toString() + "cm")
                textColorList.add(ResourceUtil.getColor(R.color.color_999999))
                textList.add(" I ")
                textColorList.add(ResourceUtil.getColor(R.color.color_d8d8d8))
            }
            if (!TextUtils.isEmpty(entity.workcityStr)) {
                textList.add(entity.workcityStr.toString())
                textColorList.add(ResourceUtil.getColor(R.color.color_999999))
            }
            holder.getView<TextView>(R.id.tvDes).text = StringDesignUtil.buildColoredTextFromList(textList, textColorList)
            // A matchTimes of 3 shows as 相3次 in tvLordNumbers.
            holder.setText(R.id.tvTitle, entity.nickName)

                .setText(R.id.tvLordNumbers, "相" + entity.matchTimes + "次 ")
            // Uses loadAvatar with no gender, cropped to a 55dp square in pixels.
            ImageLoaderUtil.loadAvatar(holder.getView<ImageView>(R.id.ivIcon),
                    PhotoUrlUtils.cropSquare(entity.avatar, ScreenUtils.dpToPx(55f)))
            holder.itemView.setOnClickListener {
                ActivitySwitchUtils.openOtherProfileSimple(entity.userId, entity.userSid, 15)
            }
            // The listener is nullable, so without one the button tap does nothing.
            holder.getView<View>(R.id.iv_more).clickWithTrigger {
                clickListener?.onTeamClick(entity)
            }
        }
    }

    interface SingleTeamClickListener {
        fun onTeamClick(message: SingleTeamMessage)
    }
}
