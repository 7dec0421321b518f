/*
 * Binds a blind-date match row that pairs two people, the matcher and the object. convert shows
 * the object's name, age and optional work city, the match time and both avatars, and wires two
 * click targets that open either person's profile. isForViewType claims only BlindDateMessage
 * items, and any other item passed to convert is skipped.
 */
package com.dalvebex.android.message.view.adapter.delegate

import android.content.Context
import android.text.TextUtils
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
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.BlindDateMessage
import com.dalvebex.android.message.model.bean.IMessage
import com.talreren.base.util.ViewsUtil

/**
 * 相亲台
 */
class BlindDateMessageDelegate(context: Context) : ItemViewDelegate<IMessage> {
    override fun getItemLayoutId(): Int {
        return R.layout.adapter_item_blind_date_message
    }

    override fun isForViewType(item: IMessage, position: Int): Boolean {
        return item is BlindDateMessage
    }

    override fun convert(holder: ViewHolder, entity: IMessage, position: Int) {
        if (entity is BlindDateMessage) {
            holder.run {
                // Grey is set on every bind, so the plain-age case never inherits a colour from a
                // recycled row; the city case supplies its own colour for each segment.
                setTextColor(R.id.tvMessageShortcut, ResourceUtil.getColor(R.color.color_999999))
                // With no city, only the age shows, for example "28". With a city the text becomes
                // age, " I ", city, for example "28 I Hangzhou", with the separator in the lighter
                // d8d8d8 colour and both values in 999999.
                if (TextUtils.isEmpty(entity.objectWorkCityStr)) {
                    setText(R.id.tvMessageShortcut, entity.objectAge.toString())
                } else {
                    val contentTextView = getView<TextView>(R.id.tvMessageShortcut);
                    contentTextView.setText(
                        StringDesignUtil.buildColoredText(
                            arrayOf(
                                "${entity.objectAge}",
                                " I ",
                                "${entity.objectWorkCityStr}"
                            ),
                            intArrayOf(
                                ResourceUtil.getColor(R.color.color_999999),
                                ResourceUtil.getColor(R.color.color_d8d8d8),
                                ResourceUtil.getColor(R.color.color_999999)
                            )
                        )
                    )
                }

                setText(R.id.tvTitle, entity.objectName)
                setText(R.id.tvTime, entity.matchTimeStr)
                // Each avatar URL is cropped to a square of 55dp, converted to pixels for the
                // current screen, before loading. ivFemaleIcon shows the matcher and ivMaleIcon
                // shows the object, whatever their actual genders.
                ImageLoaderUtil.loadCircleAvatar(
                    getView<ImageView>(R.id.ivFemaleIcon),
                    PhotoUrlUtils.cropSquare(
                        entity.matcherAvatar,
                        ScreenUtils.dpToPx(55f)
                    ), entity.matcherGender
                )
                ImageLoaderUtil.loadCircleAvatar(
                    getView<ImageView>(R.id.ivMaleIcon),
                    PhotoUrlUtils.cropSquare(
                        entity.objectAvatar,
                        ScreenUtils.dpToPx(55f)
                    ), entity.objectGender
                )
                // Tapping the matcher's avatar opens the matcher's profile, while a tap elsewhere
                // on the row opens the object's profile. Both listeners are replaced on each bind,
                // so they always target the entity currently bound.
                ViewsUtil.setThrottledClickListener(getView(R.id.ivFemaleIcon)) {
                    ActivitySwitchUtils.openOtherProfileSimple(
                        entity.matcherId,
                        entity.matcherSid,
                        5
                    )
                }
                ViewsUtil.setThrottledClickListener(getView(R.id.root_view)) {
                    ActivitySwitchUtils.openOtherProfileSimple(
                        entity.objectId,
                        entity.objectSid,
                        5
                    )
                }
            }
        }
    }
}
