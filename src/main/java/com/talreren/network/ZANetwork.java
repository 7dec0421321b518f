/*
 * Static entry point for the network layer. init stores the config and application context that
 * other classes such as RetryWhenHandler read through getConfig and getAppContext, and it installs
 * a global RxJava error handler. The remaining methods delegate to the ZARetrofit singleton for
 * services, cookies and host helpers, or to the DownloadManager singleton for downloads, or build
 * RequestManager objects. Before init, config is a DefaultNetworkConfig and appContext is null.
 */
package com.talreren.network;

import android.content.Context;
import android.text.TextUtils;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.network.config.DefaultNetworkConfig;
import com.talreren.network.config.IConfig;
import com.talreren.network.fileLoad.callback.IDownloadCallback;
import com.talreren.network.fileLoad.download.DownloadManager;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;
import com.talreren.network.manager.RequestManager;
import com.talreren.network.retrofit.ZARetrofit;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.List;

/**
 * 网络请求获取入口。
 */
public class ZANetwork {

  public static Context appContext;
  public static IConfig config = new DefaultNetworkConfig();

  /**
   * 设置配置项
   *
   * @param context 上下文
   * @param config 配置
   */
  public static void init(Context context, IConfig config) {
    ZANetwork.config = config;
    // The application context is kept rather than the one passed in, so an Activity handed in is
    // not pinned by this static field.
    ZANetwork.appContext = context.getApplicationContext();

    // Replaces RxJava's global error handler: errors that cannot be delivered to any subscriber
    // are printed here instead of reaching the thread's uncaught-exception handler.
    RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        if (throwable != null) {
          if (!TextUtils.isEmpty(throwable.getLocalizedMessage())) {
            throwable.getLocalizedMessage();
          }
          throwable.printStackTrace();
        }
      }
    });
  }

  /**
   * 获取上下文
   */
  public static Context getAppContext() {
    return ZANetwork.appContext;
  }

  public static IConfig getConfig() {
    return ZANetwork.config;
  }

  /**
   * 获取 URL
   *
   * @return URL
   */
  public static String getBaseUrl() {
    return ZARetrofit.buildBaseUrl(ZARetrofit.getApiHost(),
        ZANetwork.config.isRetryEnabled());
  }


  public static RequestManager getRequestManager() {
    // No lifecycle provider, unlike getRequestManager(LifecycleProvider); each call builds a new
    // manager.
    return new RequestManager(null);
  }

  /**
   * 通过key获取值
   */
  public static String resolveKey(String key, String cookiesLog) {
    return ZARetrofit.getInstance().getCookieValue(key, cookiesLog);
  }

  /**
   * 创建默认的API Service，RXjava加持，以便于自动重试机制的使用
   */
  public static <T> T createService(Class<T> serviceClass) {
    // 获取配置，等获取到了配置之后，默认加上重试机制
    if (config == null || config.isRetryEnabled()) {
      return ZARetrofit.getInstance()
          .createService(serviceClass, true, false);
    }
    // 不使用重试机制
    return ZARetrofit.getInstance().createService(serviceClass, false, false);
  }

  /**
   * 创建普通的API Service
   */
  public static <T> T createService(Class<T> serviceClass, boolean isGem) {
    // isGem picks getDownloadRetrofit when true and getDownloadRetrofitHttp when false; no retry
    // flag is involved.
    if (isGem) {
      return ZARetrofit.getInstance().getDownloadRetrofit().create(serviceClass);
    } else {
      return ZARetrofit.getInstance().getDownloadRetrofitHttp().create(serviceClass);
    }
  }

  public static <T> T createServiceForBaseUrl(Class<T> serviceClass, String baseUrl) {
    return ZARetrofit.getInstance().createServiceForUrl(serviceClass, baseUrl);
  }

  /**
   * 获取请求制作类
   */
  public static RequestManager getRequestManager(LifecycleProvider lifecycleProvider) {
    return new RequestManager(lifecycleProvider);
  }

  /**
   * 下载请求
   */
  public static void download(DownloadInfo downloadInfo, IDownloadCallback callback) {
    DownloadManager.getInstance().download(downloadInfo, callback);
  }

  public static void download(DownloadInfo downloadInfo) {
    DownloadManager.getInstance().download(downloadInfo);
  }

  /**
   * 添加下载, started later by download
   */
  public static void addDownload(DownloadInfo downloadInfo) {
    DownloadManager.getInstance().add(downloadInfo);
  }

  public static void cancelDownload(DownloadInfo downloadInfo) {
    DownloadManager.getInstance().cancel(downloadInfo);
  }

  public static Cookie getCookie(String url, String cookiesLog) {
    return ZARetrofit.getInstance().getCookie(url, cookiesLog);
  }

  public static void saveCookies(HttpUrl url, List<Cookie> cookies) {
    ZARetrofit.getInstance().cookieHelper.saveCookies(url, cookies);
  }

  public static HttpUrl buildHttpUrl(String host) {
    return new HttpUrl.Builder().scheme("https").host(host).build();
  }

  public static void clearCookies() {
    ZARetrofit.getInstance().clearCookies();
  }

  public static String toUrlString(HttpUrl url) {
    return ZARetrofit.getDomain(url);
  }

  /**
   * The API host that the config gives is looked up where the requests went: the host of
   * ZARetrofit.getApiHost (the za.api.url setting when it is set), whose cookies they keep.
   */
  public static String processUrl(String url) {
    // Only a url equal to the config's user agent string is replaced, by the host of the base URL
    // built for getApiHost with the retry flag true; any other url, null included, goes to
    // getTopDomain unchanged.
    if (url != null && url.equals(config.getUserAgent())) {
      url = HttpUrl.parse(ZARetrofit.buildBaseUrl(ZARetrofit.getApiHost(), true)).host();
    }
    return ZARetrofit.getTopDomain(url);
  }
}
