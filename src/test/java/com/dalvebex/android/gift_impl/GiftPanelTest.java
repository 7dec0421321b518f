package com.dalvebex.android.gift_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.router.RouteRegister;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.talreren.network.config.DefaultNetworkConfig;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.gift_impl.entity.SendGiftResult;
import com.dalvebex.android.gift_impl.h5.GuardRankGiftManager;
import com.dalvebex.android.gift_impl.panel.BaseGiftDialog;
import com.dalvebex.android.gift_impl.sender.QYSenderParams;
import com.dalvebex.android.gift_impl.widget.GiftBannerWidget;
import com.dalvebex.android.gift_impl.widget.GiftCountWidget;
import com.dalvebex.android.gift_impl.widget.GiftEffectLayout2;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.stubserver.GiftRoutes;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talreren.gift.sender.GiftSender;
import com.talreren.network.ZANetwork;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The gift panel against the API stand-in: it lists what gift/listGift gives, sends the selected
 * gift through gift/send and plays its effect; a send the rose balance can't pay reaches the error
 * path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftPanelTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    ApiStandIn api;
    Activity activity;
    GiftEffectLayout2 effects;
    GuardRankGiftManager manager;
    final List<String> outcomes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // before the network layer is first used: it takes the API host once
        api = ApiStandIn.start();
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        // the route table, as BaseApplication loads it (the error path opens the recharge page)
        RouteRegister.registerClassPathRoutes(getClass().getClassLoader());
        ARouter.init(RuntimeEnvironment.getApplication());
        api.table("roseBalance").getAsJsonObject().addProperty("1001", 100);
        // the plain network config: ZANetworkConfig reports every call to a monitor host and reports that failure again (a loop)
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        ZANetwork.clearCookies();
        api.table("sessions").getAsJsonObject().add("t-gift", new JsonPrimitive("1001"));
        HttpUrl url = HttpUrl.get(System.getProperty(ApiStandIn.URL_PROPERTY));
        ZANetwork.saveCookies(url, Collections.singletonList(
                new Cookie.Builder().domain(url.host()).name("token").value("t-gift").build()));
        AccountTool.setAppConfigData("{\"userId\":1001,\"userSid\":\"s-1001\",\"nickName\":\"小明\"}");
        AccountManager.getInstance().setAppConfig(null);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        effects = new GiftEffectLayout2(activity);
        activity.setContentView(effects);
        manager = GuardRankGiftManager.Companion.create(activity, 7L, effects, null);
        manager.setSenderCallback(new GiftSender.Callback<QYSenderParams, BaseUserInfoEntity, SendGiftResult>() {
            @Override
            public void onSuccess(GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult> sender,
                                  QYSenderParams params, BaseUserInfoEntity receiver, SendGiftResult result) {
                outcomes.add("sent " + params.getGift().getValue());
            }

            @Override
            public void onError(String code, String message) {
                outcomes.add("error " + code);
            }
        });
        BaseUserInfoEntity receiver = new BaseUserInfoEntity();
        receiver.userId = 2002;
        receiver.nickname = "小红";
        manager.setReceiver(receiver);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    GridView openPanel() throws Exception {
        manager.show(-1);
        BaseGiftDialog dialog = (BaseGiftDialog) manager.getPanel();
        assertTrue(dialog.isShowing());
        waitFor(() -> {
            GridView grid = dialog.findViewById(R.id.grid_view);
            return grid != null && grid.getAdapter() != null;
        });
        return dialog.findViewById(R.id.grid_view);
    }

    @Test
    public void panelListsServerGiftsAndSendingPlaysTheEffect() throws Exception {
        GridView grid = openPanel();

        // the normal gifts of the list (the type-10 one goes to the noble page), first one selected
        assertEquals(3, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("玫瑰", ((TextView) first.findViewById(R.id.tv_live_video_gift_name)).getText().toString());
        assertEquals("1支", ((TextView) first.findViewById(R.id.tv_live_video_gift_price)).getText().toString());

        ((BaseGiftDialog) manager.getPanel()).findViewById(R.id.tv_send_gift).performClick();
        waitFor(() -> !outcomes.isEmpty());

        assertEquals("sent 1", outcomes.get(0));
        List<ApiStandIn.Call> sends = api.received("gift/send.do");
        ApiStandIn.Call send = sends.get(sends.size() - 1);
        assertEquals("1", send.params.get("giftID"));
        assertEquals("1", send.params.get("count"));
        assertEquals("2002", send.params.get("receiverID"));
        assertEquals(99, api.table("roseBalance").getAsJsonObject().get("1001").getAsInt());

        // the effect went into the queue: the small-gift layout shows who sent what to whom
        waitFor(() -> findCountWidget() != null);
        GiftCountWidget widget = findCountWidget();
        assertEquals("小明", ((TextView) widget.findViewById(R.id.tv_live_video_gift_sender)).getText().toString());
        assertEquals("送 小红", ((TextView) widget.findViewById(R.id.tv_live_video_gift_receiver)).getText().toString());
    }

    @Test
    public void aSendTheBalanceCantPayReachesTheErrorPath() throws Exception {
        api.table("roseBalance").getAsJsonObject().addProperty("1001", 5);
        openPanel();
        // 爱心 costs 10 roses
        assertTrue(manager.checkGift(2));
        waitFor(() -> ((com.dalvebex.android.gift_impl.panel.BaseGiftLayout)
                ((BaseGiftDialog) manager.getPanel()).getPanel()).getSelectedGift().getValue() == 2);

        ((BaseGiftDialog) manager.getPanel()).findViewById(R.id.tv_send_gift).performClick();
        waitFor(() -> !outcomes.isEmpty());

        assertEquals("error " + GiftRoutes.NOT_ENOUGH_ROSES, outcomes.get(0));
        assertEquals(5, api.table("roseBalance").getAsJsonObject().get("1001").getAsInt());
    }

    @Test
    public void aBannerGiftShowsItsNameBanner() throws Exception {
        // 玫瑰 as a gift whose effect is the name banner (effect -1)
        JsonObject rose = api.table("gifts").getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        rose.addProperty("effect", -1);
        // the banner leaves the layout when its time is up, so it is kept as it comes
        List<GiftBannerWidget> banners = new CopyOnWriteArrayList<>();
        effects.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof GiftBannerWidget) {
                    banners.add((GiftBannerWidget) child);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        try {
            openPanel();
            ((BaseGiftDialog) manager.getPanel()).findViewById(R.id.tv_send_gift).performClick();
            waitFor(() -> !outcomes.isEmpty());
            assertEquals("sent 1", outcomes.get(0));

            waitFor(() -> !banners.isEmpty());
            assertEquals("玫瑰", GiftBannerWidget.getTitleView(banners.get(0)).getText().toString());
        } finally {
            rose.addProperty("effect", 0);
        }
    }

    GiftCountWidget findCountWidget() {
        android.view.ViewGroup small = effects.getSmallGiftLayout();
        for (int i = 0; i < small.getChildCount(); i++) {
            View child = small.getChildAt(i);
            if (child instanceof GiftCountWidget && child.getVisibility() == View.VISIBLE) {
                return (GiftCountWidget) child;
            }
        }
        return null;
    }
}
