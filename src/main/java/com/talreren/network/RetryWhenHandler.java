/*
 * Retry policy for an Rx stream's retryWhen: each error maps either to a timer, which resubscribes
 * after delaySeconds, or to Observable.error, which ends the stream. With no network the stream
 * fails at once. Without backup hosts, UnknownHost, Socket and HTTP errors are retried up to
 * maxRetries times. With backup hosts, such an error is retried only while the subscriber is not
 * yet cancelled, after marking it cancelled and asking ZARetrofit to check the spare domain.
 */
package com.talreren.network;

import com.talreren.network.retrofit.BaseSubscriber;
import com.talreren.network.retrofit.ZARetrofit;
import com.talreren.network.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/**
 * 重试
 */
public class RetryWhenHandler implements Function<Observable<? extends Throwable>, Observable<?>> {

  public int retryCount; // 重试次数
  public int maxRetries; // 最大重试次数
  public long delaySeconds; // 重试间隔秒数
  public BaseSubscriber subscriber; // 请求回调
  // 指定时间重试3次
  public RetryWhenHandler(BaseSubscriber subscriber) {
    this(subscriber, 3, 3);
  }

  public RetryWhenHandler(BaseSubscriber subscriber, int maxRetries) {
    // Keeps the default 3-second delay.
    this(subscriber, 3, maxRetries);
  }

  public RetryWhenHandler(BaseSubscriber subscriber, long delaySeconds, int maxRetries) {
    this.subscriber = subscriber;
    this.delaySeconds = delaySeconds;
    this.maxRetries = maxRetries;
    this.retryCount = 0;
  }

  @Override
  public Observable<?> apply(Observable<? extends Throwable> throwableObservable) throws Exception {
    return throwableObservable
        .flatMap(new Function<Throwable, Observable<?>>() {
          @Override
          public Observable<?> apply(Throwable throwable) {
            // 先检查网络环境，如果网络不好，立即返回
            if (!NetworkUtils.isNetworkConnected(ZANetwork.getAppContext())) {
              return Observable.error(throwable);
            }

            // 检查是否有备用域名
            String[] backupHosts = ZANetwork.getConfig().getBackupHosts();
            if (backupHosts == null || backupHosts.length == 0) {
              // retryCount never resets, so the limit covers the handler's whole life: with the
              // defaults, errors one to three each wait 3 seconds and the fourth passes through.
              if (retryCount < maxRetries && (throwable instanceof UnknownHostException
                  || throwable instanceof SocketException
                  || throwable instanceof HttpException)) {
                retryCount++;
                return Observable.timer(delaySeconds, TimeUnit.SECONDS);
              }
              return Observable.error(throwable);
            }
            // 检查URL环境
            if (throwable instanceof UnknownHostException
                || throwable instanceof SocketException
                || throwable instanceof HttpException) {
              // 取消当前的请求
              if (!subscriber.isCancelled()) {
                subscriber.setCancelled(true);
                // 检查URL环境
                ZARetrofit.getInstance().checkSpareDomain();
                return Observable.timer(delaySeconds, TimeUnit.SECONDS);
              }
            }

            return Observable.error(throwable);
          }
        });
  }

}
