/*
 * Resolves host names for OkHttp. When JVM system properties name an HTTP proxy, it defers to the
 * system resolver. Otherwise it asks the global network config for addresses and uses them if the
 * list is non-empty, falling back to the system resolver when the config is absent or returns null
 * or an empty list.
 */
package com.talreren.network.dns;

import com.talreren.network.ZANetwork;
import com.talreren.network.config.IConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class HttpDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        // Both properties must be set; a proxy host without a port does not take this branch.
        if (proxyHost != null && proxyPort != null) {

            String message = "Using local proxy, proxy host:" + proxyHost + " port:" + proxyPort;

            return Dns.SYSTEM.lookup(hostname);
        } else {
            IConfig config = ZANetwork.getConfig();
            if (config != null){
                List<InetAddress> inetAddresses = config.lookupIps(hostname);  //如果支持httpdns，接入httpdns获取IP
                if (inetAddresses != null && !inetAddresses.isEmpty()){

                    if (config.isDebugMode()){
                        String message = "Dns Ips is changed, " +
                                "httpDns inetAddresses: \n" + inetAddresses;
                    }
                    return inetAddresses;
                }

                // In debug mode an extra system lookup runs here only to build a message; the
                // addresses returned still come from the lookup at the end.
                if (config.isDebugMode()){
                    String systemInetAddresses = Dns.SYSTEM.lookup(hostname).toString();
                    String message = "Using native method SYSTEM.lookup(hostname), " +
                            "httpDns inetAddresses: \n" + systemInetAddresses;
                }
            }

            //如果返回的结果是null，使用系统默认的DNS解析。
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
