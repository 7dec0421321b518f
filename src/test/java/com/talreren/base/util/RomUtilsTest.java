package com.talreren.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RomUtilsTest {

    @Test
    public void unsetRomReadsAsOtherWithEmptyVersion() {
        RomUtils.Rom rom = new RomUtils.Rom();
        assertEquals(RomUtils.RomType.OTHER, rom.getType());
        assertEquals("", rom.getVersion());
    }

    @Test
    public void unknownRomFallsBackToTheAndroidReleaseAndIsCached() {
        RomUtils.cachedRom = null;
        RomUtils.Rom rom = RomUtils.getRom();
        assertEquals(RomUtils.RomType.OTHER, rom.getType());
        assertEquals(Build.VERSION.RELEASE, rom.getVersion());
        assertSame(rom, RomUtils.getRom());
    }
}
