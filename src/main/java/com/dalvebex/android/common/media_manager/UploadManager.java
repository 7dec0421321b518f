/*
 * Uploads every file of an UploadTask in two stages. First it asks the media service for a sign
 * that covers the files' names. Then it uploads each file through MediaFileManagerImpl and follows
 * each upload by its request id. The caller sets a task and optionally a listener, then calls
 * startUpload. startUpload bumps the task's request count, sends the comma-joined names, and on a
 * usable sign runs startCosUploadFor on an io thread. That method stores a name on each resource,
 * points the file manager at each target path, compresses images and records each upload's request
 * id. taskListener matches later progress, success, failure and cancel callbacks to resources by
 * that id and reports to the UploadListener.
 */
package com.dalvebex.android.common.media_manager;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.media_manager.entity.CosSign;
import com.dalvebex.android.common.media_manager.entity.Resource;
import com.dalvebex.android.common.media_manager.entity.UploadTask;
import com.dalvebex.android.common.media_manager.listener.UploadListener;
import com.dalvebex.android.common.media_manager.service.MediaService;
import com.dalvebex.android.common.utils.LGImgCompressor;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.util.FileUtils;
import com.talreren.log.LogUtils;
import com.talreren.media.IMediaUploadTaskListener;
import com.talreren.media.MediaFileManagerImpl;
import com.talreren.media.Reponse;
import com.talreren.media.RequestTask;
import com.talreren.media.service.MediaInitParam;
import com.talreren.network.ZANetwork;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传管理类
 */
public class UploadManager {
    /**
     * Configured again on every startCosUploadFor call, so its settings follow the latest sign.
     */
    private MediaFileManagerImpl fileManager;
    private UploadTask uploadTask;
    /**
     * Bare file names of the task's paths, in the same order, rebuilt by each startUpload call.
     * When the sign returns a .txt or .log name, the entry at the same index replaces it.
     */
    private ArrayList<String> uploadedFileNames;

    public interface CosSignListener {
        void onCosSign(CosSign result);

        void onCosSignError(String message);
    }

    private UploadListener uploadListener;

    private final static String TAG = "UploadManager";
    /**
     * Each callback finds the affected resources by comparing their stored request id with the
     * task's requestId. It sets state 1 during progress, 2 on success, -1 on failure and 0 on
     * cancel.
     */
    private IMediaUploadTaskListener taskListener = new IMediaUploadTaskListener() {

        @Override
        public void onProgress(RequestTask task, long completeSize, long totalSize) {
            for (String filePath : uploadTask.getFilePaths()) {
                Resource resource = uploadTask.getResource(filePath);
                if (resource.getRequestID() == task.requestId) {
                    // Both sizes are widened to double so the division keeps its fraction. For
                    // example, 512 of 2048 bytes gives 0.25.
                    double tempCompleteSize = completeSize;
                    double tempTotalSize = totalSize;
                    resource.setPercent((float) (tempCompleteSize / tempTotalSize));
                    resource.setState(1);
                }
            }
            // onUploadStart is called on every progress event, each time with the whole task.
            if (uploadListener != null) {
                uploadListener.onUploadStart(uploadTask);
            }
        }

        @Override
        public void onCancel(RequestTask task) {
            for (String filePath : uploadTask.getFilePaths()) {
                Resource resource = uploadTask.getResource(filePath);
                if (resource.getRequestID() == task.requestId) {
                    resource.setPercent(0f);
                    // Stamps the task's current request count onto the resource. onSuccess and
                    // onFailed tell the listener only when isRequestCountUniform returns true.
                    resource.setRequestCount(uploadTask.getRequestCount());
                    resource.setState(0);
                }
            }
        }

        @Override
        public void onSuccess(RequestTask task, Reponse reponse) {
            for (String filePath : uploadTask.getFilePaths()) {
                Resource resource = uploadTask.getResource(filePath);
                if (resource.getRequestID() == task.requestId) {
                    resource.setPercent(1f);
                    resource.setCosID(reponse.vid);
                    resource.setAccessUrl(reponse.accessUrl);
                    resource.setRequestCount(uploadTask.getRequestCount());
                    resource.setState(2);
                }
            }
            // When isRequestCountUniform holds, a task whose resources are all completed is
            // reported as a success. Otherwise it is reported as failure code 2, "failed partly".
            if (uploadListener != null && uploadTask.isRequestCountUniform()) {
                if (uploadTask.isAllCompleted()) {
                    uploadListener.onUploadSuccess(uploadTask);
                } else {
                    uploadListener.onUploadFailed(uploadTask, 2, "failed partly");
                }
            }
        }

        @Override
        public void onFailed(RequestTask task, String errorInfo) {
            for (String filePath : uploadTask.getFilePaths()) {
                Resource resource = uploadTask.getResource(filePath);
                if (resource.getRequestID() == task.requestId) {
                    resource.setPercent(0f);
                    resource.setRequestCount(uploadTask.getRequestCount());
                    resource.setState(-1);
                }
            }
            if (uploadListener != null && uploadTask.isRequestCountUniform()) {
                uploadListener.onUploadFailed(uploadTask, 2, errorInfo);
            }
        }
    };

    public UploadManager() {
        fileManager = MediaFileManagerImpl.getInstance();
    }

    public UploadManager setUploadListener(UploadListener listener) {
        uploadListener = listener;
        return this;
    }

    /**
     * The task must be set before startUpload, which returns at once when there is none or when it
     * holds no resources. The setters return this so calls can be chained.
     */
    public UploadManager setUploadTask(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
        return this;
    }

    /**
     * Asks the media service for a sign for the given type and comma-joined names. An empty body,
     * a thrown error and a server error message all reach listener.onCosSignError.
     */
    private void requestCosSign(final CosSignListener listener, int type, String names) {
        ZANetwork.getRequestManager((LifecycleProvider) null)
                .request(ZANetwork.createService(MediaService.class)
                        .getCosSign(type, names))
                .callback(new ZANetworkCallback<ZAResponse<CosSign>>() {
            @Override
            public void onSuccess(ZAResponse<CosSign> response) {
                // A null body is reported to the listener as a sign error.
                if (response.data == null) {
                    listener.onCosSignError("no data");
                    return;
                }
                listener.onCosSign(response.data);
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    listener.onCosSignError(e.getMessage());
                } else {
                    listener.onCosSignError("network error");
                }
            }

            @Override
            public void showErrorMessage(String errorCode, String errorMsg) {
                listener.onCosSignError(errorMsg);
            }
        });
    }

    /**
     * isSync picks requestCosSign or requestCosSignAsync. It is also passed on to choose
     * singleSign or sign for the upload.
     */
    public void startUpload(boolean isSync) {
        if (uploadTask == null || uploadTask.getResourceCount() == 0) {//没有上传文件
            return;
        }
        // The count is raised before the request so the callbacks of this round stamp the new
        // count on every resource.
        uploadTask.incrementRequestCount();
        List<String> fileList = uploadTask.getFilePaths();
        String names = joinFileNames(fileList);
        // File.getName keeps only the last path segment; for example, /sdcard/log/app.log gives
        // app.log.
        uploadedFileNames = new ArrayList<String>();
        if (fileList != null && !fileList.isEmpty()) {
            for (int index = 0; index < fileList.size(); index++) {
                File file = new File(fileList.get(index));
                uploadedFileNames.add(file.getName());
            }
        }
        // 拉取（在uploadTask中）文件名的sign, 然后调用cos上传
        if (isSync) {
            requestCosSign(new CosSignListener() {
                @Override
                public void onCosSign(CosSign result) {
                    // A sign without names cannot name any upload, so it is reported as failure
                    // code 1, the same code used for sign errors.
                    if (result == null || result.nameList == null || result.nameList.isEmpty()) {
                        if (uploadListener != null) {
                            uploadListener.onUploadFailed(uploadTask, 1, "no name");
                        }
                        return;
                    }
                    startCosUploadFor(result, true);
                }

                @Override
                public void onCosSignError(String message) {
                    if (uploadListener != null) {
                        uploadListener.onUploadFailed(uploadTask, 1, message);
                    }
                }
            }, uploadTask.getType(), names);
        } else {
            requestCosSignAsync(new CosSignListener() {
                @Override
                public void onCosSign(CosSign result) {
                    if (result == null || result.nameList == null || result.nameList.isEmpty()) {
                        if (uploadListener != null) {
                            uploadListener.onUploadFailed(uploadTask, 1, "no name");
                        }
                        return;
                    }
                    startCosUploadFor(result, false);
                }

                @Override
                public void onCosSignError(String message) {
                    if (uploadListener != null) {
                        uploadListener.onUploadFailed(uploadTask, 1, message);
                    }
                }
            }, uploadTask.getType(), names);
        }
    }

    /**
     * A case-insensitive suffix check; startCosUploadFor applies it to the names returned by the
     * sign.
     */
    private boolean isTextOrLogFile(String filePath) {
        return filePath.toLowerCase().endsWith(".txt")
                || filePath.toLowerCase().endsWith(".log");
    }

    /**
     * Runs its work on an io thread. cosSign must carry a non-empty nameList, which both
     * startUpload callbacks check first.
     */
    private void startCosUploadFor(CosSign cosSign, final boolean isSync) {
        final boolean finalIsSync = isSync;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                String realName;
                MediaInitParam param = new MediaInitParam();
                param.appId = cosSign.appID;
                param.bucket = cosSign.bucket;
                param.region = cosSign.region;
                // The sync path uploads with singleSign and the async path with sign.
                param.sign = finalIsSync ? cosSign.singleSign : cosSign.sign;
                param.isDebug = true;
                // Only as many resources get a name here as both lists allow. With 3 files and 2
                // names, the third resource's cos name is not set by this sign.
                int realCount = Math.min(uploadTask.getResourceCount(), cosSign.nameList.size());
                // 先将cos返回的文件名存入资源
                for (int index = 0; index < realCount; index++) {
                    // For .txt and .log names the local file name at the same index is used
                    // instead. The server name is kept when that entry is null.
                    if (isTextOrLogFile(cosSign.nameList.get(index))) {
                        realName = uploadedFileNames.get(index) != null ? uploadedFileNames.get(index) : cosSign.nameList.get(index);
                    } else {
                        realName = cosSign.nameList.get(index);
                    }
                    String filePath = uploadTask.getFilePaths().get(index);
                    uploadTask.getResource(filePath).setCosName(realName);
                }
                // After this first init with the application context, each file calls the
                // one-argument init again with a new cosPath. Every upload therefore targets the
                // sign's directory joined with that resource's name; for example, directory d and
                // name n.jpg give d/n.jpg.
                fileManager.init(BaseApplication.getAppContext(), param);
                for (String filePath : uploadTask.getFilePaths()) {
                    Resource resource = uploadTask.getResource(filePath);
                    param.cosPath = new File(cosSign.directory, resource.getCosName()).getPath();
                    fileManager.init(param);
                    fileManager.setUploadListener(taskListener);
                    // 上传并获取vid
                    if (isImageFile(filePath)) {
                        // Images are compressed with fixed arguments, and the returned path is
                        // uploaded in place of the original. The resource stays keyed by the
                        // original path.
                        filePath = LGImgCompressor.getInstance().compress(filePath, 750, 750, 600, true);
                    }
                    // The request id returned here pairs the upload's callbacks with this
                    // resource; onSuccess sets the vid from the response.
                    resource.setRequestID(fileManager.uploadFile(filePath));
                    resource.setPercent(0f);
                }
                // Nothing is emitted, so onNext never runs. Completion only means every upload was
                // started; the outcomes arrive through taskListener.
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        LogUtils.info(TAG, "[onNext]");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions thrown during the upload loop are logged and reported to
                        // uploadListener as failure code 2.
                        LogUtils.info(TAG, "[onError] e" + e.getLocalizedMessage());
                        if (uploadListener != null) {
                            uploadListener.onUploadFailed(uploadTask, 2, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.info(TAG, "[onComplete]");
                    }
                });
    }

    /**
     * A suffix check on the local path that decides whether the file is compressed before upload.
     */
    private boolean isImageFile(String filePath) {
        return filePath.toLowerCase().endsWith(".png")
                || filePath.toLowerCase().endsWith(".jpg")
                || filePath.toLowerCase().endsWith(".jpeg")
                || filePath.toLowerCase().endsWith(".heic");
    }

    /**
     * Same request and error mapping as requestCosSign; only the startUpload branch that calls it
     * differs.
     */
    private void requestCosSignAsync(final CosSignListener listener, int type, String names) {
        ZANetwork.getRequestManager((LifecycleProvider) null)
                .request(ZANetwork.createService(MediaService.class)
                        .getCosSign(type, names))
                .callback(new ZANetworkCallback<ZAResponse<CosSign>>() {
            @Override
            public void onSuccess(ZAResponse<CosSign> response) {
                if (response.data == null) {
                    listener.onCosSignError("no data");
                    return;
                }
                listener.onCosSign(response.data);
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    listener.onCosSignError(e.getMessage());
                } else {
                    listener.onCosSignError("network error");
                }
            }

            @Override
            public void showErrorMessage(String errorCode, String errorMsg) {
                listener.onCosSignError(errorMsg);
            }
        });
    }

    /**
     * 将传入的 路径或文件名 列表 以 逗号拼接后 返回
     *
     * @param filePaths 路径或文件名 列表
     * @return 以逗号拼接的文件名 字符串
     */
    private String joinFileNames(List<String> filePaths) {
        // For the file names x.jpg and y.log the result is "x.jpg,y.log". A null or empty list
        // gives an empty string.
        StringBuilder sb = new StringBuilder();
        final int n = filePaths == null ? 0 : filePaths.size();
        for (int index = 0; index < n; index++) {
            String filePath = filePaths.get(index);
            String fileName = FileUtils.getFileName(filePath);

            if (index == n - 1) {
                sb.append(fileName);
            } else {
                sb.append(fileName).append(",");
            }
        }
        return sb.toString();
    }
}
