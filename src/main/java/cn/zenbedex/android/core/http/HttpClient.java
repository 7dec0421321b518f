package cn.zenbedex.android.core.http;

import android.text.TextUtils;

import cn.zenbedex.android.core.store.HeaderValueStore;
import cn.zenbedex.android.shell.utils.BoxUtil;
import cn.zenbedex.android.shell.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpClient {

    public static final HostnameVerifier allowAllVerifier = new DomainHostnameVerifier();

    // 通用设置
    public static void configure(final HttpURLConnection conn, final String headerValue) {
        conn.setRequestProperty(decode("", 111), headerValue);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
    }

    /*
     * 发送请求
     */
    public static String send(URL url, byte[] data, final String headerValue, final int sslMode)
            throws Exception {
        HttpURLConnection conn;
        final String protocol = url.getProtocol().toLowerCase();
        if (protocol.equals(decode("", 86))) {
            conn = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);
            switch (sslMode) {
                case 1: // 使用系统默认的SSL证书校验
                    HttpClient.trustAll((HttpsURLConnection) conn);
                    break;
                case 2: // 信任提交地址与SSL域名一致内容
                    ((HttpsURLConnection) conn).setHostnameVerifier(allowAllVerifier);
                    break;
                default:
                    ;
            }
        } else {
            conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        }
        HttpClient.configure(conn, headerValue);
        BoxUtil.getdata(conn, data);

        conn.setRequestMethod(decode("", 71));
        OutputStream outputStream = conn.getOutputStream();
        outputStream.write(data);
        outputStream.flush();

        int statusCode = conn.getResponseCode();
        if (statusCode != 200) {
            String resultString = HttpClient.decode("", 7) + statusCode;
            LogUtil.err(resultString);
            return resultString;
        }

        // get response header
        try {
            Map<String, List<String>> headers = conn.getHeaderFields();
            if (headers != null) {
                List<String> values = headers.get(decode("", 118));
                if (values != null && values.size() > 0) {
                    int size = values.size();
                    for (int i = 0; i < size; ++i) {
                        String value = values.get(i);
                        if (value.contains(decode("", 23))) {
                            String[] fields = value.split(decode("", 31));
                            for (String field : fields) {
                                if (field.startsWith(decode("", 107))) {
                                    String segment = field.substring(5, field.length());
                                    if (!TextUtils.isEmpty(segment)) {
                                        HeaderValueStore.getInstance().put(segment);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        InputStream inputStream = conn.getInputStream();
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, decode("", 73)));
        StringBuilder result = new StringBuilder();
        String temp;
        while ((temp = in.readLine()) != null) {
            result.append(temp);
        }

        inputStream.close();
        outputStream.close();
        return result.toString();
    }

    /**
     * 带参数的请求
     */
    public static String sendWithParams(String urlString, Map params, byte[] data,
                                        int sslMode) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry each : (Set<Map.Entry>) params.entrySet()) {
            if (each.getValue() == null) {
                continue;
            }
            stringBuilder.append((String) each.getKey()).append(decode("", 126));
            stringBuilder.append(URLEncoder.encode((String) each.getValue(), decode("", 90))).append(decode("", 107));
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        String webUrl = urlString + decode("", 32) + stringBuilder.toString();
        URL url = new URL(webUrl);
        return HttpClient.send(url, data, decode("", 61), sslMode);
    }

    /**
     * 构建URL
     */
    public static String buildUrl(String webUrl, Map params) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry each : (Set<Map.Entry>) params.entrySet()) {
            if (each.getValue() == null) {
                continue;
            }
            stringBuilder.append((String) each.getKey()).append(decode("", 2));
            stringBuilder.append(URLEncoder.encode((String) each.getValue(), decode("", 12))).append(decode("", 112));
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        String url = webUrl + decode("", 18) + stringBuilder.toString();
        return url;
    }

    /**
     * 使用系统默认的证书及域名校验
     */
    public static void trustAll(HttpsURLConnection conn) {

        SSLSocketFactory factory = null;
        try {
            SSLContext sc = SSLContext.getInstance(decode("", 82));
            sc.init(null, null, null);
            factory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }

        if (null == factory) {
            throw new IllegalArgumentException(decode("", 55));
        }

        conn.setSSLSocketFactory(factory);
        conn.setHostnameVerifier(new AllowAllHostnameVerifier());
    }

    // 解码混淆的字符串
    public static String decode(final String str, final int line) {
        try {
            final int length = str.length() / 2;
            final char[] key = str.toCharArray();
            final byte[] buf = new byte[length];
            for (int i = 0; i < length; i++) {
                buf[i] = (byte) (("".indexOf(key[i * 2]) << 4) | "".indexOf(key[i * 2 + 1]));
            }
            final byte mask = (byte) (0x04 ^ line);
            final int bufLen = buf.length;
            byte lastT = buf[0];
            lastT ^= 0x7C;
            buf[0] = lastT;
            for (int i = 1; i < bufLen; i++) {
                final byte t = buf[i];
                lastT ^= t;
                lastT ^= mask;
                buf[i] = lastT;
                lastT = t;
            }
            return new String(buf, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
