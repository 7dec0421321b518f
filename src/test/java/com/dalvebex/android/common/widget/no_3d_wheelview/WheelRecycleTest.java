package com.dalvebex.android.common.widget.no_3d_wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvebex.android.common.widget.no_3d_wheelview.adapters.AbstractWheelTextAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelRecycleTest {

    /**
     * Rows 5..9 shown, range 6..9 wanted: the top row leaves the layout into the item cache and
     * the first row number moves to 6; rows past the end of a non-cyclic wheel go to the empty
     * cache instead.
     */
    @Test
    public void recycleItemsDropsRowsOutsideTheRangeIntoTheirCaches() {
        Context context = RuntimeEnvironment.getApplication();
        WheelView wheel = new WheelView(context);
        wheel.setViewAdapter(new AbstractWheelTextAdapter(context, -1, 0) {
            @Override
            public int getItemsCount() {
                return 9;
            }

            @Override
            public CharSequence getItemText(int index) {
                return "item " + index;
            }
        });
        LinearLayout layout = new LinearLayout(context);
        View[] rows = new View[5];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new View(context);
            layout.addView(rows[i]);
        }
        WheelRecycle recycle = new WheelRecycle(wheel);

        int first = recycle.recycleItems(layout, 5, new ItemsRange(6, 2));

        assertEquals(6, first);
        assertEquals(2, layout.getChildCount());
        assertSame(rows[1], layout.getChildAt(0));
        assertSame(rows[0], recycle.getCachedItem());
        assertSame(rows[3], recycle.getCachedItem());
        assertSame(rows[4], recycle.getEmptyItem());
        assertNull(recycle.getCachedItem());
    }
}
