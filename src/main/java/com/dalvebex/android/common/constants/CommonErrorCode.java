package com.dalvebex.android.common.constants;

/**
 * 定义一些用于处理的错误代码
 */
public interface CommonErrorCode {

}
