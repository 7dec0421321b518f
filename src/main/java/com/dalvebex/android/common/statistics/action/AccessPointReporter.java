/*
 * Builds a feature-entry event through chained setters, then turns it into a ReporterBean for the
 * statistics pipeline or into an Intent carrying the object as JSON. Fields map to numbered bean
 * slots in order, with the resource key used as the event id.
 */
package com.dalvebex.android.common.statistics.action;

import android.content.Intent;

import com.dalvebex.android.common.statistics.action.base.BaseReporter;
import com.dalvebex.android.common.statistics.bean.ReporterBean;
import com.dalvebex.android.common.statistics.helper.JSONUtils;

/**
 *   功能入口事件上报
 */

public class AccessPointReporter extends BaseReporter {

    /**
     * Static factory so callers can chain setters on a fresh instance.
     */
    public static AccessPointReporter create() {
        return new AccessPointReporter();
    }


    public String resourceKey;
    public int accessPoint;
    public String accessPointDesc;
    public String extString1;
    public String extString2;
    public int extInt1;
    public int extInt2;
    /**
     * abTest, extInt4, extInt5, extString4, extString5 and logTime have no setters here, so they
     * keep their defaults unless assigned directly.
     */
    public int abTest;
    public int extInt3;
    public int extInt4;
    public int extInt5;
    public String extString3;
    public String extString4;
    public String extString5;
    public long logTime;

    public AccessPointReporter setAccessPointDesc(String accessPointDesc) {
        this.accessPointDesc = accessPointDesc;
        return this;
    }

    public AccessPointReporter setAccessPoint(int accessPoint) {
        this.accessPoint = accessPoint;
        return this;
    }

    public AccessPointReporter setExtString1(String extString1) {
        this.extString1 = extString1;
        return this;
    }

    public AccessPointReporter setExtString2(String extString2) {
        this.extString2 = extString2;
        return this;
    }

    public AccessPointReporter setExtString3(String extString3) {
        this.extString3 = extString3;
        return this;
    }

    public AccessPointReporter setExtInt1(int extInt1) {
        this.extInt1 = extInt1;
        return this;
    }

    public AccessPointReporter setExtInt2(int extInt2) {
        this.extInt2 = extInt2;
        return this;
    }

    public AccessPointReporter setExtInt3(int extInt3) {
        this.extInt3 = extInt3;
        return this;
    }



    public AccessPointReporter setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
        return this;
    }

    @Override
    public ReporterBean createBean() {
        // Numeric fields become strings, so an unset int is sent as "0" while an unset string
        // stays null. A logTime of 0 counts as unset and the current time is used instead; logTime
        // 5000 is sent as "5000".
        return new ReporterBean()
                .setIid(resourceKey)
                .setBiz(0)
                .setData1(String.valueOf(accessPoint))
                .setData2(accessPointDesc)
                .setData3(extString1)
                .setData4(extString2)
                .setData5(String.valueOf(extInt1))
                .setData6(String.valueOf(extInt2))
                .setData7(String.valueOf(abTest))
                .setData8(String.valueOf(extInt3))
                .setData9(String.valueOf(extInt4))
                .setData10(String.valueOf(extInt5))
                .setData11(extString3)
                .setData12(extString4)
                .setData13(extString5)
                .setData14(String.valueOf(logTime != 0 ? logTime : System.currentTimeMillis()));
    }

    @Override
    public Intent createIntent() {
        // dataType 1 sets these Intents apart from the 4 and 16 used by the recommendation and
        // user-action reporters.
        final Intent intent =  new Intent("action_zadatamonitor_json");
        intent.putExtra("dataType",1);
        intent.putExtra("resourceKey",resourceKey);
        // The json extra is this reporter object serialized by JSONUtils, not the ReporterBean.
        intent.putExtra("json",JSONUtils.toJson(this));
        return intent;
    }

}
