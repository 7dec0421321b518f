package com.dalvebex.android.common.framework.im.listener;

/**
 * 业务监听
 */
public interface OnBuinessListener {


}
