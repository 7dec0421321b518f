package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.moment.short_video.ShortVideoPlayActivity;
import com.dalvebex.android.moment.short_video.manager.VideoPlayerManager;
import com.dalvebex.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 56: a finger on a moment's video in the latest feed opens the short-video play screen, which
 * plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MomentVideoTest extends MomentTab {

    @Test
    public void aMomentsVideoIsTappedAndPlays() throws Exception {
        MainActivity main = MomentTab.open("20009");
        Host.tap(MomentTab.in(main.findViewById(R.id.layout_tabs), "最新"));
        MomentTab.waitFor(() -> MomentTab.shows(main, "海边骑行"));

        Host.tap(MomentTab.inRow(MomentTab.rowOf(Host.find(main, "海边骑行")), R.id.img_play));
        ShortVideoPlayActivity play = Host.next(2000);
        MomentTab.waitFor(() -> VideoPlayerManager.getInstance().getMediaPlayer().isPlaying());

        assertTrue(MomentTab.shows(play, "子轩"));
        assertEquals(View.GONE, play.findViewById(R.id.iv_play).getVisibility());
        assertEquals("https://video.example/moment-1005.mp4", play.getIntent().getStringExtra("video_path"));
    }
}
