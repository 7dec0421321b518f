package com.dalvebex.android.live.hn_voice;

import static com.dalvebex.android.live.LiveTestAccess.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.live_views.entity.LiveParams;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.live_views.entity.Unit;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.talreren.base.util.ZAArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Voice room: a guest who speaks on a seat gets a voice seat view, and the engine's network
 * quality for that guest is shown on it; a quality of 5 or worse covers the seat with the loading
 * ripple, a better one takes it away again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceRoomQualityTest {

    @Test
    public void aGuestsBadLineCoversTheSeatUntilItRecovers() throws Exception {
        start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HnVoiceController controller = new HnVoiceController(activity);
        VideoViewListener listener = new VideoViewListener();
        listener.infoClickedListener = new VideoViewListener.OnInfoClickedListener();
        controller.setVideoViewListener(listener);
        LiveParams params = LiveParams.create();
        params.roomParams.roomId = "live_910004";
        params.roomParams.roomType = 2;
        params.roomParams.createTime = 1001;
        params.roomParams.endTime = 910004;
        controller.setParams(params);
        HnVoiceLayout layout = new HnVoiceLayout(activity);
        activity.setContentView(layout);
        controller.setLiveLayout(layout);

        Seat seat = new Seat();
        seat.uid = 920001;
        seat.index = 1;
        seat.height = 0.5f;
        MicLayoutEntity micLayout = new MicLayoutEntity();
        micLayout.micSeats = new ZAArray<>();
        micLayout.micSeats.add(seat);
        controller.updateMicLayout(micLayout, -1L, false, true);
        controller.renderRemoteUi(920001);

        Unit<?> unit = layout.findUnit(920001);
        assertNotNull(unit);
        TextView quality = unit.idView.findViewById(R.id.tv_network_quality);
        assertEquals(View.GONE, unit.loadingView.getVisibility());

        controller.eventHandler.onNetworkQuality(920001, 6, (short) 0, (short) 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("通话质量：6=断开", quality.getText().toString());
        assertEquals(View.VISIBLE, unit.loadingView.getVisibility());

        controller.eventHandler.onNetworkQuality(920001, 2, (short) 0, (short) 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("通话质量：2=良好", quality.getText().toString());
        assertEquals(View.GONE, unit.loadingView.getVisibility());
    }
}
