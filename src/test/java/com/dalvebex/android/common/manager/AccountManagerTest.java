package com.dalvebex.android.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.PushDataEntity;
import com.dalvebex.android.common.utils.AccountTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountManagerTest {

    @Before
    public void setUp() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void signedInUserAndSidComeFromTheStoredConfig() {
        AccountTool.setAppConfigData("{\"userId\":7,\"userSid\":\"sid-7\",\"nickName\":\"小明\"}");
        AccountManager manager = new AccountManager();

        assertEquals(7L, manager.getUserId());
        assertEquals("sid-7", manager.getUserSid());
        assertEquals("小明", manager.getNickName());
        assertTrue(manager.isCurrentUser(7));
        assertFalse(manager.isCurrentUser(8));

        // cleared: the next read parses the store again, and unreadable data gives an empty config
        manager.setAppConfig(null);
        AccountTool.setAppConfigData("not json");
        assertEquals(0L, manager.getUserId());
        assertFalse(manager.isCurrentUser(0));
    }

    @Test
    public void pushDataIsParsedFromTheKeptJson() {
        AccountManager manager = new AccountManager();
        manager.setPushDataJson("{\"bizType\":3,\"memberId\":42,\"title\":\"新消息\"}");

        PushDataEntity data = manager.getPushData();
        assertEquals(3, data.getBizType());
        assertEquals(42L, data.memberId);
        assertEquals("新消息", data.title);

        manager.setPushDataJson(null);
        assertNull(manager.getPushData());
    }

    @Test
    public void switchesSurviveARestart() {
        SwitchesManager first = new SwitchesManager();
        assertFalse(first.isLikeMe());
        com.dalvebex.android.common.entity.AppSwitchesEntity.SwitchEntity switches =
                new com.dalvebex.android.common.entity.AppSwitchesEntity.SwitchEntity();
        switches.likeMe = true;
        first.setAppSwitches(switches);
        first.setAppSwitches(null);

        assertTrue(new SwitchesManager().isLikeMe());
    }
}
