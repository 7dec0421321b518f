/*
 * Baseline IConfig whose getters return fixed values and whose setters and reporting hook do
 * nothing, so it holds no state between calls. Optional features such as cookies, DNS lookup,
 * backup hosts, user agent and interceptors return null, which callers treat as not configured;
 * HttpDns, for one, falls back to the system resolver when lookupIps gives null.
 */
package com.talreren.network.config;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public class DefaultNetworkConfig implements IConfig {


    @Override
    public HashMap<String, String> getHeaders(HttpUrl url) {
        // A new map is built on each call and the url is ignored, so a caller can change the
        // result without affecting later requests.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Charset", "UTF-8,*;q=0.5");
        headers.put("Cache-Control", "no-cache");
        headers.put("Connection", "Keep-Alive");
        return headers;
    }

    @Override
    public List<Cookie> getCookies(HttpUrl httpUrl) {
        return null;
    }

    @Override
    public void setToken(String token) {

    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public void reportRequestResult(String errorUrl, String errorParam, long costTime, String host, String remoteAddress, Exception e, int code) {

    }

    @Override
    public int getConnectTimeout() {
        // 15 * 1000 = 15000, against a read timeout of 120 * 1000 = 120000, eight times longer.
        return 15 * 1000;
    }

    @Override
    public int getReadTimeout() {
        return 120 * 1000;
    }

    @Override
    public void saveCookies(List<Cookie> cookie, HttpUrl url) {

    }

    @Override
    public boolean isDebugMode() {
        return false;
    }


    @Override
    public boolean isRetryEnabled() {
        return true;
    }



    @Override
    public List<InetAddress> lookupIps(String host) {
        return null;
    }


    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public int getCacheMaxAge() {
        // 10 * 60 * 1000 = 600000, which is ten minutes if read in milliseconds like the timeouts.
        return 10 * 60 * 1000;
    }


    @Override
    public int getMaxRequests() {
        return 1000;
    }


    @Override
    public String[] getBackupHosts() {
        return null;
    }


    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        return null;
    }

    @Override
    public List<Interceptor> getNetworkInterceptors() {
        return null;
    }

}
