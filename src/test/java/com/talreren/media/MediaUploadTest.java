package com.talreren.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.talreren.media.service.MediaInitParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaUploadTest {

    @Test
    public void uploadReachesStoreAndReturnsLoadableUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File store = Files.createTempDirectory("cos-store").toFile();
        System.setProperty("cos.store.dir", store.getAbsolutePath());
        File photo = new File(context.getCacheDir(), "avatar.jpg");
        byte[] content = "jpeg bytes of the avatar".getBytes("UTF-8");
        Files.write(photo.toPath(), content);

        MediaInitParam param = new MediaInitParam();
        param.appId = "1250000000";
        param.bucket = "avatar";
        param.sign = "signature-from-getCosSign";
        param.cosPath = "photo/20240101/n1.jpg";
        final CountDownLatch done = new CountDownLatch(1);
        final Reponse[] answer = new Reponse[1];
        MediaFileManagerImpl manager = MediaFileManagerImpl.getInstance();
        manager.init(context, param);
        manager.setUploadListener(new IMediaUploadTaskListener() {
            @Override
            public void onProgress(RequestTask uploadTask, long uploadSize, long totalSize) {
            }

            @Override
            public void onCancel(RequestTask uploadTask) {
            }

            @Override
            public void onSuccess(RequestTask task, Reponse reponse) {
                answer[0] = reponse;
                done.countDown();
            }

            @Override
            public void onFailed(RequestTask task, String errMsg) {
                done.countDown();
            }
        });
        manager.uploadFile(photo.getAbsolutePath());

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(answer[0]);
        assertTrue(answer[0].accessUrl.contains("n1.jpg"));
        File stored = new File(Uri.parse(answer[0].accessUrl).getPath());
        assertTrue(stored.getPath().startsWith(store.getPath()));
        assertArrayEquals(content, Files.readAllBytes(stored.toPath()));
    }
}
