package com.dalvebex.android.live.hn_training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.one_to_one_chat_video.MatchMakerCallTest;
import com.dalvebex.android.live.R;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * A trainee matchmaker (910010) opens 红娘培训 on the Me tab; the entrance lists the
 * trainings, a course shows its videos (served by the stand-in) and keeps its exam closed until
 * they are watched; once she has watched them through, without a pause, the exam opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TrainingTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aTraineeOpensTheCoursesAndAnExam() throws Exception {
        MainActivity main = MatchMakerCallTest.signedIn("910010");
        Host.tap(main, "我的");
        Host.settle(1500);
        // The row is further down the Me tab: the finger moves the page up until it shows.
        for (int i = 0; i < 5 && Host.inSight(main, "红娘培训") == null; i++) {
            Host.drag(main.getWindow().getDecorView(), 0, -200);
        }
        Host.tap(main, "红娘培训");
        Activity entrance = Host.next(5000);
        assertTrue(entrance instanceof EntranceActivity);

        // The rows under the title (which reads 红娘培训 as well).
        View rows = entrance.findViewById(R.id.root_layout);
        ClickRegisterTest.until(() -> !Host.api.received("matchmaker/exam/examList.do").isEmpty() && Host.find(rows, "红娘培训") != null);
        Host.tap(Host.find(rows, "红娘培训"));
        Activity course = Host.next(5000);
        assertTrue(course instanceof TrainingActivity);
        // Its videos and exam button show once the course (examList.do) is back.
        ClickRegisterTest.until(() -> !Host.api.received("matchmaker/exam/examList.do").isEmpty() && RecommendListTest.shows(course, "开始考试"));
        assertNotNull(Host.find(course, "红娘培训"));
        Host.tap(course, "开始考试");
        assertEquals("培训尚未完成", ShadowToast.getTextOfLatestToast());

        // She plays each video to its end without a pause (the stand-in's course asks for 5 s in
        // all, the time read from the wall clock), and then the exam opens.
        RecyclerView videos = course.findViewById(R.id.recycler_view);
        View first = videos.getLayoutManager().findViewByPosition(0);
        Host.tap(first.findViewById(R.id.iv_play));
        watch(course, first);
        Host.drag(videos, -300, 0);
        Host.settle(1000);
        View second = videos.getLayoutManager().findViewByPosition(1);
        Host.tap(second.findViewById(R.id.iv_play));
        watch(course, second);
        Host.tap(course, "开始考试");
        Activity exam = Host.next(5000);
        assertEquals("红娘考试", Host.loadPage(exam).replaceAll(".*<title>(.*)</title>.*", "$1"));
        assertTrue(Host.api.received("h5/training_exam.html").get(0).params.get("from").equals("1"));
    }

    /** The clip's bar shows its length (10 s); she watches it, a second of wall clock a second of clip, to its end. */
    static void watch(Activity course, View video) throws InterruptedException {
        Host.settle(500);
        assertNotNull(Host.find(video, "00:10"));
        for (int second = 0; second < 10; second++) {
            Thread.sleep(800);
            Host.settle(1000);
        }
        assertTrue(video.findViewById(R.id.iv_play).isShown());
        assertTrue(!"网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
    }
}
