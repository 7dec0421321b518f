package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.AppConfigEntity;
import com.dalvebex.android.common.framework.router.RouteRegister;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.moment.adapter.holder.MomentViewHolder;
import com.dalvebex.android.moment.detail.MomentCommentFragment;
import com.dalvebex.android.moment.detail.MomentDetailActivity;
import com.dalvebex.android.moment.detail.MomentPraiseFragment;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.widget.MomentLayout;
import com.dalvebex.android.moment.widget.SoftInputListenSwipeRecyclerView;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * A moment's item (praise kept by the server, the comment icon opening the detail through its route)
 * and the detail screen with its comment and praise lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MomentItemAndDetailTest {

    /** A plain host activity for a list item, as the moment lists host them. */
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
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        RouteRegister.registerClassPathRoutes(getClass().getClassLoader());
        ARouter.init(RuntimeEnvironment.getApplication());
        StartProgram.pointRouterAtThisApp();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
    }

    void signedInAs(long user) {
        StartProgram.giveToken(api, "moment-a-" + user, String.valueOf(user));
        AppConfigEntity config = new AppConfigEntity();
        config.userId = user;
        AccountManager.getInstance().setAppConfig(config);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static MomentFullEntity moment1003() {
        MomentFullEntity moment = new MomentFullEntity();
        moment.momentID = 1003;
        moment.memberID = 20001;
        moment.nickname = "小雨";
        moment.content = "周末去爬山，风景真好";
        moment.type = 1;
        moment.praiseCount = 5;
        moment.commentCount = 2;
        moment.photos = new ArrayList<>();
        return moment;
    }

    @Test
    public void praiseOnAnItemIsKeptAndTheCommentIconOpensTheDetail() throws Exception {
        signedInAs(20009);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MomentLayout item = new MomentLayout(host);
        MomentViewHolder holder = new MomentViewHolder(item, new com.dalvebex.android.moment.adapter.Config(1, 0, 0, null));
        MomentFullEntity moment = moment1003();
        holder.bind(Collections.<Object>singletonList(moment), moment);

        item.findViewById(R.id.layout_praise_icon).performClick();
        waitFor(() -> !api.received("moment/toggleMomentPraise.do").isEmpty());
        JsonArray praisers = api.table("momentPraisers").getAsJsonObject().getAsJsonArray("1003");
        assertTrue(praisers.contains(new JsonPrimitive("20009")));
        assertEquals("6", ((TextView) item.findViewById(R.id.tv_praise_num)).getText().toString());
        assertTrue(moment.hasPraised);

        item.findViewById(R.id.layout_comment_icon).performClick();
        Intent detail = StartProgram.nextStarted(2000);
        assertNotNull(detail);
        assertEquals(MomentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1003L, detail.getLongExtra("moment_id", 0));
        assertTrue(detail.getBooleanExtra("moment_is_click_comment_icon", false));
    }

    @Test
    public void detailOfMyMomentListsItsCommentsAndWhoPraisedIt() throws Exception {
        signedInAs(20001);
        JsonObject comment = new JsonObject();
        comment.addProperty("commentID", 5001);
        comment.addProperty("memberID", 1001);
        comment.addProperty("content", "真好看");
        JsonArray comments = new JsonArray();
        comments.add(comment);
        api.table("momentComments").getAsJsonObject().add("1003", comments);
        JsonArray praisers = new JsonArray();
        praisers.add("1001");
        api.table("momentPraisers").getAsJsonObject().add("1003", praisers);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity.class)
                .putExtra("moment_id", 1003L).putExtra("user_id", 20001L);
        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.momentEntity != null);
        assertEquals(6, detail.momentEntity.praiseCount);

        ViewPager pages = detail.findViewById(R.id.vp_data);
        assertEquals(2, pages.getAdapter().getCount());
        MomentCommentFragment commentList = null;
        MomentPraiseFragment praiseList = null;
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MomentCommentFragment) commentList = (MomentCommentFragment) fragment;
            if (fragment instanceof MomentPraiseFragment) praiseList = (MomentPraiseFragment) fragment;
        }
        MomentCommentFragment comments0 = commentList;
        waitFor(() -> comments0.getCommentCount() == 1);
        SoftInputListenSwipeRecyclerView praised = praiseList.getView().findViewById(R.id.moment_comment_rv);
        waitFor(() -> praised.getRecyclerView().getAdapter().getItemCount() == 1);
        assertEquals("20001", api.received("moment/getMomentPraise.do").get(0).params.get("objectID"));
    }
}
