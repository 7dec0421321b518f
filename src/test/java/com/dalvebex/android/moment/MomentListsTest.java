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
import com.dalvebex.android.moment.friends_latest.FriendsLatestMomentFragment;
import com.dalvebex.android.moment.adapter.MomentListAdapter;
import com.dalvebex.android.moment.personal.MyMomentActivity;
import com.dalvebex.android.moment.personal.OtherMomentActivity;
import com.dalvebex.android.moment.recommend.RecommendFragment;
import com.dalvebex.android.moment.recommend_guest.FriendEntity;
import com.dalvebex.android.moment.recommend_guest.FriendsActivity;
import com.dalvebex.android.moment.topic.TopicDetailActivity;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;

import org.junit.BeforeClass;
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

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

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
    public void recommendTabShowsHotMomentsAndOpensATopic() throws Exception {
        RecommendFragment fragment = show(new RecommendFragment());
        RecyclerView topics = fragment.requireView().findViewById(R.id.rv_topic_tab);
        RecyclerView moments = momentList(fragment.requireView(), R.id.refresh_layout);
        waitFor(() -> topics.getAdapter().getItemCount() == 2 && moments.getAdapter().getItemCount() > 0);

        assertTrue(texts(moments).contains("周末去爬山，风景真好"));
        assertEquals(Arrays.asList("周末去哪儿", "美食分享"), texts(topics));

        topics.getChildAt(1).performClick();
        Intent opened = StartProgram.nextStarted(2000);
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void friendsTabShowsFriendsMoments() throws Exception {
        int before = api.received("moment/getFriendMoments.do").size();
        FriendsLatestMomentFragment fragment = show(new FriendsLatestMomentFragment(2));
        RecyclerView moments = momentList(fragment.requireView(), R.id.rv_moment);
        waitFor(() -> texts(moments).contains("今天做了一道红烧肉"));

        assertTrue(api.received("moment/getFriendMoments.do").size() > before);
        assertTrue(!texts(moments).contains("周末去爬山，风景真好"));
    }

    @Test
    public void latestTabShowsLatestMoments() throws Exception {
        FriendsLatestMomentFragment fragment = show(new FriendsLatestMomentFragment(3));
        RecyclerView moments = momentList(fragment.requireView(), R.id.rv_moment);
        waitFor(() -> texts(moments).contains("今天做了一道红烧肉"));

        List<String> shown = texts(moments);
        assertTrue(shown.indexOf("周末去爬山，风景真好") >= 0);
        assertTrue(shown.indexOf("周末去爬山，风景真好") < shown.indexOf("今天做了一道红烧肉"));
    }

    @Test
    public void anotherUsersMomentsOpenFromTheirProfile() throws Exception {
        JsonObject moment = JsonParser.parseString("{\"momentID\": 9901, \"memberID\": 20031, \"nickname\": \"星河\","
                + " \"content\": \"今天的晚霞很好看\", \"type\": 1, \"publishTime\": 1765843200000, \"photos\": []}").getAsJsonObject();
        JsonArray published = api.table("publishedMoments").getAsJsonArray();
        published.add(moment);
        try {
            ActivitySwitchUtils.openOtherMoment(20031, "星河灿烂的夜晚");
            Intent intent = StartProgram.nextStarted(2000);
            assertEquals(OtherMomentActivity.class.getName(), intent.getComponent().getClassName());
            OtherMomentActivity activity = Robolectric.buildActivity(OtherMomentActivity.class, intent).setup().get();
            RecyclerView moments = momentList(activity.getWindow().getDecorView(), R.id.rv_moment);
            waitFor(() -> texts(moments).contains("今天的晚霞很好看"));

            assertEquals("20031", api.received("moment/getObjectMoments.do").get(0).params.get("objectID"));
            // Nicknames over six characters are cut in the title.
            assertEquals("星河灿烂的夜...的动态", activity.getTitle().toString());
        } finally {
            published.remove(moment);
        }
    }

    @Test
    public void myMomentsListOnlyMineAndDeleteAfterConfirming() throws Exception {
        JsonObject mine = JsonParser.parseString("{\"momentID\": 9911, \"memberID\": 20009, \"nickname\": \"我\","
                + " \"content\": \"我的第一条动态\", \"type\": 1, \"publishTime\": 1765843200000, \"photos\": []}").getAsJsonObject();
        JsonObject others = JsonParser.parseString("{\"momentID\": 9912, \"memberID\": 20031, \"nickname\": \"星河\","
                + " \"content\": \"别人的动态\", \"type\": 1, \"publishTime\": 1765843200000, \"photos\": []}").getAsJsonObject();
        JsonArray published = api.table("publishedMoments").getAsJsonArray();
        published.add(mine);
        published.add(others);
        try {
            ActivitySwitchUtils.openMyMoment();
            Intent intent = StartProgram.nextStarted(2000);
            assertEquals(MyMomentActivity.class.getName(), intent.getComponent().getClassName());
            MyMomentActivity activity = Robolectric.buildActivity(MyMomentActivity.class, intent).setup().get();
            RecyclerView moments = momentList(activity.getWindow().getDecorView(), R.id.rv_moment);
            waitFor(() -> texts(moments).contains("我的第一条动态"));
            assertFalse(texts(moments).contains("别人的动态"));

            // The item's delete action: the delete menu, then the confirmation.
            ((MomentListAdapter) moments.getAdapter()).getConfig().getOnActionListener().onDelete(9911);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete");
            menu.getDialog().findViewById(1).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(com.dalvebex.android.common.R.id.btn_right).performClick();

            waitFor(() -> !texts(moments).contains("我的第一条动态"));
            assertEquals("9911", api.received("moment/deleteMoment.do").get(0).params.get("momentID"));
            assertFalse(published.contains(mine));
        } finally {
            published.remove(mine);
            published.remove(others);
        }
    }

    @Test
    public void topicDetailShowsTheTopicAndItsMoments() throws Exception {
        com.dalvebex.android.moment.entity.TopicEntity topic = new com.dalvebex.android.moment.entity.TopicEntity();
        topic.topicID = 12;
        topic.topicName = "美食分享";
        topic.topicDesc = "晒晒你做的菜";
        com.dalvebex.android.common.framework.router.RouterManager.buildSlidePostcard("/moment/TopicDetailActivity")
                .withInt("source", 2).withSerializable("topic_entity", topic).navigation();
        Intent intent = StartProgram.nextStarted(2000);
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        RecyclerView moments = momentList(activity.getWindow().getDecorView(), R.id.rv_topic_list);
        waitFor(() -> texts(moments).contains("周末去爬山，风景真好"));

        assertEquals("晒晒你做的菜", ((TextView) activity.findViewById(R.id.tv_topic_desc)).getText().toString());
        List<ApiStandIn.Call> calls = api.received("moment/getHotMoments.do");
        assertEquals("12", calls.get(calls.size() - 1).params.get("topicID"));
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
