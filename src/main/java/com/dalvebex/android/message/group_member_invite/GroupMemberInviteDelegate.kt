/*
 * Binds one InviteUserEntity row of the invite list: name, round avatar, a coloured age, height
 * and province line, gender icon and an invite button. The button's look and click handling follow
 * isInviteStatus. A click on an uninvited row finds GroupMemberInviteActivity through the
 * delegate's context and calls inviteMember. Once the activity marks the user invited and redraws
 * the list, convert runs again and shows the disabled invited state.
 */
package com.dalvebex.android.message.group_member_invite

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.common.utils.StringDesignUtil
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.model.bean.InviteUserEntity
import me.yintaibing.universaldrawable.UniversalDrawableFactory
import org.jetbrains.anko.textColorResource

open class GroupMemberInviteDelegate(private val context: Context) : ItemViewDelegate<IMessage> {

    /**
     * Only InviteUserEntity items match, so any other IMessage type needs a different delegate.
     */
    override fun isForViewType(item: IMessage, position: Int): Boolean {
        return item is InviteUserEntity
    }

    override fun getItemLayoutId(): Int {
        return R.layout.adapter_item_group_member_invite_delegate
    }

    override fun convert(holder: ViewHolder, entity: IMessage, position: Int) {
        if (entity is InviteUserEntity) {
            holder.setText(R.id.tv_name, entity.nickname)
            // The avatar URL is cropped to a 55dp square before loading, and the gender is passed
            // along with it.
            ImageLoaderUtil.loadCircleAvatar(
                    holder.getView<ImageView>(R.id.iv_avatar) as ImageView,
                    PhotoUrlUtils.cropSquare(entity.avatarURL, ScreenUtils.dpToPx(55f)),
                    entity.gender)

            // Parallel lists: each text piece takes the colour at the same index, so both lists
            // must grow together.
            val texts = arrayListOf<String>()
            val colors = arrayListOf<Int>()
            // Each field that is present adds a grey value followed by a lighter " I " separator,
            // and the province comes last with no separator. Example: age 25, height 0 and a
            // province give "25 I " followed by the province; with no age, no height and no
            // province the line is empty.
            if (entity.age > 0) {
                texts.add(entity.age.toString())
                colors.add(ResourceUtil.getColor(R.color.color_999999))
                texts.add(" I ")
                colors.add(ResourceUtil.getColor(R.color.color_d8d8d8))
            }
            if (entity.height > 0) {
                texts.add(entity.height.toString() + "cm")
                colors.add(ResourceUtil.getColor(R.color.color_999999))
                texts.add(" I ")
                colors.add(ResourceUtil.getColor(R.color.color_d8d8d8))
            }
            if (!entity.province.isNullOrEmpty()) {
                texts.add(entity.province?:"")
                colors.add(ResourceUtil.getColor(R.color.color_999999))
            }
            val tvDesc = holder.getView<TextView>(R.id.tv_desc) as TextView
            tvDesc.setText(StringDesignUtil.buildColoredTextFromList(texts, colors))

            // Gender 0 shows the male icon, and any other value shows the female icon.
            if (entity.gender == 0) {
                holder.setImageRes(R.id.iv_gender, R.drawable.icon_male)
            } else {
                holder.setImageRes(R.id.iv_gender, R.drawable.icon_female)
            }

            val btnInvite = holder.getView<TextView>(R.id.btn_invite)
            // Invited rows get a grey outlined button and a null click listener, which clears any
            // listener left on a recycled view.
            if (entity.isInviteStatus()) {
                btnInvite.text = context.getString(R.string.invited)
                btnInvite.textColorResource = R.color.color_999999
                UniversalDrawableFactory.createStateless()
                        .shape(2)
                        .colorStroke(context, R.color.color_999999)
                        .strokeWidth(context, 1f)
                        .asBackground(btnInvite)
                btnInvite.setOnClickListener(null)
            } else {
                // Uninvited rows get a white label on a gradient-filled background.
                btnInvite.text = context.getString(R.string.invite)
                btnInvite.textColorResource = R.color.white
                UniversalDrawableFactory.createStateless()
                        .shape(2)
                        .fillMode(2)
                        .colorGradient(context, R.color.color_fd8e6e, R.color.color_ff2e7f)
                        .asBackground(btnInvite)
                // The click acts only when the context is the invite activity, so the button does
                // nothing on any other host.
                btnInvite.clickWithTrigger {
                    val activity = getContext()
                    if (activity is GroupMemberInviteActivity) {
                        activity.inviteMember(entity.userId)
                    }
                }
            }
        }
    }

    fun getContext() = context
}
