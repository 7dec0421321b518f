package com.dalvebex.android.moment.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The praise count labels and the media sizes of a moment's single photo/video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class MomentSizeAndCountRulesTest {

    @Test
    public void praiseCountsAreTruncatedIntoKAndW() {
        assertNull(PraiseCountUtils.formatPraiseCount(0));
        assertEquals("999", PraiseCountUtils.formatPraiseCount(999));
        assertEquals("1.2k", PraiseCountUtils.formatPraiseCount(1250));
        assertEquals("1.2w", PraiseCountUtils.formatPraiseCount(12999));
        assertEquals("10w+", PraiseCountUtils.formatPraiseCount(100000));
    }

    @Test
    public void mediaSizesAreClampedToTheMomentBounds() {
        Context context = RuntimeEnvironment.getApplication();
        // mdpi: 1dp = 1px. Square sources get the fixed 171 side.
        assertArrayEquals(new int[]{171, 171}, ContentMediaLayoutShowUtils.getShowSize(context, 1000, 1000));
        // A wide 1000x250 (4:1) is cut to the 240 max width; its height 60 is raised to the 75 minimum.
        assertArrayEquals(new int[]{240, 75}, ContentMediaLayoutShowUtils.getShowSize(context, 1000, 250));
        // A tall 100x400 keeps 180 max height and the width that ratio gives (45) is raised to 60.
        assertArrayEquals(new int[]{60, 180}, ContentMediaLayoutShowUtils.getShowSize(context, 100, 400));
        assertNull(ContentMediaLayoutShowUtils.getShowSize(context, 0, 10));
    }
}
