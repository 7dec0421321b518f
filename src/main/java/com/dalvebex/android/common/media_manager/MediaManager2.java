/*
 * Queues media upload tasks and runs them one at a time through a single UploadManager. Each
 * enqueue method wraps file paths as Resources in an UploadTask of a given type code, pushes it on
 * the front of the queue and returns its id, so the newest task is uploaded first. processQueue
 * takes one task, guarded by the uploading flag, and installs a listener that forwards start,
 * success and failure to the one external listener on the main thread. Type-1 tasks marked
 * notifyServer make a further request in uploadPhotos before success is reported. processQueue
 * does not start the next task by itself; a caller must call it again.
 */
package com.dalvebex.android.common.media_manager;

import android.annotation.SuppressLint;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.media_manager.entity.Resource;
import com.dalvebex.android.common.media_manager.entity.UploadPhotoEntity;
import com.dalvebex.android.common.media_manager.entity.UploadTask;
import com.dalvebex.android.common.media_manager.listener.UploadListener;
import com.dalvebex.android.common.media_manager.service.MediaService;
import com.dalvebex.android.common.shortvideo.manger.PasterManager;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.network.ZANetwork;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public class MediaManager2 {

    public LinkedList<UploadTask> taskQueue;

    /**
     * True from when processQueue takes a task until its success or failure callback; while set,
     * processQueue returns at once.
     */
    public boolean uploading;

    /**
     * Only one external listener exists; a new setListener call replaces the previous one for
     * every task.
     */
    public UploadListener listener;

    public UploadManager uploadManager;

    private MediaManager2() {
        taskQueue = new LinkedList<>();
        uploading = false;
        uploadManager = new UploadManager();
    }

    /**
     * The holder class creates the instance during class initialization, which the JVM runs once
     * and thread-safely on first access.
     */
    public static class SINGLETON {
        public static MediaManager2 instance = new MediaManager2();
    }

    public static MediaManager2 getInstance() {
        return SINGLETON.instance;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * addFirst makes the queue last-in first-out: enqueueing A then B uploads B first.
     */
    public long enqueueSingleResource(String path) {
        UploadTask uploadTask = new UploadTask(3);
        uploadTask.addResource(new Resource(path));
        taskQueue.addFirst(uploadTask);
        return uploadTask.getTaskID();
    }

    public long enqueueOtherResource(String path) {
        UploadTask uploadTask = new UploadTask(5);
        uploadTask.addResource(new Resource(path));
        taskQueue.addFirst(uploadTask);
        return uploadTask.getTaskID();
    }

    /**
     * Each Resource also gets its position in the list as its second argument. A null list returns
     * -1 and queues nothing; an empty list queues a task with no resources, which processQueue
     * later drops.
     */
    public long enqueueMultiPhoto(boolean isAvatar, boolean notifyServer, List<String> photoPaths) {
        if (photoPaths == null) {
            return -1;
        }
        UploadTask uploadTask = new UploadTask(1);
        uploadTask.setAvatar(isAvatar);
        uploadTask.setNotifyServer(notifyServer);
        for (int i = 0; i < photoPaths.size(); i++) {
            uploadTask.addResource(new Resource(photoPaths.get(i), i));
        }
        taskQueue.addFirst(uploadTask);
        return uploadTask.getTaskID();
    }

    /**
     * Same as enqueueMultiPhoto but with type code 11; uploadPhotos is only reached for type 1, so
     * this type reports success directly.
     */
    public long enqueueMultiPhotoWithFlags(boolean isAvatar, boolean notifyServer, List<String> photoPaths) {
        if (photoPaths == null) {
            return -1;
        }
        UploadTask uploadTask = new UploadTask(11);
        uploadTask.setAvatar(isAvatar);
        uploadTask.setNotifyServer(notifyServer);
        for (int i = 0; i < photoPaths.size(); i++) {
            uploadTask.addResource(new Resource(photoPaths.get(i), i));
        }
        taskQueue.addFirst(uploadTask);
        return uploadTask.getTaskID();
    }

    public long enqueueSinglePhoto(boolean isAvatar, boolean notifyServer, String photoPath) {
        if (photoPath == null) {
            return -1;
        }
        UploadTask uploadTask = new UploadTask(1);
        uploadTask.setAvatar(isAvatar);
        uploadTask.setNotifyServer(notifyServer);
        uploadTask.addResource(new Resource(photoPath));
        taskQueue.addFirst(uploadTask);
        return uploadTask.getTaskID();
    }

    /**
     * No avatar or notify flags are set for this type.
     */
    public long enqueuePhotoList(ArrayList<String> photos) {
        if (photos == null) {
            return -1;
        }
        UploadTask uploadTask = new UploadTask(14);
        for (int i = 0; i < photos.size(); i++) {
            uploadTask.addResource(new Resource(photos.get(i), i));
        }
        taskQueue.addFirst(uploadTask);
        return uploadTask.getTaskID();
    }

    public synchronized void processQueue(boolean isResetInfo) {
        if (uploading || taskQueue == null || taskQueue.isEmpty()) return;

        uploading = true;

        // A task with no resources is removed and discarded and the flag cleared, but the
        // following task waits for the next processQueue call.
        UploadTask nextTask = taskQueue.removeFirst();
        if (nextTask == null || nextTask.getResourceCount() == 0) {
            uploading = false;
            return;
        }

        uploadManager.setUploadTask(nextTask);
        // The listener is replaced on every call, so UploadManager only ever reports to the
        // callbacks for the current task.
        uploadManager.setUploadListener(new UploadListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onUploadStart(final UploadTask task) {
                // Delivery is moved to the main thread; the subscription is not kept, hence the
                // lint suppression.
                Observable.just(task).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UploadTask>() {
                    @Override
                    public void accept(UploadTask uploadTask) throws Exception {
                        if (listener != null) {
                            listener.onUploadStart(task);
                        }
                    }
                });
            }

            @SuppressLint("CheckResult")
            @Override
            public void onUploadSuccess(final UploadTask task) {
                // The flag is cleared before notifying so a listener can call processQueue again
                // from its success callback.
                uploading = false;
                if (task == null) {
                    return;
                }
                // For type-1 tasks that must notify the server, success is held back until
                // uploadPhotos finishes its request.
                if (task.getType() == 1 && task.isNotifyServer()) {
                    uploadPhotos(task);
                } else {
                    Observable.just(task).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UploadTask>() {
                        @Override
                        public void accept(UploadTask uploadTask) throws Exception {
                            if (listener != null) {
                                listener.onUploadSuccess(task);
                            }
                        }
                    });
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onUploadFailed(final UploadTask task, final int errorType, final String errorMsg) {
                // Failure also clears the flag, so the queue can continue after an error.
                uploading = false;
                Observable.just(task).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UploadTask>() {
                    @Override
                    public void accept(UploadTask uploadTask) throws Exception {
                        if (listener != null) {
                            listener.onUploadFailed(task, errorType, errorMsg);
                        }
                    }
                });
            }
        });
        uploadManager.startUpload(isResetInfo);
    }

    /**
     * 调用批量生活照上传接口。
     */
    public final void uploadPhotos(final UploadTask task) {
        if (task == null) {
            return;
        }
        // The loop keeps overwriting pasterId, so the value used is the last path's; an empty path
        // list leaves it at 0.
        int pasterId = 0;
        List<String> filePath = task.getFilePaths();
        for (String s : filePath) {
            pasterId = PasterManager.getPasterId(s);
        }
        // Sends the avatar flag, the unfinished cos names joined by commas with no limit
        // (["a","b"] becomes "a,b") and the paster id. These callbacks call the listener directly,
        // without the main-thread hop used in processQueue.
        ZANetwork.getRequestManager((LifecycleProvider) null).request(ZANetwork.createService(MediaService.class).uploadMultiPhoto(task.getAvatarFlag(), CollectionsKt.joinToString(task.getUnfinishedCosNames(), ",", "", "", -1, "", null), pasterId)).callback(new ZANetworkCallback<ZAResponse<UploadPhotoEntity>>() {
            @Override
            public void onSuccess(@NotNull ZAResponse<UploadPhotoEntity> uploadPhotoEntityZAResponse) {
                if (listener != null) {
                    listener.onUploadSuccess(task);
                }
            }

            @Override
            public void showErrorMessage(String code, String message) {
                if (listener != null) {
                    // Server-reported errors and transport errors below both use error type 3.
                    listener.onUploadFailed(task, 3, message);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (listener != null) {
                    // Falls back to "network error" when no throwable is supplied.
                    listener.onUploadFailed(task, 3, throwable != null ? throwable.getMessage() : "network error");
                }
            }
        });
    }
}
