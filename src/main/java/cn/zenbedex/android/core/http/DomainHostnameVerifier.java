package cn.zenbedex.android.core.http;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 访问地址对访问域名验证器
 */

public final class DomainHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }
        if (hostname.endsWith(HttpClient.decode("", 8)) || hostname.endsWith(HttpClient.decode("", 121))) {
            String peerHost = session.getPeerHost();
            if (!peerHost.endsWith(HttpClient.decode("", 82)) && !peerHost.endsWith(HttpClient.decode("", 61))) {
                return false;
            }
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
        return false;
    }

}
