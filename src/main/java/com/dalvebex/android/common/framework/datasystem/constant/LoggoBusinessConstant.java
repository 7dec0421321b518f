package com.dalvebex.android.common.framework.datasystem.constant;

/**
 * @description: 数据系统业务
 */
public final class LoggoBusinessConstant {

}
