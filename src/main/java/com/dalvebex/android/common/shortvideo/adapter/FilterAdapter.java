/*
 * RecyclerView adapter for a horizontal row of filters. The caller supplies the list and the
 * selected filter. bind() draws each cell's icon, name and check mark from the item's isSelected
 * flag. A click goes through selectItem() into updateSelection(). That method marks every item
 * whose name equals the selected item's name, refreshes the list and notifies the callback.
 * updateSelection(true) also reports a scroll position two cells before the match. Both items and
 * selectedItem must be set before updateSelection runs, because it reads both without null checks.
 */
package com.dalvebex.android.common.shortvideo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.shortvideo.entity.FilterItem;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.lib.image.loader.ZAImageLoader;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    /**
     * Kept by reference: updateSelection writes isSelected straight into these caller-owned items.
     */
    public ArrayList<FilterItem> items;
    /**
     * Matched against items by name, not by identity, so an equal-named copy selects the same
     * cell.
     */
    public FilterItem selectedItem;
    public OnFilterCallBack callBack;
    /**
     * 10dp converted to pixels once, when the adapter is created.
     */
    public final int itemSpacing =
            DensityUtils.dp2px(BaseApplication.getAppContext(), 10.0F);

    public interface OnFilterCallBack {
        void onFilterSelected(FilterItem item);

        void onPositionChanged(int position);
    }

    public OnFilterCallBack getOnFilterCallBack() {
        return callBack;
    }

    public void setOnFilterCallBack(OnFilterCallBack callBack) {
        this.callBack = callBack;
    }

    public void setItems(ArrayList<FilterItem> items) {
        this.items = items;
    }

    public void setSelectedItem(FilterItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public FilterAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_filter_layout, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterAdapter.FilterViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so nothing is bound until setItems supplies data.
        return items == null ? 0 : items.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView checkedView;
        public TextView nameView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) ViewsUtil.findView(itemView, R.id.filter_item_iv);
            checkedView = (ImageView) ViewsUtil.findView(itemView, R.id.filter_item_checked_iv);
            nameView = (TextView) ViewsUtil.findView(itemView, R.id.filter_item_name_tv);
        }

        public void bind(int position) {
            // Reads isSelected from the item itself; selectedItem is not consulted here.
            FilterItem item = items.get(position);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Every cell gets left spacing and only the last also gets right spacing, so gaps stay
            // uniform: with 3 items, only position 2 has a right margin.
            lp.setMargins(itemSpacing, 0, position == items.size() - 1 ? itemSpacing : 0, 0);
            itemView.setLayoutParams(lp);
            // A null or empty name draws the local "no filter" drawable; any other item loads
            // iconURL through the image loader.
            if (TextUtils.isEmpty(item.name)) {
                // 第一个无滤镜特殊处理
                iconView.setImageResource(R.drawable.filter_item_non);
            } else {
                ZAImageLoader.getLoader()
                        .with(iconView.getContext())
                        .load(item.iconURL)
                        .into(iconView);
            }
            updateCheckedState(item);
            nameView.setText(item.styleName);
            // The listener captures this bind's item, and rebinding replaces it; the throttled
            // helper limits rapid repeat clicks.
            ViewsUtil.setThrottledClickListener(itemView, v ->
                    selectItem(item)
            );
        }

        /**
         * 更新滤镜选中状态
         */
        public final void updateCheckedState(FilterItem item) {
            if (item.isSelected) {
                checkedView.setVisibility(View.VISIBLE);
                nameView.setTextColor(ContextCompat.getColor(
                        BaseApplication.getAppContext(), R.color.color_FD4E6E));
            } else {
                nameView.setTextColor(ContextCompat.getColor(
                        BaseApplication.getAppContext(), R.color.color_666666));
                checkedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selecting refreshes the marks without scrolling, notifies the list again and then calls
     * onFilterSelected. callBack must be set, because it is called here without a null check.
     */
    public final void selectItem(FilterItem item) {
        selectedItem = item;
        updateSelection(false);
        notifyDataSetChanged();
        callBack.onFilterSelected(selectedItem);
    }

    /**
     * 更新滤镜选中状态
     * @param scrollToSelected 是否滚动到选中状态
     */
    public void updateSelection(boolean scrollToSelected) {
        // Stays 0 when no name matches. When several items share the name, all are marked and the
        // last index wins.
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(selectedItem.name, items.get(i).name)) {
                items.get(i).isSelected = true;
                position = i;
            } else {
                items.get(i).isSelected = false;
            }
        }
        // Full refresh, because any number of cells may have changed their isSelected flag.
        notifyDataSetChanged();
        // 人为选中的，不需要滚动
        if (scrollToSelected && callBack != null) {
            // Reports two cells before the match so that it appears with context. Index 5 reports
            // 3, and index 1 gives -1, which is clamped to 0.
            position = position - 2;
            if (position < 0) {
                position = 0;
            }
            callBack.onPositionChanged(position);
        }

    }
}
