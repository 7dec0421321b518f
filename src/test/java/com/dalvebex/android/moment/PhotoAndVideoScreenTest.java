package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.moment.photo_and_video.PhotoAndVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Job: on the capture screen (photo mode) the user picks a photo from the album instead; the
 * screen hands the picked path back to the publish screen as a photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PhotoAndVideoScreenTest {

    @Test
    public void albumPickIsHandedBackAsPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAndVideoActivity.class)
                .putExtra("type", 1).putExtra("count", 2);
        PhotoAndVideoActivity screen = Robolectric.buildActivity(PhotoAndVideoActivity.class, intent).setup().get();

        screen.findViewById(R.id.tv_album).performClick();
        StartProgram.settle(200);
        Intent picker = shadowOf(screen).getNextStartedActivity();

        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sea.jpg");
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(photo.getPath()));
        Intent picked = new Intent()
                .putStringArrayListExtra("extra_result_selection_path", paths)
                .putParcelableArrayListExtra("extra_result_selection", new ArrayList<>(Collections.singletonList(Uri.fromFile(photo))));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(1, result.getIntExtra("type", 0));
        assertEquals(paths, result.getStringArrayListExtra("photo_info_list"));
    }
}
