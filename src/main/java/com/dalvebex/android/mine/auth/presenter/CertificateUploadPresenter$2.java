package com.dalvebex.android.mine.auth.presenter;

import android.text.TextUtils;

import com.dalvebex.android.common.media_manager.entity.UploadTask;
import com.dalvebex.android.common.media_manager.listener.UploadListener;
import com.talreren.log.LogUtils;

import io.reactivex.ObservableEmitter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bridges MediaManager2 upload callbacks to the emitter created in prepareImages.
 */
public class CertificateUploadPresenter$2 implements UploadListener {
    public final List imagePaths;
    public final ObservableEmitter emitter;

    public CertificateUploadPresenter$2(CertificateUploadPresenter presenter, List imagePaths, ObservableEmitter emitter) {
        this.imagePaths = imagePaths;
        this.emitter = emitter;
    }

    @Override
    public void onUploadStart(UploadTask task) {
    }

    /**
     * Keeps the URLs in imagePaths order and skips empty ones, e.g. three paths with one empty URL
     * emit two. It errors only when no path has a URL, and it never completes the stream.
     */
    @Override
    public void onUploadSuccess(UploadTask task) {
        ArrayList urls = new ArrayList();
        Iterator iterator = this.imagePaths.iterator();
        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            String url = task.getResource(path).accessUrl;
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
            LogUtils.debug(url);
        }
        if (urls.size() > 0) {
            this.emitter.onNext(urls);
            return;
        }
        this.emitter.onError(new FileNotFoundException("no file found"));
    }

    @Override
    public void onUploadFailed(UploadTask task, int state, String errorMsg) {
        // Any failure ends the stream with an error, whatever the state.
        this.emitter.onError(new FileNotFoundException(errorMsg));
    }
}
