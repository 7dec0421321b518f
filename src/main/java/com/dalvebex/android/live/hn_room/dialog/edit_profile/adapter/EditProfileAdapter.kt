/*
 * A RecyclerView adapter that shows profile-editing rows in two layouts: a free-text remark editor
 * for the item whose id is 5, and a tappable row for every other item. setItems swaps in the list
 * and redraws everything. getItemViewType picks the layout, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder hands the item to that holder's bind. Both holders report
 * user actions through the optional itemClickListener, and nothing is reported when it is null.
 */
package com.dalvebex.android.live.hn_room.dialog.edit_profile.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.LengthControlEditText
import com.dalvebex.android.live.R
import com.dalvebex.android.live.hn_room.dialog.edit_profile.entity.ProfileItemInfo
import com.talreren.base.util.DensityUtils

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.hn_edit_profile_item.*
import kotlinx.android.synthetic.main.hn_edit_profile_item_remark.*

class EditProfileAdapter(
    val itemClickListener: OnItemClickListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: MutableList<ProfileItemInfo> = mutableListOf()

    fun setItems(data:MutableList<ProfileItemInfo>){
        // Keeps the caller's list by reference, so later changes the caller makes to it appear
        // only after another notify.
        items = data
        notifyDataSetChanged()
    }

    // The item with id 5 is the remark field
    override fun getItemViewType(position: Int): Int = when (items[position].id != 5) {
        false -> TYPE_REMARK
        true -> TYPE_PROFILE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // TYPE_REMARK gets the remark layout, and any other view type falls through to the
            // profile row.
            TYPE_REMARK -> RemarkHolder(
                inflater.inflate(
                R.layout.hn_edit_profile_item_remark,
                parent,
                false))
            else -> ProfileHolder(inflater.inflate(
                R.layout.hn_edit_profile_item,
                parent,
                false))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder binds the same item type, so the cast-by-check only selects which layout's
        // bind runs.
        if (holder is ProfileHolder) holder.bind(items[position])
        else if (holder is RemarkHolder) holder.bind(items[position])
    }

    inner class RemarkHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bind(item: ProfileItemInfo) {
            // Caps the remark input at 100 and is reapplied on every bind, since holders are
            // recycled.
            et_remark.setMaxLength(100)
            // Every touch event, not just a tap, calls onEditCancelled. Returning false leaves the
            // event unconsumed, so the field still handles it and can take focus.
            et_remark.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    itemClickListener?.onEditCancelled()
                    return false
                }

            })
            et_remark.setOnEditTextContentChangeListener(object : LengthControlEditText.OnEditTextContentChangeListener {
                override fun onContentChanged(charSequence: String) {
                    // The listener closes over the item from this bind, so a recycled holder
                    // reports the id of the row it currently shows.
                    itemClickListener?.onProfileItemValueChanged(item.id, charSequence)
                }
            })
            et_remark.setText(item.content)
        }
    }

    inner class ProfileHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bind(item: ProfileItemInfo) {
            item_profile.tag = item.id
            item_profile.setTitleText(item.title)
            // A code other than -1 in either slot means a value is set, so the content shows as
            // real text. For example, contentCode 3 with contentCode2 -1 takes this branch.
            if (item.contentCode != -1 || item.contentCode2 != -1) {
                item_profile.setContentText(item.content)
            } else {
                // Nothing chosen yet: show the content as a hint unless it reads "no limit"
                if (!TextUtils.equals(item.content, itemView.context.getString(R.string.no_limit))) {
                    if (item.content.isEmpty()) {
                        item_profile.setContentTextHint(R.string.please_select)
                    } else {
                        item_profile.setContentTextHint(item.content)
                    }
                    // Clears text a recycled row may still hold, so only the hint shows.
                    item_profile.setContentText("")
                } else {
                    item_profile.setContentText(item.content)
                }
            }

            // Rebound on each bind so the click carries this row's item rather than a recycled
            // one.
            item_profile.clickWithTrigger {
                itemClickListener?.onProfileItemClick(item.id, item)
            }
            item_profile.setEditMode(false)

            // An id of -1 marks a section title row
            if (item.id == -1){
                item_profile.setClickable(false)
                item_profile.setTitleTextColor(R.color.black)
                item_profile.setTitleStyleBold(true)
                (item_profile.layoutParams as RecyclerView.LayoutParams).height = DensityUtils.dp2px(BaseApplication.getAppContext(),53f)
                item_profile.setContentTextVisible(View.GONE)
                item_profile.setArrowIconVisible(View.GONE)
            }else {
                // Both branches set every property because a recycled title row must be fully
                // reset to a normal row, and the reverse.
                item_profile.setClickable(true)
                item_profile.setTitleTextColor(R.color.color_999999)
                item_profile.setTitleStyleBold(false)
                (item_profile.layoutParams as RecyclerView.LayoutParams).height = DensityUtils.dp2px(BaseApplication.getAppContext(),44f)
                item_profile.setContentTextVisible(View.VISIBLE)
                item_profile.setArrowIconVisible(View.VISIBLE)
            }
        }
    }

    companion object{
        const val TYPE_REMARK = 2
        const val TYPE_PROFILE = 1
    }
}
