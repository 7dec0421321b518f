package com.elraren.indicator;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutTitleTest {

    private static ViewPager pager(Context context, final int pages) {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return pages; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public CharSequence getPageTitle(int position) { return "页" + position; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return pager;
    }

    private static void tap(View view, float x) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10f, 0));
    }

    @Test
    public void aTapPastTheWideSelectedTabMapsBackOneSlot() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = pager(context, 3);
        TabLayoutTitle title = new TabLayoutTitle(context);
        title.setMViewPager(pager);
        // 3 titles over 400 px: the selected tab takes two of four 100 px slots
        title.layout(0, 0, 400, 50);

        tap(title, 150f);
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(0, false);
        tap(title, 350f);
        assertEquals(2, pager.getCurrentItem());
    }
}
