/*
 * Binds an ordinary member row in the group member list and handles removing that member. convert
 * fills the name, avatar, a colored age/height/city line and a gender icon. It shows the remove
 * button to the group owner and sends taps to the profile or to removeMember. By default
 * removeMember opens a dialog whose confirm button asks the hosting GroupMemberListActivity to
 * kick the user. Both the owner check and the kick run only when context is that activity.
 */
package com.dalvebex.android.message.view.adapter.delegate

import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.common.utils.StringDesignUtil
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.IGroupMemberMessage
import com.dalvebex.android.message.model.bean.UserEntity
import com.dalvebex.android.message.ui.aty.GroupMemberListActivity
import java.util.ArrayList

/**
 * 普通成员
 */
open class GroupMemberItemViewDelegate(val context: Context) : ItemViewDelegate<IGroupMemberMessage> {

    override fun isForViewType(item: IGroupMemberMessage, position: Int) = item is UserEntity

    override fun getItemLayoutId(): Int = R.layout.adapter_item_owner_member_item_delegate

    override fun convert(holder: ViewHolder, entity: IGroupMemberMessage, position: Int) {
        if (entity is UserEntity) {
            holder.setText(R.id.tvName, entity.nickname)

            ImageLoaderUtil.loadAvatar(
                holder.getView<ImageView>(R.id.ivAvathor),
                PhotoUrlUtils.cropSquare(entity.avatar, ScreenUtils.dpToPx(55f))
            )

            // textList and colorList stay parallel: every segment is added together with its
            // color, so index i of one pairs with index i of the other when
            // buildColoredTextFromList builds the text.
            var textList = ArrayList<String>()
            var colorList = ArrayList<Int>()

            if (entity.age > 0) {
                textList.add("${entity.age}")
                colorList.add(ResourceUtil.getColor(R.color.color_999999))
                textList.add(" I ")
                colorList.add(ResourceUtil.getColor(R.color.color_d8d8d8))
            }

            if (entity.height > 0) {
                textList.add("${entity.height}cm")
                colorList.add(ResourceUtil.getColor(R.color.color_999999))
                textList.add(" I ")
                colorList.add(ResourceUtil.getColor(R.color.color_d8d8d8))
            }

            if (!entity.workcityStr.isNullOrEmpty()) {
                textList.add("${entity.workcityStr}")
                colorList.add(ResourceUtil.getColor(R.color.color_999999))
            }
            holder.getView<TextView>(R.id.tvDes).text =
                    StringDesignUtil.buildColoredTextFromList(textList, colorList)

            // Only gender 0 gets the male icon, and any other value shows the female icon.
            if (entity.gender == 0) {
                holder.setImageRes(R.id.ivSex, R.drawable.icon_male)
            } else {
                holder.setImageRes(R.id.ivSex, R.drawable.icon_female)
            }

            if (context is GroupMemberListActivity) {
                // Compares the activity's owner id with the signed-in account, so only the group
                // owner sees the remove control.
                if (context.mOwnerId == AccountManager.getInstance().userId) {
                    holder.setVisible(R.id.tvRemove)
                } else {
                    holder.setInvisible(R.id.tvRemove)
                }
            }

            // This listener is set even when the button is hidden. It captures this entity and
            // position and is replaced on each bind.
            holder.getView<TextView>(R.id.tvRemove).setOnClickListener {
                removeMember(entity, position)
            }

            holder.itemView.setOnClickListener {
                ActivitySwitchUtils.openOtherProfileSimple(
                    entity.userId,
                    entity.userSid,
                    8
                )
            }
        }
    }

    /**
     * Open so a subclass can change what removal does. The default goes through the confirmation
     * dialog.
     */
    open fun removeMember(entity: UserEntity, position: Int) {
        showQuitGroupDialog(entity.userId, position)
    }

    fun showQuitGroupDialog(userId: Long, position: Int) {
        val dialogConfig = DialogConfig()
        dialogConfig.context = context
        dialogConfig.content = "确定移除该成员吗？"
        dialogConfig.leftBtnText = context.getString(R.string.cancel)
        dialogConfig.leftBtnClickListener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }
        dialogConfig.rightBtnText = context.getString(R.string.sure)
        // Dismisses the dialog first, then requests the kick. The request is made only when
        // context is GroupMemberListActivity.
        dialogConfig.rightBtnClickListener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            if (context is GroupMemberListActivity) {
                context.requestKickMember(userId)
            }
        }
        ZADialogUtils.createDialog(dialogConfig).show()
    }

}
