package com.talreren.network;

/**
 * 请求回调接口。
 */
public abstract class Callback<T> {

  /**
   * 请求成功
   */
  public abstract void onSuccess(T r);

  public void onStart() {
  }

  public void onCancel() {
  }


  public void onFinish() {
  }

  public void onError2(Throwable t) {

  }
}
