/*
 * OkHttp Dns hook that routes lookups for hosts listed in BuildConfig.imageHosts through
 * DnsManager and falls back to Dns.SYSTEM for every other host, for empty results, and whenever a
 * JVM HTTP proxy is configured. lookup picks the route, while getIpsForHost does the host-list
 * match and returns null to signal the fallback.
 */
package com.dalvebex.android.common.framework.network.dns;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.BuildConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class ImageHttpDns implements Dns {

    public String[] getHttpDnsHosts() {
        return BuildConfig.imageHosts;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        //if proxy is set, use SYSTEM.lookup.
        final String systemHost = System.getProperty("http.proxyHost");
        // Both http.proxyHost and http.proxyPort must be non-null for this path; then even listed
        // hosts skip DnsManager.
        final String systemPort = System.getProperty("http.proxyPort");

        if (null != systemHost && null != systemPort) {
            if (BaseApplication.getInstance().isDebugMode()) {
                String msg = "Using local proxy"
                        + ", proxy host:" + systemHost
                        + " port:" + systemPort;
            }
            return Dns.SYSTEM.lookup(hostname);
        }

        // A non-empty HTTP DNS result is returned as is; otherwise control falls through to the
        // system resolver.
        List<InetAddress> inetAddresses = getIpsForHost(hostname);
        if (inetAddresses != null && !inetAddresses.isEmpty()) {
            if (BaseApplication.getInstance().isDebugMode()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Dns Ips is changed")
                        .append(", httpDns inetAddresses: ")
                        .append("\n").append(String.valueOf(inetAddresses));
                StringBuilder stringBuilder = builder;

            }
            return inetAddresses;
        }

        if (BaseApplication.getInstance().isDebugMode()) {
            StringBuilder builder = new StringBuilder();
            builder.append("Using native method SYSTEM.lookup(hostname)")
                    .append(", httpDns inetAddresses: ")
                    .append("\n").append(Dns.SYSTEM.lookup(hostname));
            StringBuilder stringBuilder = builder;

        }
        return Dns.SYSTEM.lookup(hostname);
    }


    /**
     * Matching is exact, case-sensitive string equality against each configured host; a match
     * returns DnsManager's addresses or null, never an empty list.
     */
    public List<InetAddress> getIpsForHost(String host) {
        String logMsg = "getDnsIPsByHost(" + host + ")";
        if (host == null) {
            return null;
        }

        String[] dnsHosts = getHttpDnsHosts();
        // A null or empty host array sends every lookup to the system resolver.
        if (dnsHosts != null && dnsHosts.length > 0) {
            for (String httpDnsHost : dnsHosts) {
                if (host.equals(httpDnsHost)) {
                    List<InetAddress> inetAddresses = DnsManager.getInstance().getIpByName(host);
                    if (inetAddresses != null && !inetAddresses.isEmpty()) {
                        return inetAddresses;
                    } else {
                        //返回非空，且大小为0，说明解析失败，交给系统使用本地dns解析。

                        return null;
                    }
                }
            }
        }
        return null;
    }
}
