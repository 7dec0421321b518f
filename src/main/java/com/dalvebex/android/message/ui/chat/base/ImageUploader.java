/*
 * Adapts a media upload callback to an RxJava emitter: each of the three callbacks pushes exactly
 * one list of strings, and none of them completes the emitter or signals an error on it.
 */
package com.dalvebex.android.message.ui.chat.base;

import com.dalvebex.android.common.media_manager.entity.CosSign;
import com.dalvebex.android.common.media_manager.manager.MediaManager;
import com.talreren.media.Reponse;
import com.talreren.media.RequestTask;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class declares no other members. The upload callback is ImageUploader.EmitterUploadListener.
 */
public class ImageUploader {
    /**
     * Holds the emitter to feed and the list whose size bounds the name search in onUploadSuccess.
     */
    static class EmitterUploadListener implements MediaManager.IMediaUploadListener {
        final List uploadPathList;
        final ObservableEmitter emitter;

        EmitterUploadListener(List list, ObservableEmitter observableEmitter) {
            this.uploadPathList = list;
            this.emitter = observableEmitter;
        }

        @Override
        public void onUploadSuccess(RequestTask task, Reponse response, CosSign sign) {
            List<String> list = new ArrayList();
            for (int i = 0; i < this.uploadPathList.size(); i++) {
                // Scans the manager's name list by index and keeps the first name found inside
                // response.accessUrl; a null response or URL leaves the list empty.
                if (response != null && response.accessUrl != null && response.accessUrl.contains(MediaManager.getInstance().getNameList().get(i))) {
                    // The URL is sign.domain + sign.directory + the file name. The whole URL gets its
                    // http scheme switched to https.
                    list.add((sign.domain + sign.directory + MediaManager.getInstance().getNameList().get(i)).replace("http://", "https://"));
                    // Stops at the first match, so at most one URL is emitted.
                    break;
                }
            }
            this.emitter.onNext(list);
        }

        @Override
        public void onUploadStatus(RequestTask task, int errorCode, String message) {
            // Status and error callbacks both emit an empty list, the same result as a success
            // where no name matched.
            this.emitter.onNext(new ArrayList());
        }

        @Override
        public void onUploadError(RequestTask task, int errorCode, String message) {
            this.emitter.onNext(new ArrayList());
        }
    }
}
