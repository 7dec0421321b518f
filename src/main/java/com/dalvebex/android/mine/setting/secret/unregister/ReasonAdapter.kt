/*
 * Lists unregister reasons as single-choice checkable rows and tells the owner the current choice
 * through onChecked. The adapter keeps its own copy of the reasons. Selection lives in each
 * LogoutReason's selected flag, which binding reads back after every click.
 */
package com.dalvebex.android.mine.setting.secret.unregister

import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckedTextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.utils.ext.dp10
import com.dalvebex.android.common.utils.ext.dp20
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.setting.secret.unregister.entity.LogoutReason

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent

/**
 * 具体原因页adapter
 */
class ReasonAdapter(val onChecked: (reason: LogoutReason?) -> Unit) : RecyclerView.Adapter<ReasonAdapter.Holder>() {
    /**
     * Backing list; setReasons replaces its whole content and redraws.
     */
    val data = ArrayList<LogoutReason>()

    override fun getItemCount(): Int {
        return data.size
    }

    fun setReasons(value: List<LogoutReason>) {
        data.clear()
        data.addAll(value)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.checkedView.apply {
            tag = item.id
            text = item.mean
            isChecked = item.selected
            // Toggles the tapped row, then clears every row with a different id and redraws all
            // rows. For example, with A selected, tapping B gives B true, A false and
            // onChecked(B). Tapping B again leaves nothing selected, so onChecked gets null.
            onClick {
                toggle()
                item.selected = isChecked
                // Matching is by id, so rows that share the tapped row's id are not cleared.
                val otherReason = data.filter {
                    it.id != item.id
                }
                otherReason.forEach {
                    it.selected = false
                }
                notifyDataSetChanged()
                onChecked(data.find { it.selected == true })
            }
        }
    }

    /**
     * Rows are built in code with no layout file: full-width, bold 15sp text with a selector icon
     * on the left.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            CheckedTextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
                gravity = Gravity.CENTER_VERTICAL
                paint.apply {
                    isFakeBoldText = true
                }
                textSize = 15f
                textColorResource = R.color.color_333333
                compoundDrawablePadding = dp10
                val drawable = ContextCompat.getDrawable(context, R.drawable.icon_check_selector)
                // Bounds are needed for setCompoundDrawables; a 20dp square here.
                drawable?.setBounds(0, 0, dp20, dp20)
                setCompoundDrawables(drawable, null, null, null)
            }
        )
    }

    inner class Holder(val checkedView: CheckedTextView) : RecyclerView.ViewHolder(checkedView)
}
