/*
 * Lists users as rows with an avatar, a name and a checkbox, and tracks one selected user that
 * callers read from selectedUser and selectedUserId. setUsers replaces the list. Each bind checks
 * the row whose id matches the selection and, while nothing is selected, adopts the bound row. A
 * click on a row or its checkbox updates the selection and rebinds every row, so at most one
 * checkbox stays checked.
 */
package com.dalvebex.android.live.hn_room.dialog.set_couple

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LiveUser
import com.talreren.base.util.DensityUtils

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.hn_couple_dialog_item.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class CoupleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var users: List<LiveUser> = ArrayList()
    /**
     * 0 means nothing is selected yet, and the first row bound then becomes the selection.
     */
    var selectedUserId: Long = 0
    var selectedUser: LiveUser? = null

    /**
     * This is the avatar edge in pixels (55dp), computed once and used to request a square crop of
     * that size.
     */
    private val avatarSize = DensityUtils.dp2px(BaseApplication.getAppContext(), 55f)

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        return UserHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.hn_couple_dialog_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        if (holder is UserHolder) {
            holder.bind(users[position])
        }
    }

    inner class UserHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
            LayoutContainer {

        fun bind(item: LiveUser) {

            ImageLoaderUtil.loadAvatar(iv_avatar,
                    PhotoUrlUtils.cropSquare(item.avatarURL, avatarSize))

            tv_name.text = item.nickname


            // With no selection yet (0), the bound user becomes the selected one
            if (item.userId == selectedUserId || selectedUserId == 0L) {
                selectedUser = item
                selectedUserId = item.userId
                cb_sel.isChecked = true
            }else{
                // If selectedUserId is nonzero and missing from the current list, every row stays
                // unchecked.
                cb_sel.isChecked = false
            }

            // Rebinding all rows after a click unchecks the row selected before; the listener is
            // set again on every bind, so it always refers to the row's current item.
            itemView.onClick {
                selectedUser = item
                selectedUserId = item.userId
                notifyDataSetChanged()
            }

            // A tap on the checkbox selects its user rather than toggling, and the rebind restores
            // the checked state from selectedUserId.
            cb_sel.onClick {
                selectedUser = item
                selectedUserId = item.userId
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The caller's list is kept by reference, and selectedUserId is not reset, so an earlier
     * selection carries over when that user appears in the new list.
     */
    fun setUsers(data: List<LiveUser>) {
        users = data
        notifyDataSetChanged()
    }

}
