/*
 * Fills a RecyclerView with a single-choice list of SetGuardKingEntity rows followed by a spacer,
 * or with one placeholder row when the list is empty. getItemViewType picks each position's kind
 * from items, showNetError, showEmpty and details. onCreateViewHolder builds the matching view and
 * onBindViewHolder fills it, passing the plain placeholder kinds to BaseAdapter. Every row shares
 * one click listener that reads the tapped view's tag, so tapping a row makes it the selection and
 * rebinds the whole list. Set details and title before binding so the tips placeholder can show
 * them.
 */
package com.dalvebex.android.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.adapter.BaseAdapter
import com.dalvebex.android.common.adapter.SimpleViewHolder
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.SetGuardKingEntity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

class SetGuardKingAdapter : BaseAdapter<SetGuardKingEntity>() {
    /**
     * Rows are matched against this by userId, so a different instance with the same userId still
     * shows as checked; null leaves every box unchecked.
     */
    var selected: SetGuardKingEntity? = null
    /**
     * When non-null, an empty list shows the tips layout instead of the plain empty placeholder,
     * even if the array has no entries.
     */
    var details: Array<String>? = null
    /**
     * Heading for the tips layout; null falls back to the no_satisfy_condition_users string.
     */
    var title: String? = null
    private val clickListener = View.OnClickListener { v ->
        val tag = v?.getTag() ?: return@OnClickListener

        when (tag) {
            is SetGuardKingEntity -> {
                selected = tag
                // The whole list is rebound because this is the only way the previously checked
                // row gets unchecked.
                notifyDataSetChanged()
            }
            is Int -> {
                // Any Int tag other than ERROR is ignored, so only that placeholder forwards
                // the click to netErrorClickListener.
                if (tag == ERROR) {
                    netErrorClickListener?.onClick(v)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Placeholders apply only at position 0 of an empty list, and the network error wins over
        // empty. If neither flag is set, getItemCount returns 0, so this branch is never asked.
        if (position == 0 && items.isEmpty()) {
            if (showNetError) {
                return ERROR
            }

            if (showEmpty) {
                return if (details != null) EMPTY_TIPS else EMPTY
            }
        }

        // With 3 items, positions 0 to 2 are DATA and position 3 is the spacer.
        if (position == items.size) {
            return BLOCK
        }
        return DATA
    }

    // A non-empty list gets one extra item: the spacer at the bottom
    override fun getItemCount() = items.run {
        if (isEmpty()) {
            if (showNetError || showEmpty) 1 else 0
        } else {
            size + 1
        }
    }


    /**
     * Supplies the image and text for the plain EMPTY placeholder.
     */
    override fun bindEmptyView(holder: SimpleViewHolder) {
        bindPlaceholder(holder, R.drawable.img_user_list_empty, R.string.no_satisfy_condition_users)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // EMPTY and ERROR both fall to the last branch and share one layout, which
        // super.onBindViewHolder fills.
        return when (viewType) {
            DATA -> {
                val inflate = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_set_guard_king,
                    parent, false
                )
                SetGuardKingHolder(inflate)
            }

            BLOCK -> {
                // A blank 93dp view that leaves room below the last row.
                val view = View(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(parent.context, 93f)
                    )
                }
                SimpleViewHolder(view, viewType)
            }

            EMPTY_TIPS -> {
                val inflate = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_set_guard_king_conditions,
                    parent, false
                )
                SimpleViewHolder(inflate, viewType)
            }

            else -> LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_network_error_empty,
                parent,
                false
            ).let {
                SimpleViewHolder(it, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            DATA -> {
                // DATA positions are always below items.size, because the spacer takes the
                // last index.
                val item = items[position]
                (holder as SetGuardKingHolder).bind(item)
            }

            EMPTY_TIPS -> {
                val itemView = holder.itemView
                itemView.findViewById<TextView>(R.id.tv_title).apply {
                    text = title ?: itemView.context.getString(R.string.no_satisfy_condition_users)
                }
                val sb = StringBuilder()
                // Each detail is prefixed by a newline, so ["a", "b"] gives "\na\nb". Null or
                // empty details leave the text blank.
                details?.takeIf {
                    it.isNotEmpty()
                }?.apply {
                    forEach {
                        sb.append("\n")
                        sb.append(it)
                    }
                }
                itemView.findViewById<TextView>(R.id.tv_detail).apply {
                    text = sb.toString()
                }
            }

            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Inner, so bind can read selected and clickListener from the adapter.
     */
    internal inner class SetGuardKingHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        val nicknameView: TextView = itemView.findViewById(R.id.tv_nickname)
        val detailView: TextView = itemView.findViewById(R.id.tv_detail)

        val checkBox: CheckBox =
            itemView.findViewById(R.id.cb_sel)

        fun bind(item: SetGuardKingEntity) {
            nicknameView.text = item.nickname
            detailView.text = item.roseCount.toString()
            val avatarURL = item.avatarURL
            ImageLoaderUtil.loadAvatarForGender(
                avatarView,
                PhotoUrlUtils.cropSquare(avatarURL, DensityUtils.dp2px(itemView.context, 55f)),
                item.gender
            )
            checkBox.isChecked = selected?.userId == item.userId
            // clickListener reads this tag to learn which entity was tapped. It is reset on every
            // bind because holders are recycled across positions.
            itemView.tag = item
            ViewsUtil.setThrottledClickListener(itemView, clickListener)
        }
    }

    companion object {
        private const val DATA = 0
        private const val BLOCK = 1
        private const val EMPTY_TIPS = 2
        /**
         * The negative values mark placeholders; ERROR is also the Int tag that clickListener
         * forwards to netErrorClickListener.
         */
        private const val EMPTY = -1
        private const val ERROR = -2
    }
}
