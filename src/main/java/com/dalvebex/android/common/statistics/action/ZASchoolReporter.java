/*
 * Builds a ReporterBean with id t_dc_00068 and business 0, with the current user's id as member
 * id.
 */
package com.dalvebex.android.common.statistics.action;

import com.dalvebex.android.common.statistics.action.base.BaseReporter;
import com.dalvebex.android.common.statistics.bean.ReporterBean;

/**
 * 学院 统计
 */
public class ZASchoolReporter extends BaseReporter {
    public String key;

    /**
     * 入口来源
     */
    public int source;

    /**
     * 备注1
     */
    public String remark;

    /**
     * 备注2
     */
    public String remark2;

    @Override
    public ReporterBean createBean() {
        // Slots are sparse: key goes to data1, source to data9 as a string, and the two remarks to
        // data11 and data12; the other slots stay unset.
        return new ReporterBean()
                .setIid("t_dc_00068")
                .setBiz(0)
                .setData1(key)
                .setData9(String.valueOf(source))
                .setData11(remark)
                .setData12(remark2)
                .setMemberId(String.valueOf(getUserId()));
    }
}
