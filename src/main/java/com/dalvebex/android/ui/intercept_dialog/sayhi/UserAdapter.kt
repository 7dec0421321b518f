/*
 * Shows User rows with an avatar, a nickname and a check mark in a RecyclerView, and each row
 * toggles its own selection. Assigning users swaps the list and redraws every row. Selection is
 * written back into each User, so the caller's list reflects it.
 */
package com.dalvebex.android.ui.intercept_dialog.sayhi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.R
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_say_hi_user_item.*

class UserAdapter : RecyclerView.Adapter<UserAdapter.Holder>() {

    private var items = ArrayList<User>()

    var users: ArrayList<User>
        get() = items
        set(value) {
            // Keeps the given list itself rather than a copy, so toggles change the caller's User
            // objects.
            items = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_say_hi_user_item, parent, false)
        return Holder(view)
    }

    override fun getItemCount() = items.size

    class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(user: User) {
            ImageLoaderUtil.loadAvatar(iv_avatar, user.avatarURL)
            tv_nickname.text = user.nickname
            setCheckVisible(user.isChecked())
            // The listener is reattached on every bind, so a recycled holder toggles the user now
            // bound to it. Because null reads as checked, the first tap sets checked to false and
            // hides the mark.
            itemView.clickWithTrigger {
                user.checked = !user.isChecked()
                setCheckVisible(user.isChecked())
            }
        }

        fun setCheckVisible(visible: Boolean) {
            iv_check.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
