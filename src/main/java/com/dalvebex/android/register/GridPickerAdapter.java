/*
 * Supplies TextView cells to a grid, one per item, plus optional blank filler cells that complete
 * the last row. It tracks one selected position and paints that cell with the selected colors.
 * items and columnCount must be set before the grid first asks for a count; colors, padding and
 * the listener are plain setters. A click on a real item repaints the previously selected view and
 * the tapped view directly, then reports the page index, position and item. A non-empty
 * selectedValue lets the first cell whose text matches it become selected during binding, only
 * once.
 */
package com.dalvebex.android.register;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class GridPickerAdapter<T> extends BaseAdapter {
    public int normalBackgroundColor;
    public int selectedBackgroundColor;
    public int normalTextColor;
    public int selectedTextColor;
    public List<T> items;
    public Context context;
    /**
     * -1 matches no position, so every cell is painted with the normal colors.
     */
    public int selectedPosition = -1;
    /**
     * Four values, passed as left, top, right, bottom; when null, the padding call is skipped.
     */
    public int[] padding;
    public int columnCount;
    public int pageIndex;
    public boolean padToFullRow;
    public OnItemSelectedListener<T> itemSelectedListener;
    public View selectedView;
    /**
     * Marks whether paddingCount is current. It is reset only by notifyDataSetChanged, so call
     * that after changing items, columnCount or padToFullRow.
     */
    public boolean paddingValid;
    public int paddingCount;
    public String selectedValue;
    public boolean selectionRestored = false;

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int page, int index, T t);
    }

    public GridPickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The filler count is computed lazily here. For example, 7 items in 4 columns with padding
        // on gives 1 filler and a count of 8.
        updatePadding();
        return items.size() + (padToFullRow ? paddingCount : 0);
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; the click listener reads items by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            view = new TextView(context);
        } else {
            view = (TextView) convertView;
        }
        // The tag holds the cell's position for the click listener and is rewritten on every bind,
        // because a recycled convertView carries the tag of its old position.
        view.setTag(position);
        view.setGravity(Gravity.CENTER);
        // Both colors are set on every bind, so a recycled cell never keeps the highlight of the
        // cell it last showed.
        view.setBackgroundColor((position != selectedPosition) ? normalBackgroundColor : selectedBackgroundColor);
        view.setTextColor((position == selectedPosition) ? selectedTextColor : normalTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (position < items.size()) {
            view.setText(items.get(position).toString());
            // Restoring runs only until the first match. Colors were already applied from
            // selectedPosition above, so they are applied again here. selectedView is recorded so
            // the next click can repaint this cell back to normal.
            if (!selectionRestored && !TextUtils.isEmpty(selectedValue) && selectedValue.equals(items.get(position).toString())) {
                this.selectedPosition = position;
                this.selectedView = view;
                selectionRestored = true;
                view.setBackgroundColor(selectedBackgroundColor);
                view.setTextColor(selectedTextColor);
            }
        } else {
            // Filler cells show no text; their clicks are ignored because their position is at
            // least items.size().
            view.setText("");
        }
        if (padding != null) {
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
        view.setOnClickListener(itemClickListener);
        return view;
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // With no listener set, a click on any item changes nothing, not even the highlight.
            if (position < items.size() && itemSelectedListener != null) {
                GridPickerAdapter.this.selectedPosition = position;
                // Only the previously selected view is repainted, rather than rebinding the whole
                // grid, so one click costs two view updates.
                if (GridPickerAdapter.this.selectedView != null) {
                    GridPickerAdapter.this.selectedView.setBackgroundColor(normalBackgroundColor);
                    ((TextView) GridPickerAdapter.this.selectedView).setTextColor(normalTextColor);
                }
                v.setBackgroundColor(selectedBackgroundColor);
                ((TextView) v).setTextColor(selectedTextColor);
                GridPickerAdapter.this.selectedView = v;
                itemSelectedListener.onItemSelected(pageIndex, position, items.get(position));
            }
        }
    };

    @Override
    public void notifyDataSetChanged() {
        // Invalidating here makes the next getCount recompute the fillers for the new data.
        paddingValid = false;
        super.notifyDataSetChanged();
    }

    public void setTextColors(int normalTextColor, int selectedTextColor) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void clearSelection() {
        // Only the index is reset; the cell keeps its colors until rebound, so callers follow this
        // with notifyDataSetChanged.
        this.selectedPosition = -1;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public void setBackgroundColors(int normalBackgroundColor, int selectedBackgroundColor) {
        this.normalBackgroundColor = normalBackgroundColor;
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    public int getPaddingCount() {
        return paddingCount;
    }

    public void setPadding(int[] padding) {
        this.padding = padding;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setPadToFullRow(boolean padToFullRow) {
        this.padToFullRow = padToFullRow;
    }

    public void setItemSelectedListener(OnItemSelectedListener<T> itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public final void updatePadding() {
        if (!paddingValid) {
            int size = items.size();
            // A columnCount of 0 throws ArithmeticException here. For example, 10 items in 4
            // columns gives mod 2 and 2 fillers; 8 items gives mod 0 and no fillers.
            int mod = size % columnCount;
            if (padToFullRow && mod != 0) {
                paddingCount = columnCount - mod;
            } else {
                paddingCount = 0;
            }
            paddingValid = true;
        }
    }
}
