/*
 * Keeps the app's web configuration in static state: the trusted domains and the URLs of its web
 * pages. The config field is the copy in use; downloadConfig fills it from the server, or
 * loadFromAssets fills it from the bundled common.json. The cachedConfig field holds the last copy
 * parsed from the asset. Both isTrustedUrl and getUrl read config, loading the asset first when
 * nothing is loaded, and getUrl falls back to the asset copy for entries the downloaded copy
 * lacks. The updated flag stops further downloads once one has succeeded.
 */
package com.dalvebex.android.common.framework.white_list;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.talreren.base.frame.view.BaseView;
import com.talreren.network.Callback;
import com.talreren.network.ZANetwork;
import com.talreren.network.fileLoad.service.FileLoadService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

public class WhiteListManager {

    /**
     * Set by a successful download or by setUpdated; while it is false, each downloadConfig call
     * fetches again.
     */
    public static boolean updated = false;

    public static WhiteListEntity config;

    /**
     * Asset copy used by getUrl as a fallback; unlike config, downloads never replace it.
     */
    public static WhiteListEntity cachedConfig;

    /**
     * Replaces only config and leaves cachedConfig and updated untouched.
     */
    public static WhiteListEntity setConfig(WhiteListEntity entity) {
        config = entity;
        return config;
    }

    public static String getAssetName() {
        return "common.json";
    }

    /**
     * Reads common.json whole, joining lines without separators, then parses it into both config
     * and cachedConfig. A read or parse failure is printed and leaves both fields as they were,
     * while an empty file makes Gson return null and clears both.
     */
    public static void loadFromAssets() {

        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(BaseApplication.getAppContext().getAssets().open(getAssetName()), "UTF-8");
            BufferedReader buff = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = buff.readLine()) != null) {
                sb.append(line);
            }
            buff.close();
            reader.close();
            try {
                config = new Gson().fromJson(sb.toString(), WhiteListEntity.class);
                cachedConfig = config;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static boolean setUpdated(boolean value) {
        updated = value;
        return value;
    }

    /**
     * Does nothing once updated is true. The weak reference must still hold a view, because its
     * lifecycle provider scopes the request; a null referent throws NullPointerException. Any
     * parse or network failure falls back to the asset and leaves updated false, so the next call
     * retries.
     */
    public static void downloadConfig(WeakReference<BaseView> baseViewWeakReference) {
        if (updated) {
            return;
        }
        final String baseUrl = getConfigUrl();
        // timestamp parameter avoids a cached response
        String url = baseUrl + "?v=" + System.currentTimeMillis();
        ZANetwork.getRequestManager(baseViewWeakReference.get().getLifecycleProvider())
                .request(ZANetwork.createServiceForBaseUrl(FileLoadService.class, url).download(url))
                .callback(new Callback<ResponseBody>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                    @Override
                    public void onSuccess(ResponseBody data) {
                        try {
                            WhiteListEntity config =
                                    new Gson().fromJson(data.string(), WhiteListEntity.class);
                            // An empty body parses to null, so config becomes null while updated
                            // is still set; later reads then reload the asset.
                            setConfig(config);
                            setUpdated(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadFromAssets();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        loadFromAssets();
                    }
                });

    }

    /**
     * The web host comes from the setting za.web.url where it is given.
     */
    public static String getConfigUrl() {
        // The base must end with a slash, because the path is appended to it directly.
        return System.getProperty("za.web.url", "https://m.appsite.example/") + "client/config/page.json";
    }

    /**
     * Whether the page at the url is on one of the config's domains (or a host under one): the
     * app's own web pages. False when no config can be loaded.
     */
    public static boolean isTrustedUrl(String url) {
        if (config == null) {
            loadFromAssets();
        }
        // A relative or malformed url has no host and so yields false.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (config == null || config.domains == null || host == null) {
            return false;
        }
        // Matching is case-insensitive and covers subdomains. With domain example.com, the hosts
        // example.com and a.Example.com pass, while badexample.com fails because the suffix check
        // needs the leading dot.
        for (String domain : config.domains) {
            if (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" when no config or no url_key is available, without trying the asset. Otherwise it
     * returns the downloaded entry, or the asset entry when that is empty; the asset entry can
     * itself be null.
     */
    public static String getUrl(UrlKey.Key key) {
        if (config == null) {
            loadFromAssets();
        }
        String result = "";
        if (config == null || config.url_key == null) {
            return result;
        }
        result = getUrlFrom(key, config);
        // fall back to the bundled asset config when the entry is missing
        if (TextUtils.isEmpty(result)) {
            // loadFromAssets also replaces config, so the copy in use is kept and restored.
            WhiteListEntity current = config;
            // Each lookup of an empty entry re-reads the asset file.
            loadFromAssets();
            config = current;
            // If the asset fails to parse, cachedConfig keeps any earlier copy.
            if (cachedConfig == null || cachedConfig.url_key == null) {
                return result;
            }
            // Example: a downloaded config whose share is null makes getUrlFrom return null, which
            // TextUtils.isEmpty treats as empty. The asset is then re-read and its share value is
            // returned, possibly null as well.
            result = getUrlFrom(key, cachedConfig);
        }
        return result;
    }

    /**
     * Maps each of the 21 keys to its field, with FIRST_CHARGE reading first_recharge; only a null
     * key reaches the trailing "". The config's url_key must be non-null, which both callers
     * check.
     */
    public static String getUrlFrom(UrlKey.Key key, WhiteListEntity config) {
        return key == UrlKey.Key.REGISTER ? config.url_key.register :
                key == UrlKey.Key.PRELOAD ? config.url_key.preload :
                key == UrlKey.Key.AGREEMENT_USER ? config.url_key.agreementUser :
                key == UrlKey.Key.GUARD_RANK ? config.url_key.guard_rank :
                key == UrlKey.Key.INVITE_AWARD ? config.url_key.invite_award :
                key == UrlKey.Key.SHARE ? config.url_key.share :
                key == UrlKey.Key.SECURITY ? config.url_key.security :
                key == UrlKey.Key.LIVE_MANAGEMENT ? config.url_key.live_management :
                key == UrlKey.Key.BANK ? config.url_key.bank :
                key == UrlKey.Key.CUSTOMER_SERVICE ? config.url_key.customer_service :
                key == UrlKey.Key.CUSTOMER_SERVICE_LOVERS ? config.url_key.customer_service_lovers :
                key == UrlKey.Key.HN_RECRUIT ? config.url_key.hn_recruit :
                key == UrlKey.Key.REPORT ? config.url_key.report :
                key == UrlKey.Key.LIVE_OPERATION ? config.url_key.live_operation :
                key == UrlKey.Key.SETTING_USER_AGREEMENT?config.url_key.setting_user_agreement:
                key == UrlKey.Key.SETTING_PRIVACY_POLICY?config.url_key.setting_privacy_policy:
                key == UrlKey.Key.SETTING_SDK_INTRO?config.url_key.setting_sdk_intro:
                key == UrlKey.Key.ANGEL_PROCESS?config.url_key.angel_process:
                key == UrlKey.Key.TASK_CENTER?config.url_key.task_center:
                key == UrlKey.Key.FIRST_CHARGE?config.url_key.first_recharge:
                key == UrlKey.Key.NOBLE_INTRO?config.url_key.noble_intro:"";
    }
}
