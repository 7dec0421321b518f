package com.talreren.network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class CookieHelperTest {

    static final HttpUrl URL = HttpUrl.get("https://api.app.example/system/x.do");

    static Cookie cookie(String name, String value) {
        return new Cookie.Builder().domain("api.app.example").name(name).value(value).build();
    }

    static String names(List<Cookie> cookies) {
        StringBuilder text = new StringBuilder();
        for (Cookie cookie : cookies) {
            text.append(cookie.name()).append('=').append(cookie.value()).append(' ');
        }
        return text.toString().trim();
    }

    @Before
    public void setUp() {
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
    }

    @Test
    public void newCookieReplacesSameNameAndEmptyValueRemovesIt() {
        CookieHelper helper = new CookieHelper();
        helper.saveCookies(URL, Arrays.asList(cookie("a", "1"), cookie("b", "2")));
        helper.saveCookies(URL, Arrays.asList(cookie("a", "3")));
        assertEquals("a=3 b=2", names(helper.getCookies(URL)));

        helper.saveCookies(URL, Arrays.asList(cookie("b", "")));
        assertEquals("a=3", names(helper.getCookies(URL)));
    }

    @Test
    public void cookiesOutliveRestartUntilCleared() {
        new CookieHelper().saveCookies(URL, Arrays.asList(cookie("token", "t-9")));

        // A new helper, as after a restart, reads them back under the top domain.
        CookieHelper restarted = new CookieHelper();
        assertEquals("t-9", restarted.getCookieValue("token", CookieHelper.getTopDomain("api.app.example")));

        restarted.clear();
        assertNull(new CookieHelper().getCookieValue("token", "app.example"));
    }
}
