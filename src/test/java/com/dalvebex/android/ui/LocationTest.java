package com.dalvebex.android.ui;

import static org.junit.Assert.assertEquals;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Opening the 相亲 tab asks for the location; once the user allows it, the fix is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void theFixIsReportedOnceTheUserAllowsTheLocation() throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, "location-token-1001", "1001");
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(121.47);
        fix.setLatitude(31.23);
        fix.setProvince("上海");
        fix.setCity("上海市");
        fix.setDistrict("黄浦区");
        AMapLocationClient.setLocationAnswer(fix);

        Host.tap(main, "相亲");
        Host.allow(main);
        ClickRegisterTest.until(() -> !Host.api.received("recommend/reportLocation.do").isEmpty());

        ApiStandIn.Call report = Host.api.received("recommend/reportLocation.do").get(0);
        assertEquals("121.47", report.params.get("longitude"));
        assertEquals("31.23", report.params.get("latitude"));
        assertEquals("上海", report.params.get("province"));
    }
}
