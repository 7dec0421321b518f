package com.talreren.network.config;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * 网络库配置 封装设置http请求的基本配置
 */

public interface IConfig {

    /**
     * Description: 设置需要添加到请求头里的header
     *
     * @return
     */
    HashMap<String, String> getHeaders(HttpUrl httpUrl);

    /**
     * Description: 获取cookies
     *
     * @param httpUrl
     */
    List<Cookie> getCookies(HttpUrl httpUrl);

    /**
     * Description: 设置token
     *
     * @param token
     */
    void setToken(String token);

    /**
     * Description: 设置当前userId
     *
     * @param userId
     */
    void setUserId(String userId);


    /**
     * Description: 上报请求结果
     *
     * @param errorUrl    错误的url
     * @param errorParam  对应的param
     * @param costTime    花费的时间
     * @param host        错误的ip
     * @param errDesc     错误描述
     * @param msg         抓到的错误log
     * @param errorCode   错误码
     */
    void reportRequestResult(String errorUrl, String errorParam, long costTime, String host, String errDesc, Exception msg, int errorCode);

    /**
     * Description: 连接超时时间
     *
     * @return
     */
    int getConnectTimeout();

    /**
     * Description: 读取超时时间
     *
     * @return
     */
    int getReadTimeout();


    /**
     * Description: 保存cookies
     *
     * @param cookie
     * @param url
     */
    void saveCookies(List<Cookie> cookie, HttpUrl url);

    /**
     * 是否为debug模式
     *
     * @return
     */
    boolean isDebugMode();


    /**
     * Description: 请求失败是否允许重试
     *
     * @return
     */
    boolean isRetryEnabled();

    /**
     * Description: 查询host对应的ip
     *
     * @param host
     * @return
     */
    List<InetAddress> lookupIps(String host);


    /**
     * 是否开启缓存
     *
     * @return
     */
    boolean isCacheEnabled();


    /**
     * Description: 获取缓存过时时间
     *
     * @return
     */

    int getCacheMaxAge();


    /**
     * No unit or range is fixed here. DefaultNetworkConfig returns 1000.
     */
    int getMaxRequests();

    /**
     * Description: 备份host
     *
     * @return
     */
    String[] getBackupHosts();


    /**
     * May return null, as DefaultNetworkConfig does.
     */
    String getUserAgent();

    /**
     * 拿到拦截器
     * @return
     */
    List<Interceptor> getInterceptors();

    /**
     * 网络拦截器
     * @return
     */
    List<Interceptor> getNetworkInterceptors();
}
