/*
 * Keeps HTTP cookies for OkHttp in a map keyed by each URL's top private domain, writes every
 * change to the default SharedPreferences as JSON, and also hands saved cookies to the IConfig
 * from ZANetwork. saveCookies merges a response's cookies into the domain's list, persists the
 * whole map and passes the merged list to the config. getCookies asks the config first, then the
 * in-memory map, and only then loads the persisted map through ensureLoaded. The cacheCleared flag
 * is set by clear or by a load that finds nothing, is reset by persist, and stops repeated reads
 * of preferences.
 */
package com.talreren.network.retrofit;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.IConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.internal.Util;
import okhttp3.internal.publicsuffix.PublicSuffixDatabase;

public final class CookieHelper {
    /**
     * True after clear or after a load found no stored data; ensureLoaded skips loading while it
     * is set, and persist resets it.
     */
    public volatile boolean cacheCleared = false;
    /**
     * Volatile because ensureLoaded may replace the whole map, not just its entries; each list
     * value holds the cookies for one key as produced by getDomain.
     */
    public volatile ConcurrentHashMap<String, ArrayList<Cookie>> cookieStore = new ConcurrentHashMap<>();

    // Top private domain of the url, or its host when it has none
    public static String getDomain(HttpUrl url) {
        String typeDomain = null;
        if (url != null) {
            // For an IP-address host topPrivateDomain gives null, so the host itself becomes the
            // key; a null url yields the empty string.
            typeDomain = url.topPrivateDomain();
            if (typeDomain == null) {
                typeDomain = url.host();
            }
        }

        return typeDomain == null ? "" : typeDomain;
    }

    /**
     * Combines newCookies with the cookies stored under topDomain, the new ones winning by name: a
     * stored cookie is dropped when any new cookie has the same non-null name. The result holds
     * the new cookies first, then the surviving stored ones, and new cookies with a null or empty
     * value are then removed, so an empty value deletes the stored cookie of that name without
     * storing a blank one. Example: stored [a=1, b=2] and new [a=3, c=] give [a=3, c=, b=2], then
     * [a=3, b=2].
     */
    public synchronized List<Cookie> mergeCookies(String topDomain, List<Cookie> newCookies) {
        ArrayList merged = new ArrayList(newCookies);
        List stored = this.cookieStore.get(topDomain);
        if (stored != null) {
            List toRemove = new ArrayList();
            Iterator storedIterator = stored.iterator();

            Cookie storedCookie;
            while (storedIterator.hasNext()) {
                storedCookie = (Cookie) storedIterator.next();
                Iterator newIterator = newCookies.iterator();

                while (newIterator.hasNext()) {
                    Cookie newCookie = (Cookie) newIterator.next();
                    if (newCookie.name() != null && storedCookie.name() != null && newCookie.name().equals(storedCookie.name())) {
                        toRemove.add(storedCookie);
                        break;
                    }
                }
            }

            if (!toRemove.isEmpty()) {
                // This edits a copy of the stored list, which replaces the map entry below.
                stored = new ArrayList(stored);
                // Copying first leaves unchanged any list that getCookies has already handed out.
                stored.removeAll(toRemove);
            }

            merged.addAll(stored);
        }

        // Drop the new cookies that carry no value
        for (int index = newCookies.size() - 1; index >= 0; --index) {
            // Only the first newCookies.size() positions of merged hold new cookies, and walking
            // them backwards keeps the lower indexes valid after a removal.
            Cookie cookie = (Cookie) merged.get(index);
            String value = cookie.value();
            if (value == null || value.isEmpty()) {
                merged.remove(cookie);
            }
        }

        // Both the map entry and the preferences copy are rewritten on every save, even when
        // nothing changed.
        this.cookieStore.put(topDomain, merged);
        this.persist();
        return merged;
    }

    /**
     * Both arguments must be non-null or the call does nothing; the config receives the merged
     * list for the whole domain, not just this response's cookies.
     */
    public synchronized void saveCookies(HttpUrl httpUrl, List<Cookie> cookies) {
        if (cookies != null && httpUrl != null) {
            String topDomain = getDomain(httpUrl);
            List merged = this.mergeCookies(topDomain, cookies);
            this.saveToConfig(httpUrl, merged);
        }
    }

    /**
     * Writes the whole map as JSON under a fixed preferences key; apply() commits in memory and
     * writes to disk in the background, and any failure is printed and dropped.
     */
    public final void persist() {
        try {
            String json = CookieHelper.Data.serialize(new CookieHelper.Data(this.cookieStore));
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ZANetwork.getAppContext());
            sp.edit().putString("$jL3TC5hUSmn9NaawD6AbT*JfLkFVXG@", json).apply();
            // Stored data now exists, so an empty map may again be filled from preferences.
            this.cacheCleared = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null result from fromJson, whether nothing is stored, the text fails to parse or an entry
     * is not a Cookie, marks the cache as cleared so later calls stop reading preferences; an
     * exception in this method returns null without setting the flag.
     */
    public final ConcurrentHashMap<String, ArrayList<Cookie>> loadStore() {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ZANetwork.getAppContext());
            String s = sp.getString("$jL3TC5hUSmn9NaawD6AbT*JfLkFVXG@", (String) null);
            ConcurrentHashMap res = CookieHelper.Data.fromJson(s);
            if (res == null) {
                this.cacheCleared = true;
            }

            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tries three sources, stopping at the first non-empty list: the config's cookies for the URL,
     * the in-memory list for its domain, then that list again after ensureLoaded has read
     * preferences. Never returns null; a null URL or any exception gives an empty list.
     */
    public List<Cookie> getCookies(HttpUrl httpUrl) {
        try {
            List cookies;
            if (httpUrl != null) {
                cookies = this.loadFromConfig(httpUrl);
                if (cookies == null || cookies.size() == 0) {
                    cookies = this.cookieStore.get(getDomain(httpUrl));
                }

                if (cookies == null || cookies.size() == 0) {
                    this.ensureLoaded();
                    if (!this.cookieStore.isEmpty()) {
                        cookies = this.cookieStore.get(getDomain(httpUrl));
                    }
                }

                if (cookies == null) {
                    cookies = new ArrayList();
                }

                return cookies;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList();
    }

    /**
     * Null when either argument is null, no cookie matches, or the lookup throws.
     */
    public String getCookieValue(String name, String url) {
        try {
            if (name != null && url != null) {
                Cookie cookie = this.getCookie(name, url);
                if (cookie != null) {
                    return cookie.value();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Does nothing when ZANetwork has no config.
     */
    public final void saveToConfig(HttpUrl host, List<Cookie> cookies) {
        IConfig config = ZANetwork.getConfig();
        if (config != null) {
            config.saveCookies(cookies, host);
        }

    }

    /**
     * Synchronized so concurrent first requests load preferences once; the loaded map replaces the
     * field only when one is returned, so a failed load keeps the current empty map.
     */
    public final synchronized void ensureLoaded() {
        if (this.cookieStore.isEmpty() && !this.cacheCleared) {
            ConcurrentHashMap store = this.loadStore();
            if (store != null) {
                this.cookieStore = store;
            }
        }

    }

    /**
     * Null when ZANetwork has no config, which getCookies treats like an empty list.
     */
    public final List<Cookie> loadFromConfig(HttpUrl httpUrl) {
        IConfig config = ZANetwork.getConfig();
        return config != null ? config.getCookies(httpUrl) : null;
    }

    /**
     * Empties the map and overwrites the stored JSON with an empty string; setting cacheCleared
     * keeps ensureLoaded from reloading afterwards.
     */
    public void clear() {
        this.cookieStore.clear();

        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ZANetwork.getAppContext());
            sp.edit().putString("$jL3TC5hUSmn9NaawD6AbT*JfLkFVXG@", "").apply();
            this.cacheCleared = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The url argument is used directly as the map key, so it must equal a key made by getDomain,
     * not a full URL; the first cookie with an equal name is returned.
     */
    public Cookie getCookie(String name, String url) {
        try {
            if (name == null || url == null) {
                return null;
            }

            this.ensureLoaded();
            List cookies = this.cookieStore.get(url);
            if (cookies == null || cookies.isEmpty()) {
                return null;
            }

            Iterator iterator = cookies.iterator();

            while (iterator.hasNext()) {
                Cookie cookie = (Cookie) iterator.next();
                if (name.equals(cookie.name())) {
                    return cookie;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * IP addresses skip the public-suffix lookup, and a name with no registrable domain falls back
     * to itself, so the result is never null; a null input gives the empty string.
     */
    public static String getTopDomain(String domain) {
        String typeDomain = null;
        if (domain != null) {
            if (!Util.verifyAsIpAddress(domain)) {
                typeDomain = PublicSuffixDatabase.get().getEffectiveTldPlusOne(domain);
            }

            if (typeDomain == null) {
                typeDomain = domain;
            }
        }

        return typeDomain == null ? "" : typeDomain;
    }

    /**
     * Wraps the map so Gson writes it as an object with a single cookieStore field, the form
     * deserialize reads back.
     */
    public static class Data implements Serializable {
        public ConcurrentHashMap<String, ArrayList<Cookie>> cookieStore;

        private Data(ConcurrentHashMap<String, ArrayList<Cookie>> cookieStore) {
            this.cookieStore = cookieStore;
        }

        public final String toJson() {
            return (new Gson()).toJson(this);
        }

        public static String serialize(CookieHelper.Data data) {
            return data.toJson();
        }

        // Returns null when the stored data holds anything other than cookies
        public static ConcurrentHashMap<String, ArrayList<Cookie>> deserialize(String json) {
            if (json == null) {
                return null;
            }
            try {
                Gson gson = new Gson();
                CookieHelper.Data data = gson.fromJson(json, CookieHelper.Data.class);
                ConcurrentHashMap result = data.cookieStore;
                // A null map is returned as null and an empty one as it is, both without checking.
                if (result != null && !result.isEmpty()) {
                    Iterator listIterator = result.values()
                            .iterator();
                    // Checks every element of every non-empty list; continue nextList moves on
                    // once a list is exhausted, and the first element that is not a Cookie makes
                    // the whole result null.
                    nextList: while (listIterator.hasNext()) {
                        ArrayList values = (ArrayList) listIterator.next();
                        if (values != null && !values.isEmpty()) {
                            Iterator cookieIterator = values.iterator();
                            Object cookie;
                            do {
                                if (!cookieIterator.hasNext()) {
                                    continue nextList;
                                }

                                cookie = cookieIterator.next();
                            } while (cookie instanceof Cookie);

                            return null;
                        }
                    }
                }

                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public static ConcurrentHashMap<String, ArrayList<Cookie>> fromJson(String json) {
            return CookieHelper.Data.deserialize(json);
        }
    }
}
