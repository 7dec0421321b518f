package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.moment.detail.MomentDetailActivity;
import com.dalvebex.android.moment.personal.MyMomentActivity;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.AccountRoutes;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A moment's detail opened from the feed, a comment and a reply written there, a comment
 * liked, and one's own comment deleted from its long-press menu; on one's own moment, who praised it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MomentDetailTest extends MomentTab {

    /** The comments already on the moment 周末去爬山 (1003) when the user opens it. */
    static void commented(String... comments) {
        JsonArray list = new JsonArray();
        for (String comment : comments) {
            list.add(JsonParser.parseString(comment));
        }
        Host.api.table("momentComments").getAsJsonObject().add("1003", list);
    }

    /** From the 动态 tab, a finger on the moment's text opens its detail. */
    static MomentDetailActivity openDetail() throws Exception {
        MainActivity main = MomentTab.open("20009");
        Host.tap(MomentTab.in(main.findViewById(R.id.layout_tabs), "推荐"));
        MomentTab.waitFor(() -> MomentTab.shows(main, "周末去爬山，风景真好"));
        Host.tap(main, "周末去爬山，风景真好");
        return Host.next(2000);
    }

    static void write(Activity screen, String text) throws InterruptedException {
        EditText input = screen.findViewById(R.id.edt_input);
        Host.tap(input);
        input.setText(text);
        Host.tap(screen, "发送");
    }

    static JsonElement lastComment() {
        JsonArray kept = Host.api.table("momentComments").getAsJsonObject().getAsJsonArray("1003");
        return kept.get(kept.size() - 1);
    }

    @Test
    public void aCommentAndAReplyAreWrittenOnTheDetail() throws Exception {
        commented("{\"commentID\": 6001, \"memberID\": 20001, \"nickname\": \"晓月\", \"content\": \"山顶的风很大\", \"commentTime\": 1765843300000}");
        JsonObject linxi = Host.api.table("users").getAsJsonObject().getAsJsonObject("20009");
        linxi.addProperty("avatarURL", "avatar-20009.jpg");   // her avatar passed the server's review
        MomentDetailActivity detail = openDetail();
        MomentTab.waitFor(() -> MomentTab.shows(detail, "山顶的风很大"));

        write(detail, "风景真美");
        MomentTab.waitFor(() -> Host.api.received("moment/commentMoment.do").size() == 1);
        assertTrue(MomentTab.shows(detail, "风景真美"));
        android.view.View avatar = MomentTab.inRow(MomentTab.rowOf(Host.find(detail, "风景真美")), R.id.img_avatar);
        MomentTab.waitFor(() -> ClickRegisterTest.shows(avatar, AccountRoutes.photoColour("avatar-20009.jpg")));   // her photo, as served
        assertEquals("风景真美", lastComment().getAsJsonObject().get("content").getAsString());
        assertEquals("20009", lastComment().getAsJsonObject().get("memberID").getAsString());

        Host.tap(detail, "山顶的风很大");
        assertEquals("回复晓月", ((TextView) detail.findViewById(R.id.edt_input)).getHint().toString());
        write(detail, "多穿点");
        MomentTab.waitFor(() -> Host.api.received("moment/commentMoment.do").size() == 2);
        assertTrue(MomentTab.shows(detail, "回复 @晓月：多穿点"));
        ApiStandIn.Call reply = Host.api.received("moment/commentMoment.do").get(1);
        assertEquals("20001", reply.params.get("repliedMemberID"));
        assertEquals("6001", reply.params.get("repliedCommentID"));
        linxi.remove("avatarURL");
    }

    @Test
    public void aCommentIsLikedAndOnesOwnIsDeleted() throws Exception {
        commented("{\"commentID\": 6001, \"memberID\": 20001, \"nickname\": \"晓月\", \"content\": \"山顶的风很大\", \"commentTime\": 1765843300000}",
                "{\"commentID\": 6002, \"memberID\": 20009, \"nickname\": \"林夕\", \"content\": \"下次一起去\", \"commentTime\": 1765843400000}");
        MomentDetailActivity detail = openDetail();
        MomentTab.waitFor(() -> MomentTab.shows(detail, "山顶的风很大") && MomentTab.shows(detail, "下次一起去"));

        android.view.View row = MomentTab.rowOf(Host.find(detail, "山顶的风很大"));
        Host.tap(MomentTab.inRow(row, R.id.iv_praise));
        MomentTab.waitFor(() -> !Host.api.received("moment/toggleMomentCommentPraise.do").isEmpty());
        assertEquals("1", ((TextView) MomentTab.inRow(MomentTab.rowOf(Host.find(detail, "山顶的风很大")), R.id.tv_praise_count)).getText().toString());
        assertTrue(Host.api.table("commentPraisers").getAsJsonObject().getAsJsonArray("6001").contains(new JsonPrimitive("20009")));

        Host.longPress(Host.find(detail, "下次一起去"));
        Host.tap(detail, "删除评论");
        MomentTab.waitFor(() -> !MomentTab.shows(detail, "下次一起去"));
        assertEquals("6002", Host.api.received("moment/deleteMomentComment.do").get(0).params.get("commentID"));
        assertFalse(Host.api.table("momentComments").toString().contains("下次一起去"));
    }

    @Test
    public void onesOwnMomentListsWhoPraisedItUnderItsTab() throws Exception {
        MomentPersonalTest.posted("{\"momentID\": 9921, \"memberID\": 20009, \"nickname\": \"林夕\", \"content\": \"今天学会了做蛋糕\", \"type\": 1, \"publishTime\": 1765843200000, \"photos\": []}");
        Host.callAs("1001", "moment/toggleMomentPraise.do", "momentID", "9921", "status", "1");
        Host.boot();
        StartProgram.giveToken(Host.api, "moment-20009", "20009");
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        Host.tap(main, "我的");
        Host.tap(main.findViewById(R.id.item_my_moment));
        MyMomentActivity mine = Host.next(2000);
        MomentTab.waitFor(() -> MomentTab.shows(mine, "今天学会了做蛋糕"));
        Host.settle(1500);
        Host.tap(mine, "今天学会了做蛋糕");
        MomentDetailActivity detail = Host.next(2000);
        Host.settle(1000);

        Bitmap titles = Bitmap.createBitmap(detail.titleTab.getWidth(), detail.titleTab.getHeight(), Bitmap.Config.ARGB_8888);
        detail.titleTab.draw(new Canvas(titles));
        assertFalse("the 赞/评论 titles draw nothing", titles.sameAs(Bitmap.createBitmap(titles.getWidth(), titles.getHeight(), Bitmap.Config.ARGB_8888)));
        Host.drag(detail.viewPager, detail.viewPager.getWidth() * 0.8f, 0);
        MomentTab.waitFor(() -> MomentTab.shows(detail, "小林"));
        assertEquals("9921", Host.api.received("moment/getMomentPraise.do").get(0).params.get("momentID"));
    }
}
