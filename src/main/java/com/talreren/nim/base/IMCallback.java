/*
 * Receives one asynchronous result, or a failure code with a possibly null throwable.
 */
package com.talreren.nim.base;

public interface IMCallback<T> {
    void onSuccess(T t);

    void onFailure(int code, Throwable exception);
}
