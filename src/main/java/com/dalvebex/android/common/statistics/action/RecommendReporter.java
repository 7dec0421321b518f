/*
 * Reports recommendation events as a ReporterBean with id t_dc_00021, using businessId as the
 * bean's business code. It can also produce an Intent with dataType 4 that carries the reporter as
 * JSON.
 */
package com.dalvebex.android.common.statistics.action;

import android.content.Intent;

import com.dalvebex.android.common.statistics.action.base.BaseReporter;
import com.dalvebex.android.common.statistics.bean.ReporterBean;
import com.dalvebex.android.common.statistics.helper.JSONUtils;

import java.util.List;

/**
 * 功能描述：
 * 推荐相关事件上报
 */

public class RecommendReporter extends BaseReporter {
    public long objectid;
    public int ruleid;
    public int businessId;
    public String position;
    public int locid;
    /**
     * 接口请求来源
     */
    public String col1;
    public String col3;

    @Override
    public ReporterBean createBean() {
        // position, col1 and col3 pass through as strings; numeric ids are stringified, so unset
        // ones are sent as "0".
        return new ReporterBean()
                .setIid("t_dc_00021")
                .setBiz(businessId)
                .setData1(String.valueOf(objectid))
                .setData2(position)
                .setData3(String.valueOf(locid))
                .setData4(col1)
                .setData5(String.valueOf(ruleid))
                .setData6(col3)
                .setMemberId(String.valueOf(getUserId()));
    }

    @Override
    public Intent createIntent() {
        final Intent intent = new Intent("action_zadatamonitor_json");
        intent.putExtra("dataType",4);
        intent.putExtra("json", JSONUtils.toJson(this));
        return intent;
    }

    @Override
    public List<ReporterBean> collectBeans() {
        // Beans already in reporterBeans are returned as they are; only a null or empty list falls
        // back to the base behaviour.
        if (reporterBeans == null || reporterBeans.size() <= 0) {
            return super.collectBeans();
        }
        return reporterBeans;
    }




}
