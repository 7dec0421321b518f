/*
 * Generic callback that receives one result value of type T.
 */
package com.dalvebex.android.common.framework.callback;

/**
 * @description 回调通用接口
 */
public interface ICallback<T> {
    void onResult(T t);
}
