package com.dalvebex.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.message.ui.aty.ApplyToMyFriendActivity;
import com.dalvebex.android.message.ui.aty.BlindDateMessageActivity;
import com.dalvebex.android.message.ui.aty.RecentVisitorMessageActivity;
import com.dalvebex.android.message.ui.chat.p2p.activity.P2PChatActivity;
import com.dalvebex.android.message.ui.praise.PraiseListActivity;
import com.dalvebex.android.message.ui.video_date.PlayActivity;
import com.dalvebex.android.mine.MineTabTest;
import com.dalvebex.android.mine.pay.vip.PayVipActivity;
import com.dalvebex.android.recommend.OtherProfileActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.AccountRoutes;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The message tab from the start, by touch: user 1001 (or another) signed in, the main screen's 消息 tab
 * tapped, its rows against the API stand-in (message-seed.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageTabTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** From the launcher, signed in as 1001, to the main screen's 消息 tab. */
    static MainActivity messageTab() throws Exception {
        return messageTab("1001");
    }

    /** From the launcher, signed in as the user, to the main screen's 消息 tab. */
    static MainActivity messageTab(String user) throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, "msg-token-" + user, user);
        int lists = Host.api.received("message/list.do").size();
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        // the app's IM logs in to its stand-in as the main screen starts
        ClickRegisterTest.until(() -> Host.im.loggedIn(Long.parseLong(user)));
        Host.tap(main, "消息");
        // the server's list (every user's has its 好友申请 row), taking touches once its refresh is done;
        // with notifications off, their notice (去设置) lies over the tabs instead
        ClickRegisterTest.until(() -> Host.api.received("message/list.do").size() > lists && !RecommendListTest.shows(main, "刷新完成")
                && (RecommendListTest.shows(main, "好友申请") || RecommendListTest.shows(main, "去设置")));
        return main;
    }

    /** Taps the row of the message list that reads the text (scrolling the list up to it) and opens its screen. */
    public static <T extends Activity> T openRow(MainActivity main, String row) throws Exception {
        if (shown(main, row) == null) {
            Host.drag(main.findViewById(R.id.swipe_rv), 0, -300);
        }
        Host.tap(main, row);
        T screen = Host.next(5000);
        Host.settle(1500);
        return screen;
    }

    public static ApiStandIn.Call last(String path) {
        List<ApiStandIn.Call> calls = Host.api.received(path);
        assertNotNull(path + " never called", calls.isEmpty() ? null : calls);
        return calls.get(calls.size() - 1);
    }

    static View shown(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        Host.layOut(root);
        return Host.find(root, text);
    }

    @Test
    public void theListShowsTheServersSessionsAndALongPressDeletesOne() throws Exception {
        MineTabTest.member("1003", true);   // 阿杰 bought a membership; 小美 passed the ID check
        MineTabTest.idVerified("1005");
        MainActivity main = messageTab();
        assertEquals("1", last("message/list.do").params.get("type"));
        Host.find(main, "周末有空吗");
        assertEquals(0xFFFFB400, mark(main, "阿杰", R.id.view_label));   // icon_vip
        assertEquals(0, mark(main, "小雨", R.id.view_label));

        Host.longPress(Host.find(main, "阿杰"));
        Host.find(main, "确定删除该条消息吗？");
        Host.tap(main, "确定");

        ClickRegisterTest.until(() -> shown(main, "阿杰") == null);   // once the answer is back
        assertEquals("1003", last("message/delete.do").params.get("objectId"));

        // 小美 (1005), with no conversation yet, writes over the IM: her row comes.
        Host.ImUser xiaomei = Host.ImUser.connect(Host.im, 1005L);
        assertTrue(xiaomei.logins.poll(10, TimeUnit.SECONDS));
        xiaomei.client.sendChat(ChatTest.text(1001L, "今晚一起吃饭吗"));
        Host.settle(1500);
        int lists = Host.api.received("message/list.do").size();
        Host.drag(main.findViewById(R.id.swipe_rv), 0, 400);   // the list pulled down
        ClickRegisterTest.until(() -> Host.api.received("message/list.do").size() > lists
                && RecommendListTest.shows(main, "小美") && mark(main, "小美", R.id.view_label) != 0);   // her row as the server answers it
        Host.find(main, "小美");
        Host.find(main, "今晚一起吃饭吗");
        assertEquals(0xFF4A90E2, mark(main, "小美", R.id.view_label));   // icon_id_card_identify_small
        MineTabTest.member("1003", false);
    }

    @Test
    public void aFingerOnAChatsAvatarOpensHerProfile() throws Exception {
        MainActivity main = messageTab();

        Host.tap(row(main, "小雨").findViewById(R.id.ivIcon));

        OtherProfileActivity profile = Host.next(5000);
        assertNotNull("no profile opened", profile);
        RecommendListTest.shown(profile, "小雨");
        assertEquals("sid-1002", last("profile/getProfile.do").params.get("sid"));
    }

    @Test
    public void withNotificationsOffTheTabAsksToTurnThemOnAndOpensTheirSettings() throws Exception {
        Context app = Host.boot();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = messageTab();

        Host.tap(main, "去设置");

        Intent settings = StartProgram.nextStarted(2000);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertNull(Host.inSight(main, "去设置"));
    }

    @Test
    public void aFriendRequestIsAgreed() throws Exception {
        Host.callAs("1003", "relationship/friendApply.do", "objId", "3102");   // 阿杰 asks 静静 (the seed holds no rows of hers)
        MainActivity main = messageTab("3102");
        Host.find(main, "阿杰 申请加你为好友");
        ApplyToMyFriendActivity requests = openRow(main, "好友申请");
        ClickRegisterTest.until(() -> !Host.api.received("relationship/listFriendApply.do").isEmpty()
                && RecommendListTest.shows(requests, "阿杰"));

        int agreed = Host.api.received("relationship/friendApply.do").size();
        Host.tap(requests, "同意");
        ClickRegisterTest.until(() -> Host.api.received("relationship/friendApply.do").size() > agreed
                && RecommendListTest.shows(requests, "已同意"));

        assertEquals("1003", last("relationship/friendApply.do").params.get("objId"));

        requests.finish();   // the 好友申请 row, pulled down, follows the requests still pending: none
        Host.settle(1000);
        int lists = Host.api.received("message/list.do").size();
        Host.drag(main.findViewById(R.id.swipe_rv), 0, 400);
        ClickRegisterTest.until(() -> Host.api.received("message/list.do").size() > lists
                && RecommendListTest.shows(main, "当前没有未处理的好友申请记录哦"));
        assertNull(ChatTest.badge(main, "好友申请"));
    }

    /** User 1001 with or without the 30天 membership bought at the checkout (no emailBound): it opens visitors and likes. */
    static void member(boolean on) {
        MineTabTest.member("1001", on);
    }

    @Test
    public void theRecentVisitorsAreShown() throws Exception {
        MineTabTest.member("1003", true);   // 阿杰 is a member; 红娘小雅 a matchmaker
        JsonArray seeded = Host.api.table("viewRecords").getAsJsonObject().getAsJsonArray("1001").deepCopy();
        Host.callAs("1005", "profile/getProfile.do", "sid", "sid-1001");   // 小美's phone opens 小林's profile
        MainActivity main = messageTab();
        // locked for a non-member: the VIP page opens; she buys 30天 there
        PayVipActivity vip = openRow(main, "最近来访");
        assertEquals("开通会员查看最近来访", ShadowToast.getTextOfLatestToast());
        ClickRegisterTest.until(() -> !Host.api.received("product/vips.do").isEmpty() && RecommendListTest.shows(vip, "30天"));
        Host.tap(vip, "30天");
        Host.tap(vip, "立即开通");
        member(true);
        int configs = Host.api.received("system/appConfig.do").size();
        MineTabTest.payPaid(Host.next(5000));
        Host.tap(vip, "OK");
        Host.back();
        ClickRegisterTest.until(() -> Host.api.received("system/appConfig.do").size() > configs);   // the app fetches its config again on the paid broadcast
        RecentVisitorMessageActivity visitors = openRow(main, "最近来访");

        ClickRegisterTest.until(() -> !Host.api.received("relationship/listViewRecord.do").isEmpty()
                && RecommendListTest.shows(visitors, "小美"));
        View xiaomei = row(visitors, "小美");   // her visit, at the top
        assertEquals(0, ((RecyclerView) xiaomei.getParent()).getChildAdapterPosition(xiaomei));
        assertNotNull(Host.find(xiaomei, "刚刚"));
        assertNotNull(Host.find(row(visitors, "阿杰"), "10分钟前"));
        assertEquals("1", last("relationship/listViewRecord.do").params.get("page"));
        assertEquals(0xFFFFB400, mark(visitors, "阿杰", R.id.line_image));   // icon_vip
        assertEquals(0xFFFF2E7F, mark(visitors, "红娘小雅", R.id.line_image));   // icon_hongniang
        assertEquals(0, mark(visitors, "晓晓", R.id.line_image));
        View xiaoya = row(visitors, "红娘小雅").findViewById(R.id.ivIcon);
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(xiaoya, AccountRoutes.photoColour("avatar-910001.jpg")));   // her photo, as served
        member(false);
        MineTabTest.member("1003", false);
        Host.api.table("viewRecords").getAsJsonObject().add("1001", seeded);
    }

    @Test
    public void aRowUnderTheVisitorsOrLikesLockOpensNothingAndItsButtonOpensTheVipPage() throws Exception {
        // the server lets a non-member into his visitors and likes (locked): a fourth visitor came, three more liked him
        JsonObject switches = Host.api.table("switches").getAsJsonObject().getAsJsonObject("switches");
        switches.addProperty("visitorMe", false);
        switches.addProperty("likeMe", false);
        JsonObject visit = new JsonObject();
        visit.addProperty("userId", 1005);
        visit.addProperty("timeDesc", "2小时前");
        Host.api.table("viewRecords").getAsJsonObject().getAsJsonArray("1001").add(visit);
        JsonArray praises = Host.api.table("praises").getAsJsonArray();
        JsonArray seeded = praises.deepCopy();
        for (String from : new String[]{"1002", "1003", "1005"}) {
            JsonObject like = new JsonObject();
            like.addProperty("from", from);
            like.addProperty("to", "1001");
            praises.add(like);
        }
        MainActivity main = messageTab();
        RecentVisitorMessageActivity visitors = openRow(main, "最近来访");
        RecommendListTest.shown(visitors, "有4人看过你，开通会员查看");
        int profiles = Host.api.received("profile/getProfile.do").size();

        Host.tap(Host.find(visitors, "阿杰"));

        assertNull(Host.next(1500));
        assertEquals(profiles, Host.api.received("profile/getProfile.do").size());
        Host.tap(visitors, "立即开通");
        assertTrue(Host.next(5000) instanceof PayVipActivity);
        Host.back();   // from the VIP page
        Host.back();   // from the visitors

        PraiseListActivity likedMe = openRow(main, "谁喜欢我");
        RecommendListTest.shown(likedMe, "有4人喜欢了你，开通会员查看");
        Host.tap(Host.find(likedMe, "晓晓"));
        assertNull(Host.next(1500));
        switches.addProperty("visitorMe", true);
        switches.addProperty("likeMe", true);
        Host.api.put("praises", seeded);
        Host.api.table("viewRecords").getAsJsonObject().getAsJsonArray("1001").remove(visit);
    }

    /** The colour in the middle of the first mark that the row of the name shows in its marks' view, 0 for none. */
    static int mark(Activity screen, String name, int marksId) {
        ViewGroup marks = row(screen, name).findViewById(marksId);
        return marks.getChildCount() == 0 || !marks.isShown() ? 0 : colour(screen, marks.getChildAt(0));
    }

    /** The row of a list that holds the shown view reading the text. */
    public static View row(Activity screen, String text) {
        View row = Host.find(screen, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The colour in the middle of the view as the screen draws it. */
    public static int colour(Activity screen, View icon) {
        View page = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        return shot.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
    }

    @Test
    public void whoLikedMeIsLikedBackAndWhomILikeIsListed() throws Exception {
        member(true);
        MainActivity main = messageTab();
        PraiseListActivity likedMe = openRow(main, "谁喜欢我");
        ClickRegisterTest.until(() -> RecommendListTest.shows(likedMe, "晓晓"));   // once the list is answered
        assertEquals("3", last("message/list.do").params.get("type"));

        Host.tap(likedMe.findViewById(R.id.tvLikeClick));
        ClickRegisterTest.until(() -> !Host.api.received("praise/praiseSomeone.do").isEmpty());
        assertEquals("1004", last("praise/praiseSomeone.do").params.get("objectID"));
        Host.tap(likedMe.findViewById(R.id.tvLikeClick));
        assertTrue(Host.next(5000) instanceof P2PChatActivity);

        Host.back();   // from the chat
        Host.back();   // from the list
        PraiseListActivity iLike = openRow(main, "我喜欢谁");
        ClickRegisterTest.until(() -> RecommendListTest.shows(iLike, "阿杰"));   // once the list is answered
        assertEquals("2", last("message/list.do").params.get("type"));
        member(false);
    }

    @Test
    public void theBlindDateMatchesAreShown() throws Exception {
        MainActivity main = messageTab();
        P2PChatActivity chat = ChatTest.open(main);
        Host.callAs("1002", "message/inviteMatch.do", "objectId", "1001", "groupId", "", "inviteType", "2");   // from her phone
        ClickRegisterTest.until(() -> RecommendListTest.shows(chat, "接受"));   // her invitation, as the stand-in passes it on
        Host.tap(chat, "接受");   // he accepts in her chat: 红娘小雅's room opens; he leaves it and the chat
        Host.allow(chat);
        Activity room = Host.next(5000);
        ClickRegisterTest.until(() -> Host.inSight(room, "红娘小雅") != null);
        Host.tap(room.findViewById(R.id.header_layout).findViewById(R.id.iv_close));
        Host.back();
        BlindDateMessageActivity matches = openRow(main, "相亲消息");

        ClickRegisterTest.until(() -> !Host.api.received("live/match/matchHistory.do").isEmpty()
                && RecommendListTest.shows(matches, "刚刚"));
        View match = row(matches, "刚刚");   // the match made, above the seeded one (昨天 20:30, 王红娘)
        assertEquals(0, ((RecyclerView) match.getParent()).getChildAdapterPosition(match));
        assertEquals("小雨", ((TextView) match.findViewById(R.id.tvTitle)).getText().toString());
        Host.tap(match.findViewById(R.id.ivFemaleIcon));   // the matchmaker's face opens her profile
        OtherProfileActivity matchmaker = Host.next(5000);
        RecommendListTest.shown(matchmaker, "红娘小雅");
        assertTrue(Host.callAs("1002", "live/match/matchHistory.do").contains("\"objectName\":\"小林\""));   // and hers names him
    }

    @Test
    public void aVideoDatePlaysAndMakesFriends() throws Exception {
        PlayActivity play = openRow(messageTab(), "视频约会");
        ClickRegisterTest.until(() -> !Host.api.received("shortVideo/list.do").isEmpty() && RecommendListTest.shows(play, "小雨"));
        View nickname = Host.find(play, "小雨");
        // the white nickname stands on the page's black: the video's view, before its first frame, hides nothing
        View page = play.getWindow().getDecorView();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        page.draw(new android.graphics.Canvas(shot));
        int[] at = new int[2];
        nickname.getLocationInWindow(at);
        assertEquals(android.graphics.Color.BLACK, shot.getPixel(at[0] + nickname.getWidth() - 2, at[1] + nickname.getHeight() / 2));
        Host.tap(play, "上滑查看下一位");
        Host.find(play, "加好友");

        int roses = balance();

        int asked = Host.api.received("message/getChatInfo.do").size();
        Host.tap(play, "1玫瑰");   // 求推荐: her matchmaker's chat opens
        P2PChatActivity matchmaker = Host.next(5000);
        ClickRegisterTest.until(() -> Host.api.received("message/getChatInfo.do").size() > asked
                && RecommendListTest.shows(matchmaker, "红娘小雅"));   // her name, as the server answers it
        assertTrue(shown(matchmaker, "红娘小雅").isShown());
        matchmaker.finish();
        Host.tap(play, "3玫瑰");

        ClickRegisterTest.until(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1002", last("shortVideo/makeFriend.do").params.get("objectId"));
        Activity chat = Host.next(5000);
        assertTrue(chat instanceof P2PChatActivity);
        assertEquals(roses - 4, balance());
        // the request waits in 小雨's 新朋友 list on her phone
        assertTrue(Host.callAs("1002", "relationship/listFriendApply.do", "relation", "2").contains("小林"));

        chat.finish();
        View pager = play.findViewById(R.id.view_pager);
        // a finger from the bottom of the screen up, on to 晓晓, and past her to the third video
        Host.drag(shown(play, "发消息"), 0, -pager.getHeight() * 0.8f);
        Host.drag(shown(play, "加好友"), 0, -pager.getHeight() * 0.8f);
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) pager).getCurrentItem());
        assertTrue(shown(play, "小雨").isShown());   // the list begins again
    }

    static int balance() {
        return Host.api.table("roseBalance").getAsJsonObject().get("1001").getAsInt();
    }
}
