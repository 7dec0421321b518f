/*
 * Reports push events under id t_dc_00035 and business 1004. It produces one bean from the setters
 * or, when given a list of push entities, one bean per entity. The two factories choose the mode
 * by passing a list or not.
 */
package com.dalvebex.android.common.statistics.action;

import com.dalvebex.android.common.entity.PushDataEntity;
import com.dalvebex.android.common.statistics.action.base.BaseReporter;
import com.dalvebex.android.common.statistics.bean.ReporterBean;

import java.util.List;

/**
 * 功能描述：
 * Push 事件上报
 */
public class PushReporter extends BaseReporter {
    public static PushReporter fromList(List<PushDataEntity> entities) {
        return new PushReporter(entities);
    }

    public static PushReporter createEmpty() {
        return new PushReporter();
    }

    /**
     * A null or empty list makes collectBeans fall back to the single bean from createBean.
     */
    public List<PushDataEntity> pushList;
    public String pushId;
    public int actionType;
    public int pageRouterCode;
    public int biz;

    public PushReporter setPushId(String pushId) {
        this.pushId = pushId;
        return this;
    }

    public PushReporter setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    public PushReporter setBiz(int biz) {
        this.biz = biz;
        return this;
    }

    @Override
    public ReporterBean createBean() {
        // pageRouterCode has no setter, so it is "0" unless assigned directly; the biz field goes
        // to data5, while the bean's own business stays 1004.
        return new ReporterBean()
                .setIid("t_dc_00035")
                .setBiz(1004)
                .setData1(String.valueOf(actionType))
                .setData3(String.valueOf(pageRouterCode))
                .setData5(String.valueOf(biz))
                .setData7(pushId);
    }

    @Override
    public List<ReporterBean> collectBeans() {
        if (pushList == null || pushList.size() == 0) {
            return super.collectBeans();
        }
        // Each entity fills data2 from its business type and data7 from its trace id; pushId and
        // pageRouterCode are not used here. Example: three entities give three beans.
        for (PushDataEntity pushEntity : pushList) {
            ReporterBean bean = new ReporterBean()
                    .setIid("t_dc_00035")
                    .setBiz(1004)
                    .setData1(String.valueOf(actionType))
                    .setData2(String.valueOf(pushEntity.getBizType()))
                    .setData7(pushEntity._pushTraceId);
            // Appends to the inherited reporterBeans list and returns that same list.
            reporterBeans.add(bean);
        }
        return reporterBeans;
    }

    public PushReporter() {

    }

    public PushReporter(List<PushDataEntity> entities) {
        pushList = entities;
    }
}
