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
import com.dalvebex.android.moment.publish.manager.PublishManager;
import com.dalvebex.android.moment.publish.manager.PublishService;
import com.dalvebex.android.moment.publish.manager.entity.MomentConfig;
import com.dalvebex.android.moment.publish.widget.MomentPublishFooter;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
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
 * Job: compose a moment on the publish screen (text, a photo, or a voice recording) and publish it;
 * the screen hands it to the publish manager, whose service sends moment/publish (after uploading
 * the files of a photo or voice moment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PublishScreenTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    @Before
    public void nothingBeingPublished() {
        PublishManager.getInstance().currentConfig = null;
        PublishManager.getInstance().queue.clear();
    }

    /** Clicks "发布" and returns the config the publish manager hands to its service. */
    static Intent publish(PublishActivity screen) throws Exception {
        screen.getBaseTitleBar().getRightView().performClick();
        for (int i = 0; i < 200; i++) {
            StartProgram.settle(50);
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (PublishService.class.getName().equals(next.getComponent().getClassName())) {
                    assertTrue("screen closes", screen.isFinishing());
                    return next;
                }
            }
        }
        throw new AssertionError("publish service not started");
    }

    static PublishActivity open(Intent intent) {
        return Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
    }

    @Test
    public void textMomentIsPublished() throws Exception {
        StartProgram.giveToken(api, "pub-screen-1", "20021");
        PublishActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class));
        ((EditText) screen.findViewById(R.id.content_et)).setText("山顶的日出");

        Intent start = publish(screen);
        int before = api.received("moment/publish.do").size();
        Robolectric.buildService(PublishService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 300 && api.received("moment/publish.do").size() == before; i++) {
            StartProgram.settle(50);
        }
        JsonArray published = api.table("publishedMoments").getAsJsonArray();
        JsonObject moment = published.get(published.size() - 1).getAsJsonObject();
        assertEquals("20021", moment.get("memberID").getAsString());
        assertEquals("山顶的日出", moment.get("content").getAsString());
        assertEquals("0", moment.get("type").getAsString());
    }

    @Test
    public void photoMomentIsComposed() throws Exception {
        StartProgram.giveToken(api, "pub-screen-2", "20022");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hill.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PublishActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("type", 1)
                .putStringArrayListExtra("photo_info_list", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        ((EditText) screen.findViewById(R.id.content_et)).setText("海边");

        MomentConfig config = (MomentConfig) publish(screen).getSerializableExtra("moment_publish_config");
        assertEquals(2, config.type);
        assertEquals("海边", config.content);
        assertEquals(photo.getPath(), config.photos.get(0).path);
        assertEquals(64, config.photos.get(0).width);
        assertEquals(48, config.photos.get(0).height);
    }

    @Test
    public void voiceMomentIsComposed() throws Exception {
        StartProgram.giveToken(api, "pub-screen-3", "20023");
        File voice = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hello.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        PublishActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class));
        MomentPublishFooter footer = screen.findViewById(R.id.moment_publish_footer);
        // What the voice panel reports when the user confirms a finished recording of 4.5 s.
        footer.getVoiceLayout().audioRecordListener.onConfirm(4.5f, voice.getPath(), voice.length());

        MomentConfig config = (MomentConfig) publish(screen).getSerializableExtra("moment_publish_config");
        assertEquals(4, config.type);
        assertEquals(voice.getPath(), config.audio.audioPath);
        assertEquals(4, config.audio.secondCount);
    }
}
