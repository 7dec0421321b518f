package com.talreren.video.za;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.za.shortvideo.editor.ShortVideoSDK;
import com.za.shortvideo.editor.record.CameraRenderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZARecorderTest {

    @Test
    public void recorderScalesSettingsForTheSdk() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZARecorder recorder = new ZARecorder(activity, new CameraRenderInfo(0, 0, 720, 720, 720, 720));

        recorder.setBitrate(4000000);
        recorder.setZoom(50f);
        recorder.setFilterPath(null);

        assertEquals(200000, ShortVideoSDK.getInstance().bitrate);
        assertEquals(0.5f, ShortVideoSDK.getInstance().zoom, 0.0001f);
        assertEquals("origin", ShortVideoSDK.getInstance().filter);
    }
}
