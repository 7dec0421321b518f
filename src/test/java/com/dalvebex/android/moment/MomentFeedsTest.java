package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The 动态 tab's feeds by touch: the recommend feed with its topic bar, the friends and the latest
 * feed, and a moment liked, still liked after a pull-down, and unliked with a finger on
 * its heart, beside the publish button's first-time guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MomentFeedsTest extends MomentTab {

    @Test
    public void theThreeFeedsAndTheTopicBar() throws Exception {
        MainActivity main = MomentTab.open("20009");
        View titles = main.findViewById(R.id.layout_tabs);

        Host.tap(MomentTab.in(titles, "推荐"));
        MomentTab.waitFor(() -> MomentTab.shows(main, "周末去爬山，风景真好") && MomentTab.shows(main, "美食分享"));
        assertTrue(MomentTab.shows(main, "周末去哪儿"));
        assertFalse(Host.api.received("moment/getHotMoments.do").isEmpty());
        assertFalse(Host.api.received("moment/getTopicBar.do").isEmpty());

        Host.tap(MomentTab.in(titles, "好友"));
        // the moments of 林夕's friends (子轩 and 安然), not 晓月's
        MomentTab.waitFor(() -> MomentTab.shows(main, "海边骑行"));
        assertFalse(MomentTab.shows(main, "周末去爬山，风景真好"));
        assertFalse(Host.api.received("moment/getFriendMoments.do").isEmpty());

        Host.tap(MomentTab.in(titles, "最新"));
        MomentTab.waitFor(() -> MomentTab.shows(main, "海边骑行"));
        assertFalse(Host.api.received("moment/getLatestMoments.do").isEmpty());
    }

    @Test
    public void aMomentIsLikedAndUnlikedWithAFingerOnItsHeart() throws Exception {
        MainActivity main = MomentTab.open("20009");
        Host.tap(MomentTab.in(main.findViewById(R.id.layout_tabs), "推荐"));
        MomentTab.waitFor(() -> MomentTab.shows(main, "周末去爬山，风景真好"));
        View row = MomentTab.rowOf(Host.find(main, "周末去爬山，风景真好"));
        TextView count = (TextView) MomentTab.inRow(row, R.id.tv_praise_num);
        assertEquals("5", count.getText().toString());
        assertTrue(MomentTab.shows(main, "点这里发布你的动态"));

        Host.tap(MomentTab.inRow(row, R.id.layout_praise_icon));
        MomentTab.waitFor(() -> "6".contentEquals(count.getText()));
        assertTrue(MomentTab.shows(main, "点这里发布你的动态"));
        JsonArray praisers = Host.api.table("momentPraisers").getAsJsonObject().getAsJsonArray("1003");
        assertTrue(praisers.contains(new JsonPrimitive("20009")));

        // the feed pulled down keeps the like
        int asked = Host.api.received("moment/getHotMoments.do").size();
        Host.drag(MomentTab.shownList(main).getRecyclerView(), 0, 300);
        MomentTab.waitFor(() -> Host.api.received("moment/getHotMoments.do").size() > asked
                && MomentTab.shownList(main).isIdle() && MomentTab.shownList(main).getRecyclerView().getTranslationY() == 0f);
        View again = MomentTab.rowOf(Host.find(main, "周末去爬山，风景真好"));
        TextView now = (TextView) MomentTab.inRow(again, R.id.tv_praise_num);
        assertEquals("6", now.getText().toString());

        Host.tap(MomentTab.inRow(again, R.id.layout_praise_icon));
        MomentTab.waitFor(() -> "5".contentEquals(now.getText()));
        assertFalse(praisers.contains(new JsonPrimitive("20009")));
    }

    @Test
    public void aMomentStampedByAServerClockAheadOfThePhoneShowsItsMinutes() throws Exception {
        // the server's clock runs half an hour ahead of the phone's
        JsonElement moment = JsonParser.parseString("{\"momentID\": 9931, \"memberID\": 20031, \"nickname\": \"星河\", \"content\": \"服务器的钟快了\", \"type\": 1, \"publishTime\": "
                + (System.currentTimeMillis() + 30 * 60 * 1000L) + ", \"photos\": []}");
        Host.api.table("publishedMoments").getAsJsonArray().add(moment);
        try {
            MainActivity main = MomentTab.open("20009");
            Host.tap(MomentTab.in(main.findViewById(R.id.layout_tabs), "最新"));
            MomentTab.waitFor(() -> MomentTab.shows(main, "服务器的钟快了"));
            TextView time = (TextView) MomentTab.inRow(MomentTab.rowOf(Host.find(main, "服务器的钟快了")), R.id.tv_time);
            assertTrue(time.getText().toString(), time.getText().toString().endsWith("分钟前"));
        } finally {
            Host.api.table("publishedMoments").getAsJsonArray().remove(moment);
        }
    }
}
