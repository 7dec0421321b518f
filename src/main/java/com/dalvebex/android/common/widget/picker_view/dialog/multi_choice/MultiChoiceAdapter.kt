/*
 * RecyclerView adapter for a checkbox list in which an item whose key is -1 acts as a select-all
 * entry. Clicking a row flips selection state on the DictionaryBean objects themselves, so the
 * list handed in through items is changed in place and read back by the owning dialog. Both click
 * branches end with a full rebind through notifyDataSetChanged.
 */
package com.dalvebex.android.common.widget.picker_view.dialog.multi_choice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.R
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.pickerview_multi_choice_item.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MultiChoiceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list triggers a full rebind; changing isSelected on existing beans does not,
     * so callers must notify themselves.
     */
    var items: List<DictionaryBean> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.pickerview_multi_choice_item, parent, false)
        return Holder(itemView)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only Holder instances are bound, and onCreateViewHolder creates nothing else.
        if (holder is Holder) {
            holder.bind(items[position])
        }
    }

    inner class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(bean: DictionaryBean) {
            tv_content.text = bean.value
            check_box.isChecked = bean.isSelected
            // The listener is attached again on every bind so it captures the bean currently shown
            // by this row.
            itemView.onClick {
                if (bean.key == -1) {
                    items.forEach {
                        // Every item, including the select-all row, takes the opposite of the
                        // select-all checkbox state, so the whole list toggles on or off together.
                        it.isSelected = !check_box.isChecked
                    }
                    notifyDataSetChanged()
                } else {
                    // The new state is the inverse of the checkbox as last bound, which matches
                    // bean.isSelected after a rebind.
                    bean.isSelected = !check_box.isChecked
                    updateSelectAll()
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * 更新全部项
         */
        private fun updateSelectAll() {
            // The select-all entry is expected at index 0.
            val selectAllItem = 0
            var otherItemCount = 0
            items.indices.forEach {
                if (!items[it].isSelected) otherItemCount++
            }
            // The count includes index 0. With [all, A, B, C], selecting C when A and B are
            // already on leaves only "all" unselected, so the count is 1 and "all" flips on.
            // Deselecting A from a fully selected list leaves only A unselected, so the count is 1
            // and "all" flips off. Two or more unselected items force it off.
            if (otherItemCount == 1) {
                items[selectAllItem].isSelected = !items[selectAllItem].isSelected
            } else if (otherItemCount > 1) {
                items[selectAllItem].isSelected = false
            }
        }
    }

}
