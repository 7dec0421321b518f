package com.dalvebex.android.live.hn_training;

import static com.dalvebex.android.live.LiveTestAccess.start;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalvebex.android.live.hn_training.entity.TrainingEntity;
import com.dalvebex.android.live.hn_training.entity.Video;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Training, the rule the exam button rests on: an exam not yet passed opens only after more than its
 * minimum watch time, with every video watched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrainingExamTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    @Test
    public void theExamOpensAfterEnoughWatchingOfEveryVideo() throws Exception {
        start();
        Video first = new Video("", 60000, "开播须知", "file:///training/1.mp4");
        Video second = new Video("", 90000, "牵线技巧", "file:///training/2.mp4");
        TrainingEntity exam = new TrainingEntity(1, "", 60000L, false, "红娘培训", Arrays.asList(first, second));

        first.setPlayedDuration(70000L);
        assertFalse("one video unwatched", exam.isPassed());
        second.setPlayedDuration(200L);
        assertTrue(exam.isPassed());
        first.setPlayedDuration(0L);
        second.setPlayedDuration(60000L);
        assertFalse("the minimum itself is not enough", exam.isPassed());
    }
}
