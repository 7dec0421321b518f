package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.moment.photo_and_video.PhotoAndVideoActivity;
import com.dalvebex.android.moment.publish.PublishActivity;
import com.dalvebex.android.moment.short_video.LocalVideoPlayActivity;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.MainActivity;
import com.talreren.album.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The capture screen from the publish button's 短视频, its beauty, sticker and filter
 * panels, and a short video taken from the album there to the publish screen, where a finger on it
 * opens its preview. Recording a video or
 * taking a photo needs the camera's GL frames (CameraRenderer.onDrawFrame), which Robolectric never
 * draws; the README says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MomentCaptureTest extends MomentTab {

    /** The panel that shows over the capture screen (the top window). */
    static View panel() {
        java.util.List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return windows.get(windows.size() - 1);
    }

    /** The panel closed with its own close button; the capture buttons come back. */
    static void close(PhotoAndVideoActivity capture) throws InterruptedException {
        Host.tap(panel().findViewById(R.id.iv_close));
        assertTrue(capture.findViewById(R.id.bottom_view).isShown());
    }

    @Test
    public void theCapturePanelsAndAShortVideoFromTheAlbumReachThePublishScreen() throws Exception {
        File video = new File(Host.MediaLibrary.album(), "ride.mp4");   // a phone's own video: an MP4 of 10 s
        java.nio.file.Files.copy(MomentCaptureTest.class.getResourceAsStream("/stubserver/training.mp4"), video.toPath());
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        MainActivity main = MomentTab.open("20009");
        MomentPublishTest.entry(main, "短视频");
        Host.allow(main);
        PhotoAndVideoActivity capture = Host.next(2000);
        Host.settle(1000);

        Host.tap(capture, "美颜");
        assertTrue(MomentTab.shows(capture, "瘦脸"));
        close(capture);

        Host.tap(capture, "贴纸");
        RecyclerView stickers = panel().findViewById(R.id.recycler_view);
        Host.tap(stickers.getChildAt(1));
        assertEquals(View.VISIBLE, capture.findViewById(R.id.tv_paster_tips).getVisibility());
        close(capture);

        Host.tap(capture, "滤镜");
        MomentTab.waitFor(() -> MomentTab.shows(capture, "暖阳"));
        Host.tap(capture, "暖阳");
        View tile = (View) Host.find(capture, "暖阳").getParent();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.filter_item_checked_iv).getVisibility());
        assertFalse(Host.api.received("moment/listFilter.do").isEmpty());
        close(capture);

        Host.tap(capture, "相册");
        Host.allow(capture);
        MatisseActivity picker = Host.next(2000);
        Host.tap(picker.recyclerView.getChildAt(0));
        Host.tap(picker, "完成(1)");
        Host.finished(picker);
        Host.finished(capture);
        PublishActivity publish = Host.next(2000);
        MomentTab.waitFor(() -> publish.findViewById(R.id.media_item_video_play_iv) != null
                && publish.findViewById(R.id.media_item_video_play_iv).isShown());

        // A finger on the video's tile opens its preview: the video fills the screen and plays under
        // the close mark; at its end the play mark shows and a finger on it plays the clip again, and
        // a finger on the close mark goes back to the publish screen.
        Host.tap(publish.findViewById(R.id.media_item_video_play_iv));
        LocalVideoPlayActivity preview = Host.next(2000);
        View screen = preview.getWindow().getDecorView();
        VideoView played = preview.findViewById(R.id.video_view);
        assertTrue(played.getWidth() == screen.getWidth() && played.getHeight() == screen.getHeight() && played.isPlaying());
        assertTrue(ClickRegisterTest.shows(preview.findViewById(R.id.close_view), 0xFFFFFF));
        Host.videoEnds(played);
        assertTrue(ClickRegisterTest.shows(preview.findViewById(R.id.iv_play), 0xFF2E7F));
        Host.tap(preview.findViewById(R.id.iv_play));
        assertTrue(played.isPlaying() && !preview.findViewById(R.id.iv_play).isShown());
        Host.tap(preview.findViewById(R.id.close_view));
        Host.finished(preview);
        assertTrue(!publish.isFinishing() && publish.findViewById(R.id.media_item_video_play_iv).isShown());
    }
}
