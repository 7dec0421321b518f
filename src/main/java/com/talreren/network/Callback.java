package com.talreren.network;

/**
 * 请求回调接口。
 */
public abstract class Callback<T> {

  /**
   * 请求成功
   */
  public abstract void onSuccess(T r);

  /**
   * 处理请求结果: every result arrives here; subclasses that check the answer override it, the
   * rest get it in onSuccess.
   */
  public void handleResponse(T r) {
    onSuccess(r);
  }

  public void onStart() {
  }

  public void onCancel() {
  }


  public void onFinish() {
  }

  public void onError(Throwable t) {

  }
}
