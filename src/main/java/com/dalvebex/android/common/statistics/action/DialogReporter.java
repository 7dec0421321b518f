/*
 * Turns one message-sending event into a ReporterBean with fixed id t_dc_00040 and business 0.
 * Each field goes into a numbered data slot, and the current user's id becomes the member id.
 */
package com.dalvebex.android.common.statistics.action;

import com.dalvebex.android.common.statistics.action.base.BaseReporter;
import com.dalvebex.android.common.statistics.bean.ReporterBean;

/**
 * 信件发送事件上报
 */
public class DialogReporter extends BaseReporter {
    public long receiverid;
    public int locid;
    /**
     * 来源
     */
    public int source;
    /**
     * 邮件类型
     */
    public int mailType;
    /**
     * 信件类型
     */
    public int sendType;
    /**
     * 网络类型
     */
    public int mobileFlag;
    /**
     * 余额是否充足
     */
    public int isRule;
    /**
     * 是否带图
     */
    public int hasPhoto;
    public String col1;

    public String col2;

    public String col3;


    @Override
    public ReporterBean createBean() {
        // Int and long fields are stringified, so unset values are sent as "0"; col1 to col3 pass
        // through and may be null. getUserId comes from BaseReporter.
        return new ReporterBean()
                .setIid("t_dc_00040")
                .setBiz(0)
                .setData1(String.valueOf(receiverid))
                .setData2(String.valueOf(locid))
                .setData3(String.valueOf(source))
                .setData4(String.valueOf(mailType))
                .setData5(String.valueOf(sendType))
                .setData6(String.valueOf(mobileFlag))
                .setData7(String.valueOf(isRule))
                .setData8(String.valueOf(hasPhoto))
                .setData9(col1)
                .setData10(col2)
                .setData11(col3)
                .setMemberId(String.valueOf(getUserId()));
    }


}
