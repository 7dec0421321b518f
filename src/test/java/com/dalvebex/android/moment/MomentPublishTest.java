package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.publish.manager.IPublishContract;
import com.dalvebex.android.moment.publish.manager.PublishPresenter;
import com.dalvebex.android.moment.publish.manager.entity.MomentConfig;
import com.dalvebex.android.moment.repository.PersonalMomentRepository;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 52 and 55: a text moment is published through moment's publish presenter and is then listed
 * first among the author's own moments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MomentPublishTest {

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Before the application starts, so that the app's first request already goes to the stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiStandIn.start();
    }

    @Test
    public void textMomentIsPublishedAndListedAmongMyMoments() throws Exception {
        ApiStandIn api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "publish-token", "20011");
        List<String> finished = new ArrayList<>();
        MomentConfig config = new MomentConfig();
        config.type = 0;
        config.content = "周末去爬山";
        PublishPresenter presenter = new PublishPresenter(new IPublishContract.IService() {
            @Override public void startService() { }
            @Override public void finish() { finished.add("finish"); }
            @Override public LifecycleProvider getLifecycleProvider() { return null; }
        });
        presenter.setConfig(config);
        presenter.startPublish();
        idleUntil(() -> config.momentID != 0);

        assertTrue(config.momentID > 0);
        assertEquals("0", api.received("moment/publish.do").get(0).params.get("type"));
        assertEquals("[finish]", finished.toString());

        List<MomentFullEntity> mine = new ArrayList<>();
        new PersonalMomentRepository().loadOwnMoments(true, (list, hasMore, refresh) -> {
            mine.addAll(list);
            return kotlin.Unit.INSTANCE;
        });
        idleUntil(() -> !mine.isEmpty());
        assertEquals(config.momentID, mine.get(0).momentID);
        assertEquals("周末去爬山", mine.get(0).content);
    }
}
