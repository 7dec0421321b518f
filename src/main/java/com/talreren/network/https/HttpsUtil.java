package com.talreren.network.https;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTPS 工具
 */
public class HttpsUtil {

    /**
     * A TLS socket factory that checks certificates against the system's trusted ones, or null
     * when TLS is not available.
     */
    public static SSLSocketFactory getSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
