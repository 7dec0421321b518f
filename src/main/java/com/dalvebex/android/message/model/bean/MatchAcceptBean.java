package com.dalvebex.android.message.model.bean;

import com.dalvebex.android.common.framework.network.ZAResponse;

/**
 * @description: 心动模式 点击接受返回数据实体
 */
public class MatchAcceptBean extends ZAResponse.Data {

    /***** 对方主播id **/
    public long anchorId;

}
