/*
 * Runs a certificate submission in two chained stages on io threads. First, local images are
 * uploaded through MediaManager2 and turned into access URLs. Then the URLs are joined with commas
 * and sent with the name, ID number and video file as one multipart request. The result or error
 * reaches the ZMAuthView on the main thread, and the code casts that view to Activity to hide the
 * loading indicator. Photos are enqueued as soon as prepareImages is called, while the listener is
 * set and the queue started only on subscription.
 */
package com.dalvebex.android.mine.auth.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleObserver;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.network.ZAUploadCallback;
import com.dalvebex.android.common.media_manager.MediaManager2;
import com.dalvebex.android.common.media_manager.entity.UploadTask;
import com.dalvebex.android.common.media_manager.listener.UploadListener;
import com.dalvebex.android.mine.R;
import com.dalvebex.android.mine.auth.entity.STFaceAuthNotify;
import com.dalvebex.android.mine.auth.service.AuthService;
import com.dalvebex.android.mine.auth.view.ZMAuthView;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CertificateUploadPresenter implements LifecycleObserver {
    public ZMAuthView view;
    /**
     * Service proxy from ZANetwork; its stCertNotify call performs the final multipart request.
     */
    public AuthService authService = ZANetwork.createService(AuthService.class);

    public CertificateUploadPresenter(ZMAuthView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    public void upload(String name, String idNumber, boolean autoRotate, List<String> imagePaths, String videoPath) {
        // Both stages run on io threads; only the subscriber callbacks switch to the main thread.
        prepareImages(imagePaths).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(paths -> {
                    // Joins the URLs with commas and trims the trailing one: [a, b] builds "a,b,"
                    // of length 4, and substring(0, 3) gives "a,b"; an empty list gives an empty
                    // string.
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String path : paths) {
                        stringBuilder.append(path + ",");
                    }
                    return uploadCertificate(name, idNumber, autoRotate, stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : stringBuilder.toString(), videoPath);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stFaceAuthNotify -> {
                    LogUtils.debug("upload success");
                    // The cast below requires the view to be an Activity.
                    if (null != view) {
                        view.showFaceAuthNotify(stFaceAuthNotify);
                        LoadingManager.hideLoading((Activity) view);
                    }
                }, throwable -> {
                    if (view != null) {
                        // Every failure lands here, including the missing-file and server messages
                        // raised in uploadCertificate, and its message is passed to showZmToken.
                        view.showZmToken(throwable.getMessage());
                        LoadingManager.hideLoading((Activity) view);
                    }
                }, () -> LoadingManager.hideLoading((Activity) view));
    }

    /**
     * Emits the server result and completes. If the video file is missing, a toast is shown and the
     * stream ends with a FileNotFoundException.
     */
    public Observable<STFaceAuthNotify> uploadCertificate(String name, String idNumber, boolean autoRotate, String images, String videoPath) {
        return Observable.create((emitter) -> {
            File file = new File(videoPath);
            if (!file.exists()) {
                ToastUtils.showToast(view.getContext(), R.string.file_no_exists);
                emitter.onError(new FileNotFoundException(view.getContext().getString(R.string.file_no_exists)));
                return;
            }
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            RequestBody pathBody = RequestBody.create(MediaType.parse("text/plain"), images);
            RequestBody nameBody = RequestBody.create(MediaType.parse("text/plain"), name);
            RequestBody idBody = RequestBody.create(MediaType.parse("text/plain"), idNumber);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("liveness\"; filename=\"" + file.getName(), fileRequestBody);
            map.put("photoNames", pathBody);
            map.put("idName", nameBody);
            map.put("idNumber", idBody);
            ZANetwork.getRequestManager(view.getLifecycleProvider()).request(authService.stCertNotify(autoRotate, map)).callback(new ZAUploadCallback<ZAResponse<STFaceAuthNotify>>() {
                @Override
                public void onSuccess(ZAResponse<STFaceAuthNotify> response) {
                    // Emits the response data and completes; later onComplete calls on an
                    // Observable.create emitter are ignored.
                    emitter.onNext(response.data);
                    emitter.onComplete();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // If onFinish runs without a prior onSuccess, the subscriber sees completion
                    // with no value.
                    emitter.onComplete();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    emitter.onError(throwable);
                }

                @Override
                public void showErrorMessage(String code, String msg) {
                    // Server-reported errors are wrapped so that the subscriber shows msg through
                    // throwable.getMessage().
                    emitter.onError(new FileNotFoundException(msg));
                }
            });

        });

    }


    /**
     * On each subscription, installs a listener bound to that emitter and starts the queue; the
     * stream emits the list of access URLs once the upload succeeds.
     */
    public final Observable<List<String>> prepareImages(List<String> imagePath) {
        MediaManager2.getInstance().enqueueMultiPhoto(false, false, imagePath);
        return Observable.create(emitter -> {
            MediaManager2.getInstance().setListener(new ImageUploadListener(this, imagePath, emitter));
            MediaManager2.getInstance().processQueue(false);
        });

    }

    /**
     * Bridges MediaManager2 upload callbacks to the prepareImages emitter, using the path list to
     * look up each result on the task.
     */
    public static class ImageUploadListener implements UploadListener {
        public final List imagePaths;
        public final ObservableEmitter emitter;

        public ImageUploadListener(CertificateUploadPresenter presenter, List imagePaths, ObservableEmitter emitter) {
            this.imagePaths = imagePaths;
            this.emitter = emitter;
        }

        @Override
        public void onUploadStart(UploadTask task) {
        }

        @Override
        public void onUploadSuccess(UploadTask task) {
            // Maps each local path to the access URL recorded on the task and skips empty ones;
            // three paths with one empty URL emit a list of two.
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
            // Any non-empty result is emitted; the stream fails only when no path produced a URL.
            if (urls.size() > 0) {
                this.emitter.onNext(urls);
                return;
            }
            this.emitter.onError(new FileNotFoundException("no file found"));
        }

        @Override
        public void onUploadFailed(UploadTask task, int state, String errorMsg) {
            // The failure state is not inspected; errorMsg becomes the exception message shown to
            // the view.
            this.emitter.onError(new FileNotFoundException(errorMsg));
        }
    }
}
