/*
 * Tells DiffUtil how two moment lists differ. Rows match when their showType agrees and, for two
 * MomentFullEntity rows, their momentID also agrees; any other pair sharing a showType counts as
 * the same row. Contents are equal only when both items serialize to identical Gson JSON, so any
 * change to a serialized field rebinds the row.
 */
package com.dalvebex.android.moment.adapter

import androidx.recyclerview.widget.DiffUtil
import com.google.gson.Gson
import com.dalvebex.android.moment.entity.BaseMomentItemEntity
import com.dalvebex.android.moment.entity.MomentFullEntity

class DiffCallback(private val oldData: List<BaseMomentItemEntity>, private val newData: List<BaseMomentItemEntity>) : DiffUtil.Callback() {
    private val gson = Gson()

    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData[oldItemPosition]
        val newItem = newData[newItemPosition]
        if (oldItem.showType != newItem.showType) {
            return false
        }
        if (oldItem is MomentFullEntity && newItem is MomentFullEntity) {
            return oldItem.momentID == newItem.momentID
        }
        return true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData[oldItemPosition]
        val newItem = newData[newItemPosition]
        return gson.toJson(oldItem) == gson.toJson(newItem)
    }
}
