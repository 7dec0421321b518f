/*
 * Renders one friend-application row. isForViewType claims only ApplyToMyFriendMessage items, and
 * convert binds each one into the layout from getItemLayoutId. Two gender tag drawables are loaded
 * and sized once in init and then shared by every row this delegate binds. convert fills in the
 * nickname, age tag, fixed tip text, time, avatar, agree button and label icon, and the agree
 * button forwards clicks to the ApplyToMyFriendClickListener given at construction.
 */
package com.dalvebex.android.message.view.adapter.delegate

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import com.dalvebex.android.common.entity.ConfigFlagEntity
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.ApplyToMyFriendMessage
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.view.widget.MessageLabelView
import com.dalvebex.android.message.view.widget.NickNameLabelView
import com.talreren.base.util.ViewsUtil

class ApplyToMyFriendMessageDelegate(
    context: Context,
    private var listener: ApplyToMyFriendClickListener
) : ItemViewDelegate<IMessage> {

    /**
     * Loaded once per delegate instance and reused for every bound row, rather than fetched again
     * on each convert.
     */
    private val maleTagDrawable: Drawable
    private val femaleTagDrawable: Drawable

    init {
        this.maleTagDrawable =
            ResourceUtil.getDrawable(R.drawable.icon_message_tagmale)
        this.femaleTagDrawable =
            ResourceUtil.getDrawable(R.drawable.icon_message_tagfemale)
        // setCompoundDrawables draws a drawable at its current bounds, so without these setBounds
        // calls the tags would keep empty bounds and not show. The minimum size is used as the
        // drawn size.
        maleTagDrawable.setBounds(
            0,
            0,
            maleTagDrawable.getMinimumWidth(),
            maleTagDrawable.getMinimumHeight()
        )
        femaleTagDrawable.setBounds(
            0,
            0,
            femaleTagDrawable.getMinimumWidth(),
            femaleTagDrawable.getMinimumHeight()
        )
    }

    override fun getItemLayoutId(): Int {
        return R.layout.adapter_item_apply_to_my_friend_message;
    }

    override fun isForViewType(item: IMessage, position: Int): Boolean {
        return item is ApplyToMyFriendMessage
    }

    override fun convert(holder: ViewHolder, entity: IMessage, position: Int) {
        // Items of any other IMessage type are ignored, so a mismatched call leaves the recycled
        // views unchanged.
        if (entity is ApplyToMyFriendMessage) {
            val titleView = holder.getView<NickNameLabelView>(R.id.tvTitle)
            titleView.setNickName(entity.nickname, false, false)
            val ageTv = holder.getView<TextView>(R.id.tvAge)
            // Gender 0 selects the male tag with the blue background. Any other value, including
            // unexpected ones, falls through to the female tag with the red background.
            if (entity.gender == 0) {
                ageTv.setCompoundDrawables(maleTagDrawable, null, null, null)
                ageTv.setBackgroundResource(R.drawable.bg_apply_to_my_friend_blue_style)

            } else {
                ageTv.setCompoundDrawables(femaleTagDrawable, null, null, null)
                ageTv.setBackgroundResource(R.drawable.bg_apply_to_my_friend_red_style_small)
            }

            holder.apply {
                setText(R.id.tvAge, entity.age.toString())
                setText(
                    R.id.ivMessageShortcut,
                    ResourceUtil.getString(R.string.apply_to_my_friends_tips)
                )
                setText(R.id.tvTime, entity.timeDesc)

                ImageLoaderUtil.loadCircleAvatar(
                    getView<ImageView>(R.id.ivIcon),
                    entity.avatarURL,
                    entity.gender
                )
                val agreeTextView = getView<TextView>(R.id.tvAgreeClick)
                // Both branches set the background, text colour and text, so a recycled row never
                // keeps the previous item's button state.
                if (entity.isAgree) {
                    agreeTextView.setBackgroundResource(R.drawable.bg_apply_to_my_friend_white_style)
                    agreeTextView.setTextColor(ResourceUtil.getColor(R.color.color_999999))
                    agreeTextView.setText(R.string.has_agree)
                } else {
                    agreeTextView.setBackgroundResource(R.drawable.bg_apply_to_my_friend_red_style)

                    agreeTextView.setTextColor(ResourceUtil.getColor(R.color.white))
                    agreeTextView.setText(R.string.agree)
                }
                // The listener is replaced on every bind. The check reads isAgree at click time,
                // so once the entity is marked agreed the click is ignored even if the row has not
                // yet been rebound.
                ViewsUtil.setThrottledClickListener(agreeTextView) {
                    if (!entity.isAgree) {
                        listener?.onAgreeClick(entity)
                    }
                }


                getView<MessageLabelView>(R.id.message_label_view).apply {
                    // Icons are cleared first because the view may be recycled. The type-2 flag
                    // wins over type-1: if both are enabled, only the gender icon built from grade
                    // and gender is added, and with neither flag no icon appears.
                    clearIcons()
                    val list = entity.flagList
                    if (ConfigFlagEntity.hasType2Enabled(list)) {
                        addGenderIcon(entity.grade, entity.gender)
                    } else if (ConfigFlagEntity.hasType1Enabled(list)) {
                        addVipIcon()
                    }
                }
            }
        }
    }

    interface ApplyToMyFriendClickListener {
        fun onAgreeClick(message: ApplyToMyFriendMessage)
    }
}
