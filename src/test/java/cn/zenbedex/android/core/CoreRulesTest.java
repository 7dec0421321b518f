package cn.zenbedex.android.core;

import cn.zenbedex.android.core.environment.AppEnvironmentCollector;
import cn.zenbedex.android.core.environment.PermissionUtils;
import cn.zenbedex.android.core.payload.MetricConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void onlyNonEmptyDigitStringsAreAllDigits() {
        assertTrue(AppEnvironmentCollector.isAllDigits("10086"));
        assertFalse(AppEnvironmentCollector.isAllDigits("10a86"));
        assertFalse(AppEnvironmentCollector.isAllDigits(""));
        assertFalse(AppEnvironmentCollector.isAllDigits(null));
    }

    @Test
    public void aMetricReadingKeepsItsValueOrItsError() {
        MetricConfig config = new MetricConfig();
        config.loadMetric47(() -> "arm64-v8a");
        config.loadMetric134(() -> {
            throw new IllegalStateException("no sensor");
        });

        assertTrue(config.metric47.ok);
        assertEquals("arm64-v8a", config.metric47.value);
        assertFalse(config.metric134.ok);
        assertNotNull(config.metric134.error);
    }

    @Test
    public void noPermissionNamesMeansNoPermission() {
        assertFalse(PermissionUtils.hasAnyPermission(RuntimeEnvironment.getApplication()));
    }
}
