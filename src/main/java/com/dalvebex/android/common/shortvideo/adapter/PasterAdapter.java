/*
 * RecyclerView adapter for a row of stickers, built like FilterAdapter but with a local icon
 * resource and no name text. Each holder gets a rounded background whose colour depends on the
 * highlighted flag when the holder is created. A click goes through selectItem() into
 * updateSelection(). That method marks items by name, refreshes the list and notifies the
 * callback, with an optional scroll position two cells before the match. items and selectedItem
 * must be set before updateSelection runs.
 */
package com.dalvebex.android.common.shortvideo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.shortvideo.entity.PasterItem;
import com.dalvebex.android.common.utils.ext.FloatExtKt;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;

import java.util.ArrayList;

import me.yintaibing.universaldrawable.UniversalDrawableFactory;

public class PasterAdapter extends RecyclerView.Adapter<PasterAdapter.PasterViewHolder> {
    /**
     * Caller-owned list; updateSelection writes isSelected into these items directly.
     */
    public ArrayList<PasterItem> items;
    public PasterItem selectedItem;
    public OnPasterCallBack callBack;
    public final int itemSpacing =
            DensityUtils.dp2px(BaseApplication.getAppContext(), 10.0F);

    /**
     * Read only in the holder constructor, so changing it affects holders created afterwards, not
     * cells already on screen.
     */
    public boolean highlighted;

    public interface OnPasterCallBack {
        void onPasterSelected(PasterItem item);

        void onPositionChanged(int position);
    }

    public OnPasterCallBack getOnPasterCallBack() {
        return callBack;
    }

    public void setOnPasterCallBack(OnPasterCallBack callBack) {
        this.callBack = callBack;
    }

    public void setItems(ArrayList<PasterItem> items) {
        this.items = items;
    }

    public void setSelectedItem(PasterItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public PasterAdapter.PasterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_paster_layout, parent, false);
        return new PasterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PasterAdapter.PasterViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows until setItems is called.
        return items == null ? 0 : items.size();
    }

    public class PasterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView checkedView;

        public PasterViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) ViewsUtil.findView(itemView, R.id.paster_item_iv);
            checkedView = (ImageView) ViewsUtil.findView(itemView, R.id.paster_item_checked_iv);
            // Picks one of two ARGB fill colours from highlighted and sets a 6dp rounded
            // background behind the icon.
            UniversalDrawableFactory.createStateless()
                    .colorFill(highlighted ? 0x1affffff : 0xfff4f4f4)
                    .radius(FloatExtKt.dp2Px(6f))
                    .shape(1)
                    .asBackground(iconView);
        }

        public void bind(int position) {
            PasterItem item = items.get(position);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Left spacing on every cell and right spacing only on the last; with 4 items, only
            // position 3 gets a right margin.
            lp.setMargins(itemSpacing, 0, position == items.size() - 1 ? itemSpacing : 0, 0);
            itemView.setLayoutParams(lp);
            // A null or empty name uses the "no sticker" drawable; other items use their own
            // iconRes.
            if (TextUtils.isEmpty(item.name)) {
                // 第一个无贴纸特殊处理
                iconView.setImageResource(R.drawable.paster_item_non);
            } else {
                iconView.setImageResource(item.iconRes);
            }
            updateCheckedState(item);
            // Captures this bind's item, so a recycled holder's listener is replaced on each bind.
            ViewsUtil.setThrottledClickListener(itemView, v ->
                    selectItem(item)
            );
        }

        /**
         * 更新贴纸选中状态
         */
        public final void updateCheckedState(PasterItem item) {
            // Only the check mark changes; unselected cells hide it with GONE.
            if (item.isSelected) {
                checkedView.setVisibility(View.VISIBLE);
            } else {
                checkedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates marks without scrolling, then refreshes and calls onPasterSelected; callBack must
     * already be set, because there is no null check here.
     */
    public final void selectItem(PasterItem item) {
        selectedItem = item;
        updateSelection(false);
        notifyDataSetChanged();
        callBack.onPasterSelected(selectedItem);
    }

    /**
     * 更新贴纸选中状态
     * @param scrollToSelected 是否滚动到选中状态
     */
    public void updateSelection(boolean scrollToSelected) {
        // Remains 0 with no match. Duplicate names are all marked and the last index is used.
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(selectedItem.name, items.get(i).name)) {
                items.get(i).isSelected = true;
                position = i;
            } else {
                items.get(i).isSelected = false;
            }
        }
        notifyDataSetChanged();
        // 人为选中的，不需要滚动
        if (scrollToSelected && callBack != null) {
            // Offsets the scroll target by two cells, so index 4 reports 2 and index 0 reports -2,
            // which is clamped to 0.
            position = position - 2;
            if (position < 0) {
                position = 0;
            }
            callBack.onPositionChanged(position);
        }
    }
}
