package com.talreren.live.worker.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talreren.live.base.engine.AGEventHandler;
import com.talreren.live.base.entity.EngineInitArgs;
import com.talreren.live.base.entity.LiveCommonEntity;

import io.agora.impl.LiveEngineImpl;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.zego.impl.ZgEngineImpl;
import io.zego.wrapper.ZegoLiveRoomEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WorkerThreadJoinTest {

    static class Recorder extends AGEventHandler {
        final CountDownLatch joined = new CountDownLatch(1);
        final CountDownLatch left = new CountDownLatch(1);
        volatile String channel;
        volatile int uid;

        @Override
        public void onRtmpStreamingStateChanged(String channel, int uid, int elapsed) {
            this.channel = channel;
            this.uid = uid;
            joined.countDown();
        }

        @Override
        public void onRtcStats(LiveCommonEntity.RtcStats stats) {
            left.countDown();
        }
    }

    @After
    public void tearDown() {
        if (WorkerThread.peekInstance() != null) {
            WorkerThread.peekInstance().quitWorker();
        }
        RtcEngine.destroy();
        ZegoLiveRoomEngine.destroy(null);
    }

    private static EngineInitArgs args(String channelName) {
        EngineInitArgs args = new EngineInitArgs();
        args.context = RuntimeEnvironment.getApplication();
        args.channelName = channelName;
        args.uid = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        return args;
    }

    /**
     * Waits for a latch while the main looper runs, where the Zego engine calls back.
     */
    private static boolean await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (latch.await(10, TimeUnit.MILLISECONDS)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void workerJoinsAndLeavesAgoraChannel() throws Exception {
        LiveEngineImpl engine = new LiveEngineImpl();
        assertTrue(engine.iniRTCEngine(args("agora-app")));
        Recorder recorder = new Recorder();
        engine.addEngineEventHandlerView(recorder);
        WorkerThread worker = WorkerThread.obtain(engine);
        worker.startWorker();

        worker.configEngineEx(Constants.CLIENT_ROLE_BROADCASTER, 640, 360, 15, 800, "");
        worker.joinChannel("room-7", null, 1001, "extra");

        assertTrue(recorder.joined.await(5, TimeUnit.SECONDS));
        assertEquals("room-7", recorder.channel);
        assertEquals(1001, recorder.uid);

        worker.leaveChannel("room-7");
        assertTrue(recorder.left.await(5, TimeUnit.SECONDS));
        // The worker thread clears the channel after the engine's leave callback: give it time.
        for (int i = 0; i < 50 && worker.getEngineConfig().channel != null; i++) {
            Thread.sleep(100);
        }
        assertNull(worker.getEngineConfig().channel);
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, worker.getEngineConfig().clientRole);
    }

    @Test
    public void workerJoinsZegoChannel() throws Exception {
        ZgEngineImpl engine = new ZgEngineImpl();
        EngineInitArgs args = args("123456");
        args.encryptionKey = new byte[]{1, 2, 3};
        args.uid = 2002;
        assertTrue(engine.initEngine(args));
        Recorder recorder = new Recorder();
        engine.addEngineEventHandlerView(recorder);
        WorkerThread worker = WorkerThread.obtain(engine);
        worker.startWorker();

        worker.joinChannel("room-8", null, 2002, "extra");

        assertTrue(await(recorder.joined));
        assertEquals("room-8", recorder.channel);
        assertEquals(2002, recorder.uid);
    }
}
