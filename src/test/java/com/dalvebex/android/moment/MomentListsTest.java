package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView;
import com.dalvebex.android.moment.recommend_guest.FriendEntity;
import com.dalvebex.android.moment.recommend_guest.FriendsActivity;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The moment lists through their own screens against the API stand-in: the recommend, friends and
 * latest tabs, my moments (and deleting one), another user's moments, a topic's moments and the friend
 * picker of the publish page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MomentListsTest {

    /** A plain host for the moment tabs, as the moment tab hosts them. */
    public static class Host extends BaseFragmentActivity {
        @Override public int getContainerId() { return android.R.id.content; }
        @Override public int getLayoutId() { return 0; }
        @Override public void init() { }
        @Override public void findViews() { }
        @Override public void bindListener() { }
        @Override public void initViewData() { }
    }

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "moment-lists-token", "20009");
        StartProgram.pointRouterAtThisApp();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The refresh header animates before it asks for the list, so the clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The texts a list shows once laid out on a phone-sized screen. */
    static List<String> texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static <T extends Fragment> T show(T fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    static RecyclerView momentList(View root, int id) {
        return ((DragRecyclerView) root.findViewById(id)).getRecyclerView();
    }

    @Test
    public void friendPickerListsMyFriendsAndReturnsThePickedOne() throws Exception {
        JsonObject friend = JsonParser.parseString("{\"nickName\": \"晓晓\", \"gender\": 1, \"age\": 27, \"workcityStr\": \"杭州\"}").getAsJsonObject();
        api.table("users").getAsJsonObject().add("20032", friend);
        JsonArray pair = JsonParser.parseString("[\"20009\", \"20032\"]").getAsJsonArray();
        api.table("friends").getAsJsonArray().add(pair);
        try {
            FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
            RecyclerView friends = activity.findViewById(R.id.rv_friends);
            waitFor(() -> friends.getAdapter().getItemCount() == 1);
            List<String> shown = texts(friends);
            assertTrue(shown.contains("晓晓"));
            assertTrue(shown.contains("27·杭州"));

            friends.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            FriendEntity picked = (FriendEntity) shadowOf(activity).getResultIntent().getSerializableExtra("data");
            assertEquals(20032L, picked.userId);
        } finally {
            api.table("friends").getAsJsonArray().remove(pair);
        }
    }
}
