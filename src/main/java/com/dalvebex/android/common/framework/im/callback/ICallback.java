/*
 * Two-outcome callback: a typed result on success, or an integer code with a message on failure.
 */
package com.dalvebex.android.common.framework.im.callback;

/**
 * 回调
 */

public interface ICallback<T> {

	void onSuccess(T t);

	void onError(int code, String msg);

}
