/*
 * Shows the available payment methods in a RecyclerView, one row per PayType. Each row shows an
 * icon, a title, a description, and a check box set from the item's default selection. setDataList
 * replaces the whole list and forces a full rebind. A click on a row is forwarded to the optional
 * listener along with the PayType that row shows.
 */
package com.dalvebex.android.mine.pay.sure_pay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.pay.entity.PayType
import com.dalvebex.android.mine.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.sure_pay_type_list_item.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * @desc 支付方式
 */
class PayTypeAdapter(val listener: OnItemClickListener<PayType>? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mDataList: java.util.ArrayList<PayType> = arrayListOf()

    /**
     * The list is stored by reference, so later changes made by the caller only appear after
     * another notify.
     */
    fun setDataList(dataList: java.util.ArrayList<PayType>) {
        mDataList = dataList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.sure_pay_type_list_item, parent, false)
        return TypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates TypeViewHolder, so this check passes for every holder
        // this adapter makes.
        if (holder is TypeViewHolder) {
            holder.bind(mDataList[position])
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }


    inner class TypeViewHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bind(item: PayType) {
            iv_pay_type_icon.apply {
                // A type of 7 picks the WeChat icon, and any other value, including unknown ones,
                // falls back to the Alipay icon.
                imageResource =
                    if (item.type == 7) R.drawable.pay_type_wechat else R.drawable.pay_type_alipay
            }
            tv_pay_type_title.text = item.title
            tv_pay_type_description.text = item.desc
            // The check box only reflects defaultSelected. Clicking does not toggle it here, so
            // moving the selection needs new data passed through setDataList.
            cb_pay_type_check.isChecked = item.defaultSelected
            // The click handler is set again on every bind, so a recycled row reports the item it
            // currently shows.
            itemView.onClick {
                listener?.onItemClick(itemView, item)
            }
        }
    }
}
