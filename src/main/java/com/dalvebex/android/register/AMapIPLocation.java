/*
 * Looks up the device's province by IP once per process and caches it in a static field. Each
 * lookup's outcome is reported as access point 321. The register step fragments later read the
 * cached province to decide whether the district step can be skipped.
 */
package com.dalvebex.android.register;

import android.text.TextUtils;

import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.talreren.network.Callback;
import com.talreren.network.ZANetwork;

import io.reactivex.Observable;

import java.util.Map;

public class AMapIPLocation {

    /**
     * Shared cache of the looked-up province. It stays null or empty until a response contains a
     * province, and any non-empty value stops further lookups.
     */
    public static String province;

    /**
     * Looks up the province of the current IP once and reports the outcome.
     */
    public static void loadProvinceByIp() {
        if (!TextUtils.isEmpty(province)) {
            return;
        }
        AMapService service = ZANetwork.createService(AMapService.class);
        // The lookup host comes from the setting za.amap.url where it is given.
        Observable<Map<String, Object>> observable = service.ipLocation(System.getProperty("za.amap.url", "https://restapi.amap.com/") + "v3/ip", "YOUR_AMAP_KEY");
        ZANetwork.getRequestManager().request(observable).callback(new Callback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // On success the report carries flag 1 and an empty string. A map without a
                // province carries flag 0 with the response's infocode and info, for example
                // "infocode=null, info=null" when both are absent. A null map gets a fixed
                // message.
                String result = "";
                boolean isSuccess = false;
                if (map != null) {
                    Object provinceObj = map.get("province");
                    if (provinceObj != null) {
                        province = provinceObj.toString();
                        isSuccess = true;
                    } else {
                        Object infocode = map.get("infocode");
                        Object info = map.get("info");
                        result = "infocode=" + infocode + ", info=" + info;
                    }
                } else {
                    result = "返回为空";
                }
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(321)
                        .setAccessPointDesc("注册ip定位")
                        .setExtInt1(isSuccess ? 1 : 0)
                        .setExtString1(result)
                        .report();
            }

            @Override
            public void onError(Throwable e) {
                // The error text names the exception class and adds its message only when that is
                // non-empty, so a failure is reported with flag 0 even when nothing else is known.
                String error = "请求失败";
                if (e != null) {
                    error = "请求失败，" + e.getClass().getName();
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        error += ": " + e.getMessage();
                    }
                }
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(321)
                        .setAccessPointDesc("注册ip定位")
                        .setExtInt1(0)
                        .setExtString1(error)
                        .report();
            }
        });
    }

}
