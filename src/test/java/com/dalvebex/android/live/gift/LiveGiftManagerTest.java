package com.dalvebex.android.live.gift;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.roses;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.gift_impl.panel.BaseGiftDialog;
import com.dalvebex.android.gift_impl.queue.AllGiftQueue;
import com.dalvebex.android.gift_impl.widget.GiftEffectLayout2;
import com.dalvebex.android.stubserver.ApiStandIn;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 25, a gift in a room: the room's gift manager opens the live gift panel on the gift list of
 * the room's scene, and a gift sent to a guest is paid from the sender's roses and announced to the
 * room's user card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveGiftManagerTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    ApiStandIn api;
    LiveGiftManager manager;
    final List<Integer> announced = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = start();
        roses(api, 1001, 100);
        loginAs(api, 1001);
        AccountTool.setAppConfigData("{\"userId\":1001,\"userSid\":\"s-1001\",\"nickName\":\"小明\"}");
        AccountManager.getInstance().setAppConfig(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftEffectLayout2 effects = new GiftEffectLayout2(activity);
        activity.setContentView(effects);
        LiveType.currentType = 1;
        manager = LiveGiftManager.create(activity, null, 2001L, new AllGiftQueue(effects, null));
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getIntExtra("extra_source", -1));
            }
        }, new IntentFilter("action_live_user_info_dialog_send_gift_success"));
    }

    @Test
    public void aGiftSentToAGuestIsPaidAndAnnounced() throws Exception {
        manager.show(1);
        assertTrue(((BaseGiftDialog) manager.getPanel()).isShowing());
        waitFor(() -> manager.getGift(1) != null);

        BaseUserInfoEntity guest = new BaseUserInfoEntity();
        guest.userId = 2002;
        guest.nickname = "小红";
        manager.sendGift(manager.getGift(1), 1, guest, 3);
        waitFor(() -> !announced.isEmpty());

        // the combo index given travels to the server and on to the user card
        assertEquals(3, (int) announced.get(0));
        List<ApiStandIn.Call> sends = api.received("gift/send.do");
        ApiStandIn.Call send = sends.get(sends.size() - 1);
        assertEquals("2002", send.params.get("receiverID"));
        assertEquals("1", send.params.get("giftID"));
        assertEquals(99, roses(api, 1001));
    }
}
