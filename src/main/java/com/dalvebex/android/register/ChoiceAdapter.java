/*
 * Wheel adapter that shows each dictionary entry's value as one row. A null list counts as zero
 * rows; getItemText has no null check and relies on indexes staying below that count.
 */
package com.dalvebex.android.register;

import android.content.Context;

import com.dalvebex.android.common.widget.no_3d_wheelview.adapters.AbstractWheelTextAdapter;
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean;
import com.dalvebex.android.login.R;

import java.util.List;

public class ChoiceAdapter extends AbstractWheelTextAdapter {

    public List<DictionaryBean> items;

    public ChoiceAdapter(Context context, List<DictionaryBean> items) {
        super(context, R.layout.guide_place_item, R.id.text);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        return items.get(index).value;
    }

    @Override
    public int getItemsCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}
