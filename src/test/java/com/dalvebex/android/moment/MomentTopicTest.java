package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.moment.publish.PublishActivity;
import com.dalvebex.android.moment.topic.TopicDetailActivity;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * A topic's page opened from the recommend feed's topic bar, with the topic's moments, and
 * a moment posted into the topic from its page, which shows there once the list is pulled down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MomentTopicTest extends MomentTab {

    @Test
    public void aTopicsPageTakesAMomentPostedIntoIt() throws Exception {
        MainActivity main = MomentTab.open("20009");
        Host.tap(MomentTab.in(main.findViewById(R.id.layout_tabs), "推荐"));
        MomentTab.waitFor(() -> MomentTab.shows(main, "美食分享"));
        Host.tap(main, "美食分享");
        TopicDetailActivity topic = Host.next(2000);
        MomentTab.waitFor(() -> MomentTab.shows(topic, "周末学做的糖醋排骨"));
        List<ApiStandIn.Call> asked = Host.api.received("moment/getHotMoments.do");
        assertEquals("12", asked.get(asked.size() - 1).params.get("topicID"));

        Host.tap(topic, "发布动态");
        PublishActivity publish = Host.next(2000);
        assertEquals("美食分享", ((TextView) publish.findViewById(R.id.tv_topic)).getText().toString());
        EditText content = publish.findViewById(R.id.content_et);
        Host.tap(content);
        content.setText("红烧肉的做法");
        Host.tap(publish, "发布");
        MomentTab.waitFor(() -> Host.api.table("publishedMoments").toString().contains("红烧肉的做法"));
        JsonArray published = Host.api.table("publishedMoments").getAsJsonArray();
        JsonObject moment = published.get(published.size() - 1).getAsJsonObject();
        assertEquals("12", moment.get("topicID").getAsString());

        Host.drag(MomentTab.shownList(topic).getRecyclerView(), 0, 300);
        MomentTab.waitFor(() -> MomentTab.shows(topic, "红烧肉的做法"));
    }
}
