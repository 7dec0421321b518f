package com.talreren.lib.media.player.http_proxy_cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class TalrerenDiskUsageTest {

    public static File file(File dir, String name, int size, long modified) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void overLimitDeletesOldestUntilUnderLimit() throws Exception {
        File dir = Files.createTempDirectory("video-cache").toFile();
        long now = System.currentTimeMillis();
        File oldest = file(dir, "a.mp4", 400, now - 3000);
        File middle = file(dir, "b.mp4", 400, now - 2000);
        File newest = file(dir, "c.mp4", 400, now - 1000);

        // 1200 bytes against a limit of 1000: removing the oldest file is enough.
        new TalrerenDiskUsage(1000).trimCache(Arrays.asList(oldest, middle, newest), newest);

        assertFalse(oldest.exists());
        assertTrue(middle.exists());
        assertTrue(newest.exists());
    }

    @Test
    public void filesOlderThanFiveDaysAreDeleted() throws Exception {
        File dir = Files.createTempDirectory("video-cache").toFile();
        long now = System.currentTimeMillis();
        File stale = file(dir, "old.mp4", 10, now - 6L * 24 * 3600 * 1000);
        File fresh = file(dir, "new.mp4", 10, now);

        new TalrerenDiskUsage(1000).trimCache(Arrays.asList(stale, fresh), fresh);

        assertFalse(stale.exists());
        assertTrue(fresh.exists());
    }
}
