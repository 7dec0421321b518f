/*
 * Reports one user action as a ReporterBean with id t_dc_00030, where event_id becomes the
 * business code and oper_time the occurrence time. It also offers an Intent with dataType 16 that
 * carries the reporter as JSON.
 */
package com.dalvebex.android.common.statistics.action;

import android.content.Intent;

import com.dalvebex.android.common.statistics.action.base.BaseReporter;
import com.dalvebex.android.common.statistics.bean.ReporterBean;
import com.dalvebex.android.common.statistics.helper.JSONUtils;

/**
 * 用户的行为动作上报
 */
public class UserActionReporter extends BaseReporter {

    public String pvurl;
    public int oper_type;
    public int event_id;
    public long oper_time;
    public long receiverid;
    public int source;
    public String exp_params1;
    public String exp_params2;
    public String exp_params3;
    public String exp_params4;
    public String exp_params5;
    public String exp_params6;

    @Override
    public ReporterBean createBean() {
        // exp_params1 to 6 fill data5 to data10 in order; an unset oper_time is passed as 0.
        return new ReporterBean()
                .setIid("t_dc_00030")
                .setBiz(event_id)
                .setData1(String.valueOf(receiverid))
                .setData2(String.valueOf(source))
                .setData3(pvurl)
                .setData4(String.valueOf(oper_type))
                .setData5(exp_params1)
                .setData6(exp_params2)
                .setData7(exp_params3)
                .setData8(exp_params4)
                .setData9(exp_params5)
                .setData10(exp_params6)
                .setMemberId(String.valueOf(getUserId()))
                .setOccurTime(oper_time);
    }

    @Override
    public Intent createIntent() {
        final Intent intent = new Intent("action_zadatamonitor_json");
        // 16 sets these Intents apart from the 1 and 4 used by the access-point and recommendation
        // reporters.
        intent.putExtra("dataType", 16);
        intent.putExtra("json", JSONUtils.toJson(this));
        return intent;
    }


}
