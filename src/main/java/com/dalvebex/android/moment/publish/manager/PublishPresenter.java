/*
 * Publishes one moment by first uploading its media through the shared MediaManager2 queue, then
 * sending the publish request and reporting the outcome. Which media is uploaded depends on the
 * config type. The config is shared mutable state: each step writes totalProgress and currentStep
 * into it and hands it to PublishManager so observers can track progress. Uploads fill the range 0
 * to 90 and a successful request sets 100. setConfig must be called before startPublish or
 * publishMoment. Every terminal callback (request success, request failure, upload failure) and
 * cancel ends by calling service.finish().
 */
package com.dalvebex.android.moment.publish.manager;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.media_manager.MediaManager2;
import com.dalvebex.android.common.media_manager.entity.Resource;
import com.dalvebex.android.common.media_manager.entity.UploadTask;
import com.dalvebex.android.common.media_manager.listener.UploadListener;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.moment.api.MomentsService;
import com.dalvebex.android.moment.publish.manager.entity.Image;
import com.dalvebex.android.moment.publish.manager.entity.MomentConfig;
import com.dalvebex.android.moment.publish.manager.entity.MomentPublishEntity;
import com.talreren.base.util.CollectionUtils;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public class PublishPresenter implements IPublishContract.IPublishPresenter {
    public IPublishContract.IService service;
    public MomentConfig config;
    public static final String TAG = "PublishPresenter";
    /**
     * Blocks a second publish request while one is in flight. It is set before the request and
     * cleared in each terminal request callback and in cancel.
     */
    public boolean publishing = false;

    public PublishPresenter(IPublishContract.IService service) {
        this.service = service;
    }

    @Override
    public void setConfig(MomentConfig config) {
        this.config = config;
    }

    @Override
    public void startPublish() {
        // Marks the upload step. publishMoment later sets 1, which PublishService reads to resume
        // with only the request when this config is delivered again.
        config.currentStep = 0;
        // Type 0 carries no media and goes straight to the request. Types 2, 3 and 4 upload
        // photos, video or audio first. Any other type starts nothing, so the service keeps
        // running until cancel.
        switch (config.type) {
            case 0:
                publishMoment();
                break;
            case 3:
                uploadVideo();
                break;
            case 2:
                uploadPhotos();
                break;
            case 4:
                uploadAudio();
                break;
        }
    }

    public final void notifyPublishStart() {
        PublishManager.getInstance().onPublishStart(config);
    }

    public final void handleFailure() {
        handleFailureInternal();
    }

    public final void handleFailureInternal() {
        // Progress is zeroed before the failure notice so observers of the failed config see 0.
        // The service is then stopped.
        config.totalProgress = 0;
        PublishManager.getInstance().onPublishFailed(config);
        service.finish();
    }

    public final void finishPublish() {
        PublishManager.getInstance().onPublishFinished(config);
        service.finish();
    }

    public final void uploadAudio() {
        // A missing config or an empty audio path returns without a failure notice and without
        // finishing the service.
        if (config == null) {
            return;
        }
        String audioPath = config.getAudioPath();
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        PublishManager.getInstance().updateCurrent(config, true, false);
        MediaManager2.getInstance().enqueueOtherResource(audioPath);
        // The listener is installed after enqueueing and before processQueue, so it is in place
        // when the queue starts reporting.
        MediaManager2.getInstance().setListener(new UploadListener() {
            @Override
            public void onUploadStart(UploadTask task) {
                Resource resource = task.getResource(config.getAudioPath());
                if (resource != null) {
                    // The resource fraction is scaled into the 0 to 90 upload band, e.g. a percent
                    // of 0.5 gives (int)(0.5 * 90) = 45.
                    config.totalProgress = (int) (resource.getPercent() * 90.f);
                }
                notifyPublishStart();
            }

            @Override
            public void onUploadSuccess(UploadTask task) {
                Resource resource = task.getResource(config.getAudioPath());
                if (resource != null) {
                    config.totalProgress = 90;
                    // The storage name from the upload is kept on config.audio so it is serialized
                    // into the publish request.
                    config.audio.audioName = resource.getCosName();
                }
                // The request is sent even if no resource matched the path; unlike the video path,
                // there is no check for an empty name.
                publishMoment();
            }

            @Override
            public void onUploadFailed(UploadTask task, int stateCode, String msg) {
                LogUtils.error(TAG, stateCode + msg);
                handleError();
            }
        });
        MediaManager2.getInstance().processQueue(false);
    }

    public final void uploadPhotos() {
        PublishManager.getInstance().updateCurrent(config, true, false);
        MediaManager2.getInstance().enqueueMultiPhotoWithFlags(false, false,
                config.getPhotoPaths());
        MediaManager2.getInstance().setListener(new UploadListener() {
            @Override
            public void onUploadStart(UploadTask task) {
                float totalPercent = 0f;
                // Each photo gets its own 0 to 100 progress, and the upload band is the mean
                // fraction times 90. For example, fractions 0.2 and 0.6 sum to 0.8, divided by 2
                // is 0.4, and times 90 gives 36. A photo with no matching resource adds 0 but
                // still counts in the divisor.
                for (Image image : config.photos) {
                    Resource resource = task.getResource(image.path);
                    if (resource != null) {
                        image.progress = (int) (resource.getPercent() * 100.f);
                        totalPercent = totalPercent + resource.getPercent();
                    }
                }
                config.totalProgress = (int) ((totalPercent / config.photos.size()) * 90.f);
                notifyPublishStart();
            }

            @Override
            public void onUploadSuccess(UploadTask task) {
                // Each matched photo takes its storage name, so the photos JSON built in
                // publishMoment carries the uploaded names.
                for (Image image : config.photos) {
                    Resource resource = task.getResource(image.path);
                    if (resource != null) {
                        image.progress = 100;
                        image.photoName = resource.getCosName();
                    }
                }
                config.totalProgress = 90;
                publishMoment();
            }

            @Override
            public void onUploadFailed(UploadTask task, int stateCode, String msg) {
                handleError();
            }
        });
        MediaManager2.getInstance().processQueue(false);
    }

    public final void uploadVideo() {
        if (config == null) {
            return;
        }
        String videoPath = config.getVideoPath();
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        PublishManager.getInstance().updateCurrent(config, true, false);
        //生成任务
        MediaManager2.getInstance().enqueueSingleResource(videoPath);
        // 设置监听
        MediaManager2.getInstance().setListener(new UploadListener() {
            @Override
            public void onUploadStart(UploadTask task) {
                Resource resource = task.getResource(config.getVideoPath());
                if (resource != null) {
                    config.totalProgress = (int) (resource.getPercent() * 90.f);
                }
                notifyPublishStart();
            }

            @Override
            public void onUploadSuccess(UploadTask task) {
                Resource resource = task.getResource(config.getVideoPath());
                if (resource != null) {
                    config.totalProgress = 90;
                    // The ids are copied only for type 3. The check below then turns a success
                    // that left either id empty into a failure rather than publishing without the
                    // video.
                    if (config.type == 3) {
                        config.shortVideo.cosVID = resource.getCosID();
                        config.shortVideo.videoName = resource.getCosName();
                    }
                }
                if (config == null || config.shortVideo == null ||
                        TextUtils.isEmpty(config.shortVideo.cosVID) ||
                        TextUtils.isEmpty(config.shortVideo.videoName)) {
                    handleError();
                } else {
                    publishMoment();
                }
            }

            @Override
            public void onUploadFailed(UploadTask task, int stateCode, String msg) {
                LogUtils.error(TAG, stateCode + msg);
                handleError();
            }
        });
        MediaManager2.getInstance().processQueue(false);
    }

    public final void handleError() {
        handleFailureInternal();
    }

    @Override
    public void publishMoment() {
        if (publishing) {
            return;
        }
        publishing = true;
        // Step 1 records that the uploads are done, so a redelivered config skips straight to this
        // request.
        config.currentStep = 1;
        PublishManager.getInstance().updateCurrent(config, true, false);

        // Each media field is serialized separately with HTML escaping off, so characters such as
        // < and & stay literal. Gson writes a null field as the text null.
        String photos = new GsonBuilder().disableHtmlEscaping().create().toJson(config.photos);
        String shortVideo = new GsonBuilder().disableHtmlEscaping().create().toJson(config.shortVideo);
        String audio = new GsonBuilder().disableHtmlEscaping().create().toJson(config.audio);
        // retry(0) makes a single attempt. Any error goes to handleFailure through
        // showErrorMessage or onError.
        ZANetwork.getRequestManager(service.getLifecycleProvider())
                .request(ZANetwork.createService(MomentsService.class).publishMoment(config.content,
                        String.valueOf(config.topicID), config.type, photos, shortVideo, audio, config.atUsers))
                .retry(0)
                .callback(new ZANetworkCallback<ZAResponse<MomentPublishEntity>>() {
                    @Override
                    public void onStart() {
                        // On request start, progress is set to 90, the top of the upload band, and
                        // reported again.
                        config.totalProgress = 90;
                        notifyPublishStart();
                    }

                    @Override
                    public void onSuccess(@NotNull ZAResponse<MomentPublishEntity> response) {
                        config.totalProgress = 100;
                        if (response.data != null) {
                            config.momentID = response.data.momentID;
                            // For photo moments, each photo's pasterId is joined with commas, e.g.
                            // ids 5 and 8 give "5,8". This string and the new moment id are
                            // reported as a statistics event.
                            if (config.type == 2) {
                                ArrayList<Integer> list = new ArrayList<>();
                                if (CollectionUtils.isNotEmpty(config.photos)) {
                                    for (Image image : config.photos) {
                                        list.add(image.pasterId);
                                    }
                                }
                                String eventIds = CollectionsKt.joinToString(list, ",", "",
                                        "", -1, "", null);
                                AccessPointReporter.create()
                                        .setResourceKey("interestingdate")
                                        .setAccessPoint(351)
                                        .setAccessPointDesc("通过拍照成功发布动态")
                                        .setExtString1(eventIds)
                                        .setExtString2(String.valueOf(config.momentID))
                                        .report();
                            }
                        }
                        // The finish notice and service stop happen before the flag is cleared.
                        finishPublish();
                        publishing = false;
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        handleFailure();
                        publishing = false;
                    }

                    @Override
                    public void onError(Throwable t) {
                        handleFailure();
                        publishing = false;
                    }
                });
    }

    @Override
    public void cancel() {
        // Cancel stops the service and clears the flag without sending PublishManager a failure or
        // finish notice.
        service.finish();
        publishing = false;
    }
}
