package com.dalvebex.android.common.framework.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate;
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegateManager;
import com.dalvebex.android.common.framework.adapter.base.ViewHolder;

import org.junit.Test;

/**
 * Multi-type lists pick each row's layout through the delegate manager.
 */
public class ItemViewDelegateManagerTest {

    static ItemViewDelegate<String> startingWith(String prefix, int layout) {
        return new ItemViewDelegate<String>() {
            @Override
            public int getItemLayoutId() {
                return layout;
            }

            @Override
            public boolean isForViewType(String item, int position) {
                return item.startsWith(prefix);
            }

            @Override
            public void convert(ViewHolder holder, String item, int position) {
            }
        };
    }

    @Test
    public void theViewTypeIsTheOrderOfAddingAndPicksTheMatchingDelegate() {
        ItemViewDelegate<String> title = startingWith("t:", 1);
        ItemViewDelegate<String> member = startingWith("m:", 2);
        ItemViewDelegateManager<String> manager = new ItemViewDelegateManager<String>()
                .addDelegate(title).addDelegate(null).addDelegate(member);

        assertEquals(2, manager.getDelegateCount());
        assertEquals(0, manager.getItemViewType("t:群成员", 0));
        assertEquals(1, manager.getItemViewType("m:小王", 1));
        assertSame(member, manager.getDelegate(1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anItemNoDelegateTakesIsRefused() {
        new ItemViewDelegateManager<String>().addDelegate(startingWith("t:", 1)).getItemViewType("x", 0);
    }
}
