/*
 * Fills each cell of a gift grid page from a Gift and tracks one selected gift for the whole grid.
 * getView inflates a cell once, caches its view holder in the cell's plain tag and stores the
 * bound gift under view_tag_0, so one shared click listener can read back which gift was tapped. A
 * tap makes that gift the selection, redraws the grid so only its cell shows the marker, and
 * reports it to the listener. When columnCount equals the pager's bag type, cells use the bag
 * layout and BagGiftItemViewHolder, which adds a count and an end time.
 */
package com.dalvebex.android.gift_impl.panel

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.entity.Gift
import com.talreren.base.util.ViewsUtil
import com.talreren.gift.panel.AbsGiftGridAdapter
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.image.loader.target.SimpleBitmapTarget

/**
 * 礼物面板GridView的适配器
 * Gift Panel GridView adapter
 *
 */
class GiftGridAdapterImpl(
    gifts: List<Gift>?,
    columnCount: Int
) : AbsGiftGridAdapter<Gift>(gifts, columnCount) {
    /**
     * One listener instance serves every cell; it reads the gift from the tag, so re-binding a
     * recycled cell to another gift needs no new listener.
     */
    private val itemClickListener: View.OnClickListener = View.OnClickListener { v ->
        val gift: Gift = v.getTag(R.id.view_tag_0) as Gift
        // Redrawing after the change clears the marker on the old selection and sets it on the new
        // one.
        selectedGift = gift
        notifyDataSetChanged()
        // columnCount is passed through as the first argument of the callback.
        onGiftSelectedListener?.onGiftSelected(columnCount, gift)
    }

    override fun getItem(position: Int): Any? {
        // Returns null when the adapter has no list.
        return gifts?.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val context = parent.context
        val itemView: View
        val itemViewHolder: GiftItemViewHolder
        if (convertView == null) {
            // columnCount is fixed per adapter, so all recycled cells of one adapter were inflated
            // with the same layout and holder type, which keeps the cast of the reused tag valid.
            if (columnCount == GiftPagerAdapterImpl.Companion.bagType) {
                // 背包页面特殊处理
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_bag_gift_panel_grid_view, parent, false)
                itemViewHolder = BagGiftItemViewHolder(itemView)
            } else {
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_gift_panel_grid_view, parent, false)
                itemViewHolder = GiftItemViewHolder(itemView)
            }
            itemView.tag = itemViewHolder
        } else {
            itemView = convertView
            itemViewHolder = convertView.tag as GiftItemViewHolder
        }
        val gift: Gift = getItem(position) as Gift
        itemViewHolder.bind(gift)
        // A cell shows the marker only when its gift equals selectedGift; with nothing selected no
        // cell shows it.
        itemViewHolder.setSelectedVisible(gift == selectedGift)

        // 点击时通过tag取出对应的礼物
        itemView.setTag(R.id.view_tag_0, gift)
        ViewsUtil.setThrottledClickListener(itemView, itemClickListener)
        return itemView
    }

    /**
     * Holds the views of one cell; they are found once in the init block at the bottom, which runs
     * at construction, before any bind.
     */
    open class GiftItemViewHolder(val itemView: View) {
        private val thumbnail: ImageView

        /**
         * @return 左上角图标
         */
        val leftTopIcon: ImageView

        /**
         * @return 右上角图标
         */
        val rightTopIcon: ImageView

        /**
         * @return 左下角图标
         */
        val leftBottomIcon: ImageView

        /**
         * @return 右下角图标
         */
        val rightBottomIcon: ImageView
        private val nameText: TextView
        val priceText: TextView
        private val selectedView: View
        open fun bind(gift: Gift) {
            nameText.setText(gift.name)
            var priceStr: String
            val freeNum = gift.freeNum
            // Free uses take priority over the price: freeNum 3 shows the free-times text with 3,
            // while freeNum 0 shows the rose count through n_zhi.
            if (freeNum > 0) {
                priceStr = ResourceUtil.getFormattedString(R.string.n_free_times, freeNum)
            } else {
                priceStr = ResourceUtil.getFormattedString(R.string.n_zhi, gift.roseNum)
            }
            priceText.setText(priceStr)
            setIcon(leftTopIcon, gift.leftTopIcon)
            setIcon(rightTopIcon, gift.rightTopIcon)
            setIcon(leftBottomIcon, gift.leftBottomIcon)
            setIcon(rightBottomIcon, gift.rightBottomIcon)
            // The same loading drawable serves as placeholder and as error image.
            ZAImageLoader.getLoader().with(thumbnail.context)
                .load(gift.iconLarge).placeholder(R.drawable.icon_gift_panel_grid_view_item_loading)
                .error(R.drawable.icon_gift_panel_grid_view_item_loading).into(thumbnail)
        }

        private fun setIcon(imageView: ImageView, path: String?) {
            // An empty or null path hides the corner icon; otherwise the icon is shown and filled
            // once its bitmap arrives.
            if (TextUtils.isEmpty(path)) {
                imageView.setVisibility(View.GONE)
                return
            }
            imageView.setVisibility(View.VISIBLE)
            ZAImageLoader.getLoader().with(imageView.context).load(path)
                .into(object : SimpleBitmapTarget() {
                    override fun onResourceReady(bitmap: Bitmap?) {
                        imageView.setImageBitmap(bitmap)
                    }
                })
        }

        fun setSelectedVisible(visible: Boolean) {
            selectedView.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }

        /**
         * The return type is inferred from the assignment target, so each caller decides which
         * view type it expects.
         */
        fun <T : View> findView(id: Int): T {
            return itemView.findViewById(id)
        }

        /**
         * For BagGiftItemViewHolder this block runs before the subclass's own init block.
         */
        init {
            thumbnail = findView(R.id.iv_live_video_gift_thumbnail)
            leftTopIcon = findView(R.id.iv_left_top_icon)
            rightTopIcon = findView(R.id.iv_right_top_icon)
            leftBottomIcon = findView(R.id.iv_left_bottom_icon)
            rightBottomIcon = findView(R.id.iv_right_bottom_icon)
            nameText = findView(R.id.tv_live_video_gift_name)
            priceText = findView(R.id.tv_live_video_gift_price)
            selectedView = findView(R.id.v_sel)
        }
    }

    /**
     * 背包礼物ViewHolder
     */
    class BagGiftItemViewHolder(itemView: View) : GiftItemViewHolder(itemView) {
        private val countText: TextView
        private val endTimeText: TextView
        override fun bind(gift: Gift) {
            super.bind(gift)
            // The bag content replaces the price text that super.bind just wrote.
            priceText.setText(gift.bagContent)
            val count = gift.count
            // Counts above 999 are capped for display: 1200 shows 999+, while 42 shows 42.
            countText.setText(if (count > 999) "999+" else count.toString())
            endTimeText.setText(gift.endTimeStr)
        }

        /**
         * Runs after the base init, so the shared views already exist when these two are found.
         */
        init {
            countText = findView(R.id.tv_gift_count)
            endTimeText = findView(R.id.tv_gift_end_time)
        }
    }
}
