package com.talreren.media;

public interface ITaskListener {
  /**
   * 回调接口
   *
   * @param task 请求
   * @param reponse 回调reponse
   */
  public abstract void onSuccess(RequestTask task, Reponse reponse);

  /**
   * 请求错误
   *
   * @param task 请求
   * @param errMsg 错误消息
   */
  public abstract void onFailed(RequestTask task, String errMsg);
}
