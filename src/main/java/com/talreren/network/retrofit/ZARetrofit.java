/*
 * Builds and caches Retrofit clients for the API host, with failover to backup hosts. Four lazily
 * created instances cover HTTP or HTTPS crossed with normal or spare client settings, and
 * createService picks one; each uses an OkHttpClient whose cookie jar goes through the one shared
 * CookieHelper. checkSpareDomain pings the configured backup hosts and, on the first that answers,
 * rebuilds all four against it and starts a timer that pings the default host every five minutes
 * and switches back once it answers. Two download Retrofits are built separately with their own
 * client and are not rebuilt by a switch.
 */
package com.talreren.network.retrofit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talreren.network.ZANetwork;
import com.talreren.network.adapter.GsonDoubleDefaultAdapter;
import com.talreren.network.adapter.GsonFloatDefaultAdapter;
import com.talreren.network.adapter.GsonIntegerDefaultAdapter;
import com.talreren.network.adapter.GsonLongDefaultAdapter;
import com.talreren.network.config.IConfig;
import com.talreren.network.dns.HttpDns;
import com.talreren.network.fileLoad.download.DownloadInterceptor;
import com.talreren.network.https.HttpsUtil;
import com.talreren.network.interceptor.RequestInterceptor;
import com.talreren.network.interceptor.ResponseInterceptor;
import com.talreren.network.log.LogInterceptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ZARetrofit {

    /**
     * These four are rebuilt together by switchServer; the spare pair differs only in client
     * timeout and logging, not in host.
     */
    public Retrofit httpRetrofit;
    public Retrofit httpsRetrofit;
    public Retrofit spareHttpRetrofit;
    public Retrofit spareHttpsRetrofit;

    /**
     * Built by createDownloadRetrofit on first use; a server switch leaves them alone.
     */
    public Retrofit httpDownloadRetrofit;
    public Retrofit httpsDownloadRetrofit;

    /**
     * Set once when the class loads, so the system property or ZANetwork's config must be ready
     * before ZARetrofit is first used; switching back always returns to this value.
     */
    public static final String defaultHost = getApiHost();

    /**
     * System property: the base URL (scheme://host:port) of a stand-in API server on this machine.
     * When set, it takes the place of the API host that the config gives.
     */
    public static final String API_URL_PROPERTY = "za.api.url";
    public static ZARetrofit instance;

    /**
     * Shared by every client this object builds, so cookies carry over between the default and
     * backup hosts.
     */
    public CookieHelper cookieHelper = new CookieHelper();
    /**
     * True from the switch to a backup host until the timer switches back; checkSpareDomain uses
     * it to start only one timer.
     */
    public boolean usingSpare = false;

    public static String getTopDomain(String domain) {
        return CookieHelper.getTopDomain(domain);
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * check stops two threads that both saw null from making two.
     */
    public static ZARetrofit getInstance() {
        if (instance == null) {
            synchronized (ZARetrofit.class) {
                if (instance == null) {
                    instance = new ZARetrofit();
                }
            }
        }

        return instance;
    }

    public void clearCookies() {
        this.cookieHelper.clear();
    }

    /**
     * The domain must be a cookie-map key as produced by getDomain, since CookieHelper looks it up
     * directly.
     */
    public String getCookieValue(String name, String domain) {
        return this.cookieHelper.getCookieValue(name, domain);
    }

    public Cookie getCookie(String name, String domain) {
        return this.cookieHelper.getCookie(name, domain);
    }

    public static String getDomain(HttpUrl url) {
        return CookieHelper.getDomain(url);
    }

    /**
     * The HTTPS download client; the zero max age makes createDownloadRetrofit take its timeouts
     * from the config's cache max age.
     */
    public Retrofit getDownloadRetrofit() {
        if (this.httpsDownloadRetrofit == null) {
            this.httpsDownloadRetrofit = createDownloadRetrofit(new DownloadInterceptor(), 0L, true);
        }

        return this.httpsDownloadRetrofit;
    }

    public final Retrofit getHttpRetrofit() {
        if (this.httpRetrofit == null) {
            this.httpRetrofit = this.createRetrofit(false, defaultHost, false);
        }

        return this.httpRetrofit;
    }

    public final Retrofit getHttpsRetrofit() {
        if (this.httpsRetrofit == null) {
            this.httpsRetrofit = this.createRetrofit(true, defaultHost, false);
        }

        return this.httpsRetrofit;
    }

    /**
     * The spare pair still targets the default host until switchServer runs; spare only selects
     * the client settings in createClient.
     */
    public final Retrofit getSpareHttpRetrofit() {
        if (this.spareHttpRetrofit == null) {
            this.spareHttpRetrofit = this.createRetrofit(false, defaultHost, true);
        }

        return this.spareHttpRetrofit;
    }

    public final Retrofit getSpareHttpsRetrofit() {
        if (this.spareHttpsRetrofit == null) {
            this.spareHttpsRetrofit = this.createRetrofit(true, defaultHost, true);
        }

        return this.spareHttpsRetrofit;
    }

    /**
     * Does nothing when no backup host answers. If one does, every API Retrofit is rebuilt for it;
     * the timer that returns to the default host starts only on the first switch, and a later
     * switch to another backup keeps the existing timer.
     */
    public void checkSpareDomain() {
        String spareDomain = this.chooseSpareDomain();
        if (!TextUtils.isEmpty(spareDomain)) {
            this.switchServer(spareDomain);
            if (!this.usingSpare) {
                this.usingSpare = true;
                this.scheduleSpareCheck(defaultHost);
            }

        }
    }

    /**
     * Services created afterwards target host; services already created keep the Retrofit they
     * were built from.
     */
    public final void switchServer(String host) {
        if (ZANetwork.getConfig().isDebugMode()) {
            String msg = "switch back up server:" + host;
        }

        this.httpRetrofit = this.createRetrofit(false, host, false);
        this.httpsRetrofit = this.createRetrofit(true, host, false);
        this.spareHttpRetrofit = this.createRetrofit(false, host, true);
        this.spareHttpsRetrofit = this.createRetrofit(true, host, true);
    }

    // Returns the first backup host that answers a ping, or null
    public final String chooseSpareDomain() {
        String spareDomain = null;
        // Hosts are tried in config order and each ping blocks, so a long list can hold the caller
        // for the sum of their waits.
        String[] domains = ZANetwork.getConfig().getBackupHosts();
        if (domains != null && domains.length != 0) {
            String[] candidates = domains;
            int count = domains.length;

            for (int index = 0; index < count; ++index) {
                String domain = candidates[index];
                if (this.isDomainAvailable(domain)) {
                    spareDomain = domain;
                    break;
                }
            }

            if (!TextUtils.isEmpty(spareDomain) && ZANetwork.getConfig().isDebugMode()) {
                String msg = "execute chooseSpareDomain() and return spareDomain=" + spareDomain;
            }

            return spareDomain;
        } else {
            return spareDomain;
        }
    }

    // Pings the default host periodically and switches back once it is reachable
    public final void scheduleSpareCheck(final String host) {
        // The timer thread is not a daemon and is cancelled only when the host answers.
        final Timer timer = new Timer();
        // First check after one second, then every 300000 ms, that is every five minutes.
        timer.schedule(new TimerTask() {
            public void run() {
                boolean isReachable = ZARetrofit.this.isDomainAvailable(host);
                ZANetwork.getConfig().isDebugMode();

                if (isReachable) {
                    // Cleared before switching back so a later outage can start a new timer.
                    ZARetrofit.this.usingSpare = false;
                    timer.cancel();
                    ZARetrofit.this.switchServer(host);
                }

            }
        }, 1000L, 300000L);
    }

    /**
     * Only exit code 0, meaning ping got a reply, counts; a timeout, interruption or failure to
     * start ping gives false.
     */
    public final boolean isDomainAvailable(String host) {
        try {
            // The config's getMaxRequests value is passed as ping's wait, in milliseconds.
            Integer exitCode = this.ping(host, ZANetwork.getConfig().getMaxRequests());
            return exitCode != null && exitCode.intValue() == 0;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        return false;
    }

    // Runs a single ping and returns its exit code, waiting at most the given time
    public final Integer ping(String ip, long timeout) throws IOException, InterruptedException, TimeoutException {
        // Sends one echo request; -w gives ping its own deadline, while the join below bounds how
        // long this thread waits.
        Process p = Runtime.getRuntime()
                .exec(new String[]{"ping", "-c", "1", "-w", "100", String.valueOf(ip)});
        PingWorker worker = new PingWorker(p);
        worker.start();

        try {
            // A worker still waiting after the timeout has no exit code yet, which is reported as
            // a TimeoutException; the finally block then kills the process so the worker's waitFor
            // returns.
            worker.join(timeout);
            if (worker.getExitCode() == null) {
                throw new TimeoutException();
            } else {
                return worker.getExitCode();
            }
        } catch (InterruptedException e) {
            // Stops the worker and restores this thread's interrupt flag before rethrowing, so
            // callers still see the interruption.
            worker.interrupt();
            Thread.currentThread()
                    .interrupt();
            throw e;
        } finally {
            p.destroy();
        }
    }

    public <T> T createService(Class<T> service, boolean isHttps, boolean isSpare) {
        if (isHttps) {
            if (isSpare) {
                return this.getSpareHttpsRetrofit()
                        .create(service);
            } else {
                return this.getHttpsRetrofit()
                        .create(service);
            }
        } else if (isSpare) {
            return this.getSpareHttpRetrofit()
                    .create(service);
        } else {
            return this.getHttpRetrofit()
                    .create(service);
        }
    }


    /**
     * Only the URL's scheme is used: an https URL selects the main HTTPS Retrofit and anything
     * else the HTTP one, both with the current host as base URL, and an empty URL returns null.
     * The spare clients are never chosen here.
     */
    public <T> T createServiceForUrl(Class<T> service, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else if (isHttps(url)) {
            return this.getHttpsRetrofit()
                    .create(service);
        } else {
            return this.getHttpRetrofit()
                    .create(service);
        }
    }

    /**
     * The prefix check is case-sensitive, so a URL starting with an upper-case HTTPS scheme counts
     * as plain HTTP.
     */
    public static boolean isHttps(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("https://");
    }

    /**
     * Each call builds a fresh Gson and OkHttpClient, so the new Retrofit shares only the
     * CookieHelper with the others.
     */
    public final Retrofit createRetrofit(boolean isHttps, String host, boolean isSpare) {
        return (new Retrofit.Builder()).baseUrl(buildBaseUrl(host, isHttps))
                .addConverterFactory(GsonConverterFactory.create(this.createGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(this.createClient(isHttps, isSpare))
                .build();
    }

    /**
     * The system property wins when non-empty; otherwise the config's getUserAgent value is used
     * as the host.
     */
    public static String getApiHost() {
        String url = System.getProperty(API_URL_PROPERTY);
        return TextUtils.isEmpty(url) ? ZANetwork.getConfig().getUserAgent() : url;
    }

    /**
     * A host given with its scheme (the stand-in's URL) is used as it is.
     */
    public static String buildBaseUrl(String host, boolean isHttps) {
        if (host != null && host.contains("://")) {
            return host.endsWith("/") ? host : host + "/";
        }
        return isHttps ? "https://" + host + "/" : "http://" + host + "/";
    }

    /**
     * The spare client takes the config's read timeout and the normal one its connect timeout,
     * each applied to connect, read and write alike. Application interceptors run in the order
     * added: the three built-in ones, the config's own, then the body logger in debug mode for
     * non-spare clients; the config's network interceptors are added as network interceptors.
     */
    public OkHttpClient createClient(boolean isHttps, boolean isSpare) {

        IConfig config = ZANetwork.getConfig();
        int timeout = isSpare ? config.getReadTimeout() : config.getConnectTimeout();
        OkHttpClient.Builder clientBuilder = (new OkHttpClient.Builder()).dns(new HttpDns())
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new ResponseInterceptor())
                .addInterceptor(new LogInterceptor());
        List interceptors;
        Iterator i;
        Interceptor interceptor;
        interceptors = config.getInterceptors();
        if (interceptors != null && !interceptors.isEmpty()) {
            i = interceptors.iterator();

            while (i.hasNext()) {
                interceptor = (Interceptor) i.next();
                clientBuilder.addInterceptor(interceptor);
            }
        }

        interceptors = config.getNetworkInterceptors();
        if (interceptors != null && !interceptors.isEmpty()) {
            i = interceptors.iterator();

            while (i.hasNext()) {
                interceptor = (Interceptor) i.next();
                clientBuilder.addNetworkInterceptor(interceptor);
            }
        }

        // A custom SSL socket factory is set only for HTTPS clients while the config's cache
        // setting is off, and only if HttpsUtil returns one.
        if (!config.isCacheEnabled() && isHttps) {
            SSLSocketFactory sslSocketFactory = HttpsUtil.getSslSocketFactory();
            if (sslSocketFactory != null) {
                clientBuilder.sslSocketFactory(sslSocketFactory);
            }
        }

        if (config.isDebugMode() && !isSpare) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(loggingInterceptor);
        }

        // Requests read cookies from the shared CookieHelper, and responses merge theirs into it
        // and its persisted copy.
        clientBuilder.cookieJar(new CookieJar() {
            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                return ZARetrofit.this.cookieHelper.getCookies(httpUrl);
            }

            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                ZARetrofit.this.cookieHelper.saveCookies(url, cookies);
            }
        });


        return clientBuilder.build();
    }

    /**
     * Nulls are written out, lenient parsing accepts loosely formed JSON, and each numeric adapter
     * is registered for both the boxed and primitive type so fields of either kind go through it.
     */
    public final Gson createGson() {
        return (new GsonBuilder()).serializeNulls()
                .setLenient()
                .registerTypeAdapter(Integer.class, new GsonIntegerDefaultAdapter())
                .registerTypeAdapter(Integer.TYPE, new GsonIntegerDefaultAdapter())
                .registerTypeAdapter(Double.class, new GsonDoubleDefaultAdapter())
                .registerTypeAdapter(Double.TYPE, new GsonDoubleDefaultAdapter())
                .registerTypeAdapter(Float.class, new GsonFloatDefaultAdapter())
                .registerTypeAdapter(Float.TYPE, new GsonFloatDefaultAdapter())
                .registerTypeAdapter(Long.class, new GsonLongDefaultAdapter())
                .registerTypeAdapter(Long.TYPE, new GsonLongDefaultAdapter())
                .create();
    }

    /**
     * maxAge serves as all three timeouts in milliseconds, and zero or less falls back to the
     * config's cache max age. This client has no DNS override, built-in interceptors or cookie
     * jar, uses a default Gson converter, and always takes an HTTPS base URL from getApiHost.
     */
    public static Retrofit createDownloadRetrofit(DownloadInterceptor downloadInterceptor, long maxAge, boolean isHttps) {
        IConfig config = ZANetwork.getConfig();
        if (maxAge <= 0L) {
            maxAge = config.getCacheMaxAge();
        }
        OkHttpClient.Builder client = (new OkHttpClient.Builder()).connectTimeout(maxAge, TimeUnit.MILLISECONDS)
                .readTimeout(maxAge, TimeUnit.MILLISECONDS)
                .writeTimeout(maxAge, TimeUnit.MILLISECONDS);
        if (downloadInterceptor != null) {
            client.addInterceptor(downloadInterceptor);
        }

        List interceptors;
        Iterator i;
        Interceptor interceptor;
        interceptors = config.getInterceptors();
        if (interceptors != null && !interceptors.isEmpty()) {
            // The loop's update clause adds each interceptor after the body has fetched it.
            for(i = interceptors.iterator(); i.hasNext(); client.addInterceptor(interceptor)) {
                interceptor = (Interceptor)i.next();
            }
        }

        interceptors = config.getNetworkInterceptors();
        if (interceptors != null && !interceptors.isEmpty()) {
            for(i = interceptors.iterator(); i.hasNext(); client.addNetworkInterceptor(interceptor)) {
                interceptor = (Interceptor)i.next();
            }
        }

        if (!config.isCacheEnabled() && isHttps) {
            SSLSocketFactory sslSocketFactory = HttpsUtil.getSslSocketFactory();
            if (sslSocketFactory != null) {
                client.sslSocketFactory(sslSocketFactory);
            }
        }

        return (new Retrofit.Builder()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .baseUrl(buildBaseUrl(getApiHost(), true))
                .build();
    }


    // Download Retrofit built without the custom SSL socket factory
    public Retrofit getDownloadRetrofitHttp() {
        // Differs from getDownloadRetrofit only in skipping the SSL factory; its base URL is still
        // HTTPS.
        if (this.httpDownloadRetrofit == null) {
            this.httpDownloadRetrofit = createDownloadRetrofit(new DownloadInterceptor(), 0L, false);
        }

        return this.httpDownloadRetrofit;
    }


    // Waits for the ping process and keeps its exit code
    public static class PingWorker extends Thread {
        /**
         * Written by the worker thread and read by ping after join; it stays null until the
         * process exits.
         */
        public Integer exitCode;
        public final Process process;

        public PingWorker(Process process) {
            this.process = process;
        }

        Integer getExitCode() {
            return this.exitCode;
        }

        @Override
        public void run() {
            BufferedReader inputStream = null;

            try {
                // Blocks until ping ends, which includes the process being destroyed by ping's
                // finally block.
                this.exitCode = Integer.valueOf(this.process.waitFor());
                if (this.exitCode.intValue() == 0) {
                    inputStream = new BufferedReader(new InputStreamReader(this.process.getInputStream()));
                    StringBuilder output = new StringBuilder();

                    String line;
                    while ((line = inputStream.readLine()) != null) {
                        output.append(line);
                    }

                    Pattern pattern = Pattern.compile("\\((.*?)\\)");
                    Matcher matcher = pattern.matcher(output.toString());
                    if (matcher.find()) {
                        String msINfo = matcher.group(1);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                // Reached when ping interrupts this worker during waitFor; exitCode then stays
                // null.
                e.printStackTrace();
            } finally {
                // The reader exists only on the success path, so it is closed only then.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }

    }

}
