package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.moment.personal.MyMomentActivity;
import com.dalvebex.android.moment.personal.OtherMomentActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * One's own moments from the Me tab, one of them deleted after confirming, and another
 * user's moments from their profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MomentPersonalTest extends MomentTab {

    /** Moments the users posted earlier. */
    static void posted(String... moments) {
        JsonArray published = Host.api.table("publishedMoments").getAsJsonArray();
        for (String moment : moments) {
            published.add(JsonParser.parseString(moment));
        }
    }

    @Test
    public void myMomentsFromTheMeTabAndOneDeleted() throws Exception {
        posted("{\"momentID\": 9911, \"memberID\": 20009, \"nickname\": \"林夕\", \"content\": \"我的第一条动态\", \"type\": 1, \"publishTime\": 1765843200000, \"photos\": []}",
                "{\"momentID\": 9912, \"memberID\": 20031, \"nickname\": \"星河\", \"content\": \"别人的动态\", \"type\": 1, \"publishTime\": 1765843200000, \"photos\": []}");
        Host.boot();
        StartProgram.giveToken(Host.api, "moment-20009", "20009");
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        Host.tap(main, "我的");
        Host.tap(main.findViewById(R.id.item_my_moment));
        MyMomentActivity mine = Host.next(2000);
        MomentTab.waitFor(() -> MomentTab.shows(mine, "我的第一条动态"));
        assertFalse(MomentTab.shows(mine, "别人的动态"));

        Host.settle(1500);   // the list done loading, as a user reads the row before tapping it
        View row = MomentTab.rowOf(Host.find(mine, "我的第一条动态"));
        Host.tap(MomentTab.inRow(row, R.id.tv_delete));
        Host.tap(mine, "删除");
        Host.tap(mine, "确定");
        MomentTab.waitFor(() -> !MomentTab.shows(mine, "我的第一条动态"));
        assertEquals("9911", Host.api.received("moment/deleteMoment.do").get(0).params.get("momentID"));
        assertFalse(Host.api.table("publishedMoments").toString().contains("我的第一条动态"));
    }

    @Test
    public void anotherUsersMomentsFromTheirProfile() throws Exception {
        // 晓月 posts a photo from her phone
        Host.callAs("20001", "moment/publish.do", "content", "湖边散步", "type", "1", "photos", "[{\"photoName\": \"lake.jpg\"}]");
        MainActivity main = MomentTab.open("20009");
        Host.tap(MomentTab.in(main.findViewById(R.id.layout_tabs), "最新"));
        MomentTab.waitFor(() -> MomentTab.shows(main, "湖边散步"));
        Host.tap(MomentTab.in(MomentTab.rowOf(Host.find(main, "湖边散步")), "晓月"));
        Activity profile = Host.next(3000);
        // Down the profile, a finger on its moments' count.
        Host.tap(RecommendListTest.seen(profile, profile.findViewById(R.id.xrecycler_view), "动态(2)"));
        OtherMomentActivity theirs = Host.next(2000);
        MomentTab.waitFor(() -> MomentTab.shows(theirs, "湖边散步"));
        assertEquals("20001", Host.api.received("moment/getObjectMoments.do").get(0).params.get("objectID"));
    }
}
