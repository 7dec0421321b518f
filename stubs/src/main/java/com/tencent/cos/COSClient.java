// Stand-in for com.tencent.cos.COSClient of the Tencent COS v4 Android SDK (not served). The
// cloud store can't be reached, so this replacement keeps each uploaded file on this machine:
// putObjectAsyn copies the source file to <store>/<bucket>/<cosPath> on a worker thread (after a
// moment, as over the network), reports progress, then success with a file:// access URL that
// loads the stored copy back. The store is the directory named by the system property
// "cos.store.dir", else cos-store in the app's files.
package com.tencent.cos;

import android.content.Context;
import android.net.Uri;

import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class COSClient {

    public final String appid;
    public final COSConfig config;
    public final File storeDir;

    public COSClient(Context context, String appid, COSConfig config, String peerId) {
        this.appid = appid;
        this.config = config;
        String dir = System.getProperty("cos.store.dir");
        storeDir = dir != null ? new File(dir) : new File(context.getFilesDir(), "cos-store");
    }

    public void putObjectAsyn(final PutObjectRequest request) {
        request.appid = appid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // As over the network, nothing comes back before the call has returned its id.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                putObject(request);
            }
        }, "cos-upload-" + request.getRequestId()).start();
    }

    public final void putObject(PutObjectRequest request) {
        File source = new File(request.srcPath);
        String bucket = request.getBucket() != null ? request.getBucket() : "default";
        File target = new File(new File(storeDir, bucket), request.getCosPath() != null ? request.getCosPath() : source.getName());
        if (!source.isFile()) {
            fail(request, -1, "source file not found: " + request.srcPath);
            return;
        }
        if ("1".equals(request.insertOnly) && target.exists()) {
            fail(request, -4018, "object already exists: " + request.getCosPath());
            return;
        }
        long total = source.length();
        long done = 0;
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                done += read;
                if (request.listener != null) {
                    request.listener.onProgress(request, done, total);
                }
            }
        } catch (Exception e) {
            fail(request, -2, e.getMessage());
            return;
        }
        PutObjectResult result = new PutObjectResult();
        result.code = 0;
        result.msg = "SUCCESS";
        result.access_url = Uri.fromFile(target).toString();
        result.source_url = result.access_url;
        result.vid = request.sha;
        if (request.listener != null) {
            request.listener.onSuccess(request, result);
        }
    }

    public final void fail(PutObjectRequest request, int code, String msg) {
        COSResult result = new COSResult();
        result.code = code;
        result.msg = msg;
        if (request.listener != null) {
            request.listener.onFailed(request, result);
        }
    }
}
