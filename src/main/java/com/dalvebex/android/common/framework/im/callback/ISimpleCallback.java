/*
 * Single-outcome callback; in ZAIMConfig.fetchServers a null result stands for failure.
 */
package com.dalvebex.android.common.framework.im.callback;

/**
 * 回调
 */

public interface ISimpleCallback<T> {

	void onResult(T data);

}
