package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.moment.publish.PublishActivity;
import com.dalvebex.android.moment.publish.manager.PublishService;
import com.dalvebex.android.moment.publish.widget.MomentPublishFooter;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Job: compose a moment on the publish screen (text with a photo, or a voice recording) and publish
 * it; the screen hands it to the publish manager, whose service uploads it and sends moment/publish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PublishScreenTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    /** Clicks "发布", then runs the publish service the manager started, until the server has the moment. */
    static JsonObject publishAndAwait(PublishActivity screen) throws Exception {
        int before = api.received("moment/publish.do").size();
        screen.getBaseTitleBar().getRightView().performClick();
        Intent start = null;
        for (int i = 0; i < 200 && start == null; i++) {
            StartProgram.settle(50);
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (PublishService.class.getName().equals(next.getComponent().getClassName())) {
                    start = next;
                }
            }
        }
        Robolectric.buildService(PublishService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 300 && api.received("moment/publish.do").size() == before; i++) {
            StartProgram.settle(50);
        }
        assertTrue("published", screen.isFinishing());
        JsonArray published = api.table("publishedMoments").getAsJsonArray();
        return published.get(published.size() - 1).getAsJsonObject();
    }

    @Test
    public void textWithPhotoIsPublished() throws Exception {
        StartProgram.giveToken(api, "pub-screen-1", "20021");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hill.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("type", 1)
                .putStringArrayListExtra("photo_info_list", new ArrayList<>(Collections.singletonList(photo.getPath())));
        PublishActivity screen = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.content_et)).setText("山顶的日出");

        JsonObject moment = publishAndAwait(screen);
        assertEquals("20021", moment.get("memberID").getAsString());
        assertEquals("山顶的日出", moment.get("content").getAsString());
        assertEquals("2", moment.get("type").getAsString());
        JsonObject sent = moment.getAsJsonArray("photos").get(0).getAsJsonObject();
        assertEquals(64, sent.get("width").getAsInt());
        assertEquals(48, sent.get("height").getAsInt());
    }

    @Test
    public void voiceRecordingIsPublished() throws Exception {
        StartProgram.giveToken(api, "pub-screen-2", "20022");
        File voice = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hello.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        PublishActivity screen = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup().get();
        MomentPublishFooter footer = screen.findViewById(R.id.moment_publish_footer);
        // What the voice panel reports when the user confirms a finished recording of 4.5 s.
        footer.getVoiceLayout().audioRecordListener.onConfirm(4.5f, voice.getPath(), voice.length());

        JsonObject moment = publishAndAwait(screen);
        assertEquals("4", moment.get("type").getAsString());
        JsonObject audio = JsonParser.parseString(moment.get("audio").toString()).getAsJsonObject();
        assertEquals(4, audio.get("secondCount").getAsInt());
    }
}
