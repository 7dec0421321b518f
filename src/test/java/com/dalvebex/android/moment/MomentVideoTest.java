package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView;
import com.dalvebex.android.moment.short_video.ShortVideoPlayActivity;
import com.dalvebex.android.moment.short_video.VideoPlayActivity;
import com.dalvebex.android.moment.short_video.manager.VideoPlayerManager;
import com.dalvebex.android.moment.topic.TopicDetailActivity;
import com.dalvebex.android.ui.MainActivity;
import com.talreren.lib.media.player.meida_player.ZAMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A finger on a moment's video in the latest feed opens the short-video play screen, which
 * plays it (the file the stand-in serves at its address) for its length; a video topic's videos,
 * opened from its grid, page on with a finger swiped up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MomentVideoTest extends MomentTab {

    @Test
    public void aMomentsVideoIsTappedAndPlays() throws Exception {
        MainActivity main = latestFeed();

        Host.tap(MomentTab.inRow(MomentTab.rowOf(Host.find(main, "海边骑行")), R.id.img_play));
        ShortVideoPlayActivity play = Host.next(2000);
        ZAMediaPlayer player = VideoPlayerManager.getInstance().getMediaPlayer();
        MomentTab.waitFor(player::isPlaying);

        assertTrue(MomentTab.shows(play, "子轩"));
        assertEquals(View.GONE, play.findViewById(R.id.iv_play).getVisibility());
        assertEquals(Host.api.server.url("/video/moment-1005.mp4").toString(), play.getIntent().getStringExtra("video_path"));
        // The served clip is 10 s long (its header says so): it plays to its end, where the screen
        // rewinds it and shows its play button again.
        assertEquals(10_000, player.getDuration());
        MomentTab.waitFor(() -> play.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE);
        assertFalse(player.isPlaying());
    }

    /** A video topic's videos, opened from its grid, page on with a finger swiped up. */
    @Test
    public void aVideoTopicsNextVideoComesWithASwipeUp() throws Exception {
        MainActivity main = latestFeed();
        Host.tap(MomentTab.inRow(MomentTab.rowOf(Host.find(main, "海边骑行")), R.id.tv_hot_topic_label));
        TopicDetailActivity topic = Host.next(2000);
        DragRecyclerView videos = MomentTab.shownList(topic);
        // the grid of the topic's videos at rest after its refresh, as a user sees it before tapping
        MomentTab.waitFor(() -> MomentTab.shows(topic, "安然") && videos.isIdle() && videos.getRecyclerView().getTranslationY() == 0f);
        Host.tap(MomentTab.rowOf(Host.find(topic, "子轩")));
        VideoPlayActivity play = Host.next(2000);
        MomentTab.waitFor(() -> MomentTab.shows(play, "海边骑行"));

        ViewPager pager = play.findViewById(R.id.view_pager);
        Host.drag(Host.find(play, "海边骑行"), 0, -pager.getHeight() * 0.8f);
        MomentTab.waitFor(() -> MomentTab.shows(play, "山顶看日出"));
        assertEquals(1, pager.getCurrentItem());
        assertFalse(MomentTab.shows(play, "海边骑行"));
    }

    /** The latest feed (最新) of the moment tab, with the seeded video moment 海边骑行 shown. */
    private static MainActivity latestFeed() throws Exception {
        MainActivity main = MomentTab.open("20009");
        Host.tap(MomentTab.in(main.findViewById(R.id.layout_tabs), "最新"));
        MomentTab.waitFor(() -> MomentTab.shows(main, "海边骑行"));
        return main;
    }
}
