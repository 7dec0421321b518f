package com.dalvebex.android.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView;
import com.dalvebex.android.mine.MineTabTest;
import com.dalvebex.android.recommend.model.RecommendModel;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.AccountRoutes;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.talreren.base.widget.picker_view.lib.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;

/**
 * The home recommend list shows the server's users; a finger on the city (全国), on the
 * location row, a wheel turned to a city and 保存 reloads the list for that city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecommendListTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** Signs the user in and follows the app from the launcher to the main screen (推荐 tab). */
    public static MainActivity home(String token, String userId) throws Exception {
        Host.boot();
        StartProgram.pointRouterAtThisApp();
        StartProgram.giveToken(Host.api, token, userId);
        return Host.follow(Host.launcher(), MainActivity.class);
    }

    /** The view that reads the text once it shows (the app loads it from the server meanwhile). */
    public static TextView shown(Activity activity, String text) throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return Host.find(activity, text);
            } catch (AssertionError notYet) {
                if (i == 100) {
                    throw notYet;
                }
                Host.settle(100);
            }
        }
    }

    /**
     * The view that reads the text, whole on the screen and at rest: the finger scrolls the list up
     * until it is (waiting for the app to load it and the list to settle meanwhile).
     */
    public static TextView seen(Activity activity, View list, String text) throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                TextView view = Host.find(activity, text);
                Rect onScreen = new Rect();
                if (view.getGlobalVisibleRect(onScreen) && onScreen.height() == view.getHeight()) {
                    Host.settle(1000);
                    Rect settled = new Rect();
                    if (view.getGlobalVisibleRect(settled) && settled.equals(onScreen)) {
                        return view;
                    }
                }
            } catch (AssertionError notYet) {
                if (i == 60) {
                    throw notYet;
                }
            }
            if (i % 10 == 9) {
                Host.drag(list, 0, -list.getHeight() / 3f);
            }
            Host.settle(100);
        }
    }

    /** The visibility of the VIP mark on the row of the name. */
    static int vipMark(View name) {
        while (!(name.getParent() instanceof RecyclerView)) {
            name = (View) name.getParent();
        }
        return name.findViewById(R.id.iv_vip).getVisibility();
    }

    public static boolean shows(Activity activity, String text) {
        try {
            Host.find(activity, text);
            return true;
        } catch (AssertionError no) {
            return false;
        }
    }

    public static String last(String path, String field) {
        List<ApiStandIn.Call> calls = Host.api.received(path);
        return calls.get(calls.size() - 1).params.get(field);
    }

    @Test
    public void listShowsTheServersUsersAndACityPickedByFingerReloadsIt() throws Exception {
        MineTabTest.member("20003", true);   // 子轩 bought a membership, 安然 none
        MainActivity main = home("home-13", "20001");
        assertEquals(View.GONE, vipMark(shown(main, "安然")));
        assertEquals(View.VISIBLE, vipMark(shown(main, "子轩")));
        assertTrue(!shows(main, "晓月"));   // oneself is not recommended

        Host.tap(main, "全国");
        SelectLocationActivity location = Host.next(3000);
        Host.tap(location, "所在地区");
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView provinces = picker.findViewById(R.id.options1);
        shown(location, "全国");
        Host.drag(provinces, 0, -provinces.itemHeight);
        Host.tap(picker.findViewById(R.id.btn_submit));
        shown(location, "北京");
        Host.tap(location, "保存");
        ClickRegisterTest.until(() -> !Host.api.received("profile/updateSpouseInfo.do").isEmpty() && location.isFinishing());

        assertEquals("10101000", last("profile/updateSpouseInfo.do", "objectWorkcity"));
        assertTrue(location.isFinishing());
        shown(main, "北京");
        for (int i = 0; i < 50 && shows(main, "安然"); i++) {
            Host.settle(100);
        }
        assertTrue(!shows(main, "安然"));
        shown(main, "子轩");
        assertEquals("10101000", last("recommend/recommendSids.do", "workcity"));
    }

    @Test
    public void aPhotoTheNetworkDroppedComesWithAPullDown() throws Exception {
        // 安然 has a photo; the network drops it at first, and carries it again later.
        String name = "avatar-20002.jpg";
        Host.api.table("users").getAsJsonObject().getAsJsonObject("20002").addProperty("avatarURL", name);
        ApiStandIn.Route photos = Host.api.routes.get("photo/*");
        AtomicBoolean dropped = new AtomicBoolean(true);
        Host.api.routes.put("photo/*", (call, a) -> dropped.get() && call.path.endsWith(name)
                ? new MockResponse().setResponseCode(503) : photos.answer(call, a));
        try {
            MainActivity main = home("home-13-photo", "20009");
            ClickRegisterTest.until(() -> !Host.api.received("photo/" + name).isEmpty());
            Host.settle(1000);
            assertFalse(ClickRegisterTest.shows(avatarOf(shown(main, "安然")), AccountRoutes.photoColour(name)));

            dropped.set(false);
            View list = shown(main, "安然");
            while (!(list instanceof DragRecyclerView)) {
                list = (View) list.getParent();
            }
            Host.drag(((DragRecyclerView) list).getRecyclerView(), 0, 300);
            ClickRegisterTest.until(() -> ClickRegisterTest.shows(avatarOf(Host.find(main, "安然")), AccountRoutes.photoColour(name)));
        } finally {
            Host.api.routes.put("photo/*", photos);
        }
    }

    /** The photo on the row of the name. */
    static View avatarOf(View name) {
        while (!(name.getParent() instanceof RecyclerView)) {
            name = (View) name.getParent();
        }
        return name.findViewById(R.id.iv_avatar);
    }

    @Test
    public void modelAsksTenIdsAPageAndDropsThemOnceTheyArrive() {
        RecommendModel model = new RecommendModel();
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            ids.add(String.valueOf(i));
        }
        model.saveRecommendIds(ids, 0);
        assertEquals("1,2,3,4,5,6,7,8,9,10", model.getCacheKey());
        model.setRecommendList(new ArrayList<>());
        assertEquals("11,12", model.getCacheKey());
        // Fewer than a page of ids left: the next load fetches ids first.
        assertTrue(model.isLoading());
    }
}
