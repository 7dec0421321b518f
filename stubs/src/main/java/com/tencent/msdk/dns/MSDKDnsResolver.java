// Stand-in for Tencent's HTTPDNS resolver (io.github.dnspod httpdns-sdk, not on a registry here): the
// host is resolved by the system resolver; the answer keeps the SDK's form, addresses joined by ';'.
package com.tencent.msdk.dns;

import java.net.InetAddress;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public String getAddrByName(String host) {
        StringBuilder result = new StringBuilder();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (result.length() > 0) {
                    result.append(';');
                }
                result.append(address.getHostAddress());
            }
        } catch (Exception ignored) {
            // unresolved: empty answer
        }
        return result.toString();
    }
}
