package com.dalvebex.android.common.framework.white_list;

import static org.junit.Assert.assertEquals;

import com.dalvebex.android.common.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The H5 pages the app opens are looked up by key in the white-list config.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteListManagerTest {

    @Before
    public void setUp() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        WhiteListManager.config = null;
        WhiteListManager.cachedConfig = null;
        WhiteListManager.updated = false;
    }

    @Test
    public void eachKeyOpensTheEntryOfTheConfigInUse() {
        WhiteListEntity entity = new WhiteListEntity();
        entity.url_key = new UrlKey();
        entity.url_key.first_recharge = "https://m.appsite.example/first-recharge";
        entity.url_key.agreementUser = "https://m.appsite.example/agreement";
        entity.url_key.task_center = "https://m.appsite.example/tasks";
        WhiteListManager.setConfig(entity);

        assertEquals("https://m.appsite.example/first-recharge", WhiteListManager.getUrl(UrlKey.Key.FIRST_CHARGE));
        assertEquals("https://m.appsite.example/agreement", WhiteListManager.getUrl(UrlKey.Key.AGREEMENT_USER));
        assertEquals("https://m.appsite.example/tasks", WhiteListManager.getUrl(UrlKey.Key.TASK_CENTER));
    }

    @Test
    public void anEntryTheConfigLacksComesFromTheBundledList() {
        WhiteListEntity entity = new WhiteListEntity();
        entity.url_key = new UrlKey();
        WhiteListManager.setConfig(entity);
        assertEquals("https://m.appsite.example/h5/register.html", WhiteListManager.getUrl(UrlKey.Key.REGISTER));
    }

    @Test
    public void aConfigWithoutUrlKeysGivesEmptyUrls() {
        WhiteListManager.setConfig(new WhiteListEntity());
        assertEquals("", WhiteListManager.getUrl(UrlKey.Key.SHARE));
    }

    @Test
    public void anEntryFromTheBundledListKeepsTheConfigInUse() {
        WhiteListEntity entity = new WhiteListEntity();
        entity.url_key = new UrlKey();
        entity.url_key.first_recharge = "https://m.appsite.example/first-recharge";
        WhiteListManager.setConfig(entity);
        assertEquals("https://m.appsite.example/h5/register.html", WhiteListManager.getUrl(UrlKey.Key.REGISTER));
        assertEquals("https://m.appsite.example/first-recharge", WhiteListManager.getUrl(UrlKey.Key.FIRST_CHARGE));
    }
}
