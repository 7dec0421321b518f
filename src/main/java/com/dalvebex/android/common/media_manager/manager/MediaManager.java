/*
 * Uploads local images to cloud storage and then, for some batches, saves the stored names to the
 * business server. Each stage is reported to one shared listener, and server saves also send a
 * broadcast. Each entry point first asks the server for a signature through requestCosSign, whose
 * three outcomes arrive on a CosSignListener. On success, uploadToCos starts one upload per file
 * that has a matching server name. When result counting is on, the upload callback that completes
 * the batch triggers uploadPhotoPath or uploadMultiPhotos, which post the server names and
 * broadcast the save result. The single instance holds the batch counters, server names, last
 * uploadType and listener, and each new uploadToCos call resets the counters and replaces the
 * names.
 */
package com.dalvebex.android.common.media_manager.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvebex.android.common.constants.MineBaseSource;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.media_manager.entity.CosSign;
import com.dalvebex.android.common.media_manager.entity.UploadPhotoEntity;
import com.dalvebex.android.common.media_manager.service.MediaService;
import com.dalvebex.android.common.shortvideo.manger.PasterManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.LGImgCompressor;
import com.dalvebex.android.common.utils.ZAUtils;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.FileUtils;
import com.talreren.log.LogUtils;
import com.talreren.media.IMediaUploadTaskListener;
import com.talreren.media.MediaFileManagerImpl;
import com.talreren.media.Reponse;
import com.talreren.media.RequestTask;
import com.talreren.media.service.MediaInitParam;
import com.talreren.network.ZANetwork;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public class MediaManager {

    static {
        new HashMap<>();
    }

    /**
     * Read by uploadFile and by every result broadcast, so setContext needs to run before an
     * upload begins.
     */
    public Context context;
    /**
     * Cloud successes in the current batch whose returned URL matched a server name; together with
     * failCount it decides when the batch is complete.
     */
    public volatile int successCount = 0;
    /**
     * Cloud upload failures in the current batch, counted whether or not results are counted.
     */
    public volatile int failCount = 0;
    /**
     * Server file names from the latest signature, in the same order as the paths they are paired
     * with; the success check and the server save both read them.
     */
    public ArrayList<String> nameList;
    public IMediaUploadListener listener;
    /**
     * Set only by requestSignAndUpload; uploadToCos reads this field, not its own type argument,
     * to choose between a single save and a multi-photo save.
     */
    public int uploadType;
    public MediaFileManagerImpl mediaFileManager;
    /**
     * Photos saved by the last server call: the number of returned ids in uploadMultiPhotos, or 1
     * after uploadPhotoPath succeeds.
     */
    public volatile int saveCount = 0;
    //待上传的图片个数
    public int uploadCount;

    public int getSaveCount() {
        return saveCount;
    }

    /**
     * 上传单张图片（类型 3）
     *
     * @param path 图片的本地路径
     */
    public void uploadAvatarPhoto(final String path) {
        // The raw suffix is sent unfiltered, unlike the batch methods. Sign type 3 doubles as the
        // upload type, and results are not counted, so cloud success goes straight to the
        // listener.
        final String suffix = FileUtils.getFileSuffix(path);
        requestCosSign(new CosSignListener() {
            @Override
            public void onCosSignReceived(CosSign cosSign) {
                List<String> paths = new ArrayList<>();
                paths.add(path);
                uploadToCos(cosSign, paths, 3, false);
            }

            @Override
            public void onCosSignFailed(String errorMsg) {
                // Sign failures use code 1 with no task. Server error messages go to onUploadError
                // and network exceptions to onUploadStatus.
                if (listener != null) {
                    listener.onUploadError(null, 1, errorMsg);
                }
            }

            @Override
            public void onCosSignException(String errorMsg) {
                if (listener != null) {
                    listener.onUploadStatus(null, 1, errorMsg);
                }
            }
        }, 3, suffix);
    }

    /**
     * 已处理图片张数 = 成功上传到云+失败数
     */
    public final int countProcessed() {
        return successCount + failCount;
    }

    public final void resetCounts() {
        successCount = 0;
        failCount = 0;
    }

    public ArrayList<String> getNameList() {
        return nameList;
    }

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        return SINGLETON.instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 上传头像
     *
     * @param path 头像的本地路径
     */
    public void uploadAvatarImage(final String path) {
        // Same flow as uploadAvatarPhoto with sign and upload type 5, which uploadToCos also
        // reports directly on cloud success.
        final String suffix = FileUtils.getFileSuffix(path);

        requestCosSign(new CosSignListener() {
            @Override
            public void onCosSignReceived(CosSign cosSign) {
                List<String> paths = new ArrayList<>();
                paths.add(path);
                uploadToCos(cosSign, paths, 5, false);
            }

            @Override
            public void onCosSignFailed(String errorMsg) {
                if (listener != null) {
                    listener.onUploadError(null, 1, errorMsg);
                }
            }

            @Override
            public void onCosSignException(String errorMsg) {
                if (listener != null) {
                    listener.onUploadStatus(null, 1, errorMsg);
                }
            }
        }, 5, suffix);
    }

    public void uploadPhotos(int uploadType, ArrayList<String> paths) {
        // Counting is on and type 1 is used for both sign and upload, so the batch ends in a
        // server save chosen by uploadType.
        requestSignAndUpload(uploadType, true, 1, paths, false);
    }

    /**
     * 请求图片的签名并上传
     *
     * @param uploadType      上传地址的种类
     * @param isAvatar        是否统计上传结果并保存到业务服务器
     * @param signType        签名类型，同时作为上传类型
     * @param countResults    本地图片路径
     */
    public void requestSignAndUpload(int uploadType, final boolean isAvatar, final int signType, final List<String> countResults, final boolean isFirstUploader) {
        // A null list does nothing and no callback fires.
        if (countResults != null) {
            // Stored on the shared instance so the upload callbacks can pick the save route once
            // the batch completes.
            this.uploadType = uploadType;
            StringBuilder suffix = new StringBuilder();
            final int size = countResults.size();
            for (int i = 0; i < size; i++) {
                String s = FileUtils.getFileSuffix(countResults.get(i));
                // Only these four suffixes, matched case-sensitively, are sent; e.g. a.jpg, b.gif,
                // c.png gives ".jpg,.png".
                if (s.equals(".png") || s.equals(".jpg") || s.equals(".jpeg") || s.equals(".heic")) {
                    if (suffix.length() > 0) {
                        suffix.append(",");
                    }
                    suffix.append(s);
                }

            }
            requestCosSign(new CosSignListener() {
                @Override
                public void onCosSignReceived(CosSign cosSign) {
                    // The isAvatar argument becomes uploadToCos's countResults flag.
                    uploadToCos(cosSign, countResults, signType, isAvatar);
                }

                @Override
                public void onCosSignFailed(String errorMsg) {
                    if (listener != null) {
                        // No upload task exists yet, so a new RequestTask with requestId -10000
                        // goes to the listener with code 1.
                        RequestTask requestTask = new RequestTask();
                        requestTask.requestId = -10000;
                        listener.onUploadError(requestTask, 1, errorMsg);
                    }
                }

                @Override
                public void onCosSignException(String errorMsg) {
                    if (listener != null) {
                        RequestTask requestTask = new RequestTask();
                        requestTask.requestId = -10000;
                        listener.onUploadStatus(requestTask, 1, errorMsg);
                    }
                }
            }, signType, suffix.toString());
        }
    }

    /**
     * 批量上传图片，即数据上传到业务服务器
     *
     * @param uploadType        上传地址的种类
     * @param picturePathLists 图片地址
     */
    public void uploadMultiPhotos(final int uploadType, final ArrayList<String> picturePathLists) {
        // For a null or empty list nothing is sent, and no broadcast or callback occurs.
        if (picturePathLists == null || picturePathLists.isEmpty()) {
            return;
        }
        // Joined with commas and no limit (-1), e.g. [k1, k2] becomes "k1,k2".
        final String paths = CollectionsKt.joinToString(picturePathLists, ",", "", "", -1, "", null);

        // Only the first entry's paster id goes with the request. uploadToCos stores it under the
        // server name beforehand so that this lookup by name finds it.
        int pasterId = PasterManager.getPasterId(picturePathLists.get(0));

        ZANetwork.getRequestManager((LifecycleProvider) null).request(ZANetwork.createService(MediaService.class)
                .uploadMultiPhoto(uploadType, paths, pasterId))//
                .callback(new ZANetworkCallback<ZAResponse<UploadPhotoEntity>>() {

                    @Override
                    public void onSuccess(@NotNull ZAResponse<UploadPhotoEntity> response) {
                        if (response.data != null) {
                            UploadPhotoEntity data = response.data;
                            // When ids come back, the saved count is the id count and the failed
                            // count is whatever was processed but not saved, e.g. 3 processed and
                            // 2 ids give failCount 1.
                            if (data.photoIds != null && data.photoIds.length > 0) {
                                data.saveCount = data.photoIds.length;
                                data.failCount = countProcessed() - response.data.saveCount;
                                saveCount = response.data.photoIds.length;
                            }
                            // Type 1 marks a successful save in the broadcast; the failure
                            // callbacks below broadcast type 2.
                            response.data.type = 1;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("upload_img_result", response.data);
                            BroadcastUtil.sendBroadcastWithExtras(context, bundle, "upload_img_2_server_result");

                            //保存成功打点
                            if (response.data.photoIds != null && response.data.photoIds.length > 0) {
                                //上传成功
                                List<Integer> pasterIds = new ArrayList<>();
                                List<String> photoIds = new ArrayList<>();
                                // Pairs the i-th path with the i-th returned id, stopping at the
                                // shorter list.
                                for (int i = 0; i < response.data.photoIds.length && i < picturePathLists.size(); i++) {
                                    String s = picturePathLists.get(i);
                                    pasterIds.add(PasterManager.getPasterId(s));
                                    photoIds.add(response.data.photoIds[i]);
                                }
                                String pasterId = CollectionsKt.joinToString(pasterIds, ",", "", "", -1, "", null);
                                String photoId = CollectionsKt.joinToString(photoIds, ",", "", "", -1, "", null);

                                AccessPointReporter.create().setResourceKey("interestingdate")//
                                        .setAccessPoint(350)//
                                        .setAccessPointDesc("通过拍照成功上传相册")//
                                        .setExtInt1(MineBaseSource.multiPhotoSource)//
                                        .setExtInt2(PhotoManager.getPhotoStatus(picturePathLists.get(0)))//
                                        .setExtString1(pasterId)//
                                        .setExtString2(photoId)//
                                        .report();
                            }


                        }
                        // Fires even when response.data is null, always with all three arguments
                        // null.
                        if (listener != null) {
                            listener.onUploadSuccess(null, null, null);
                        }
                    }

                    @Override
                    public void showErrorMessage(String code, String message) {
                        // Server-reported errors and network errors both broadcast an empty type-2
                        // result, then report code 3.
                        UploadPhotoEntity result = new UploadPhotoEntity();
                        result.type = 2;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("upload_img_result", result);
                        BroadcastUtil.sendBroadcastWithExtras(context, bundle, "upload_img_2_server_result");

                        if (listener != null) {
                            listener.onUploadError(null, 3, message);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        UploadPhotoEntity result = new UploadPhotoEntity();
                        result.type = 2;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("upload_img_result", result);
                        BroadcastUtil.sendBroadcastWithExtras(context, bundle, "upload_img_2_server_result");

                        if (listener != null) {
                            listener.onUploadStatus(null, 3, error != null ? error.getMessage() : "network error");
                        }
                    }
                });
    }


    /**
     * 压缩图片后批量上传到云
     *
     * @param uploadType 签名类型，同时作为上传类型
     * @param paths      本地图片路径，压缩成功的会被替换为压缩后的路径
     */
    public void uploadCompressedPhotos(final int uploadType, final List<String> paths) {
        // A null list returns silently with no callback.
        if (paths == null)
            return;
        // Built the same way as in requestSignAndUpload, from the paths before compression.
        StringBuilder suffix = new StringBuilder();
        final int size = paths.size();
        for (int i = 0; i < size; i++) {
            String s = FileUtils.getFileSuffix(paths.get(i));
            if (s.equals(".png") || s.equals(".jpg") || s.equals(".jpeg") || s.equals(".heic")) {
                if (suffix.length() > 0) {
                    suffix.append(",");
                }
                suffix.append(s);
            }
        }
        requestCosSign(new CosSignListener() {
            @Override
            public void onCosSignReceived(final CosSign cosSign) {
                // Compression starts only once the signature has arrived, so a sign failure leaves
                // the list untouched.
                UseCaseUtil.createManagerFor(null).build(new UseCase<List<String>>() {
                    @Override
                    public List<String> exe() {
                        for (int i = 0; i < paths.size(); i++) {
                            String path = paths.get(i);
                            // Each path is replaced in the caller's own list. When the result is
                            // empty or missing on disk, the original path stays.
                            String compressFile = LGImgCompressor.getInstance().compress(path, 750, 750, 600);
                            if (!TextUtils.isEmpty(compressFile) && new File(compressFile).exists()) {
                                paths.set(i, compressFile);//替换为压缩图片本地地址给外部用
                            }
                        }
                        return paths;
                    }
                }).subscribe(new Callback<List<String>>() {
                    @Override
                    public void onNext(List<String> photoFiles) {
                        // photoFiles is the same list object as paths, so the compressed paths are
                        // uploaded. Counting is off, so success goes directly to the listener for
                        // types 1, 3, 5 and 6.
                        uploadToCos(cosSign, paths, uploadType, false);
                    }
                });
            }

            @Override
            public void onCosSignFailed(String errorMsg) {
                if (listener != null) {
                    RequestTask requestTask = new RequestTask();
                    requestTask.requestId = -10000;
                    listener.onUploadError(requestTask, 1, errorMsg);
                }
            }

            @Override
            public void onCosSignException(String errorMsg) {
                if (listener != null) {
                    RequestTask requestTask = new RequestTask();
                    requestTask.requestId = -10000;
                    listener.onUploadStatus(requestTask, 1, errorMsg);
                }
            }
        }, uploadType, suffix.toString());
    }

    /**
     * @param cosSign      上传参数
     * @param paths        本地图片文件
     * @param type         上传文件的类型
     * @param countResults 是否统计上传结果并保存到业务服务器
     */
    public final void uploadToCos(final CosSign cosSign, final List<String> paths, final int type, final boolean countResults) {
        // Without a signature nothing is uploaded and no callback fires.
        if (cosSign == null) {
            return;
        }
        MediaInitParam mediaInitParam = new MediaInitParam();
        mediaInitParam.appId = cosSign.appID;
        mediaInitParam.bucket = cosSign.bucket;
        mediaInitParam.region = cosSign.region;
        mediaInitParam.sign = cosSign.sign;
        mediaInitParam.enabled = true;

        // Uploads go only as far as the shorter of paths and server names; e.g. 3 paths and 2
        // names start 2 uploads and set uploadCount to 2.
        final int size = paths.size();
        final int nameListSize = cosSign.nameList.size();
        nameList = cosSign.nameList;
        uploadCount = Math.min(size, nameListSize);
        // Counters are reset before any upload starts, so the callbacks of the new batch count
        // from zero.
        resetCounts();//初始化计数
        // One listener object receives the callbacks of every file in the batch.
        IMediaUploadTaskListener listener = new IMediaUploadTaskListener() {
            @Override
            public void onProgress(RequestTask action, long progress, long max) {

            }

            @Override
            public void onSuccess(RequestTask action, Reponse reponse) {
                // Only types 1 and 6 can count results. Types 3 and 5 always report directly, and
                // any other type reports nothing on success.
                if (type == 1 || type == 6) {
                    LogUtils.debug("上传到腾讯云成功啦！！");
                    if (countResults) {
                        //统计成功上传到云的文件数
                        for (int i = 0; i < paths.size(); i++) {
                            // A success counts when the returned URL contains one of the server
                            // names; the break keeps one callback from adding more than one.
                            if (reponse.accessUrl.contains(MediaManager.getInstance().getNameList().get(i))) {
                                successCount += 1;
                                break;
                            }
                        }
                        // The server save starts when success plus failure equals uploadCount. A
                        // success whose URL matched no name adds to neither count.
                        if (isAllProcessed(uploadCount)) {
                            // uploadType is the field set by requestSignAndUpload; type 1 saves
                            // only the first server name.
                            if (uploadType == 1) {
                                if (!ZAUtils.isCollectionEmpty(nameList)) {
                                    String s = nameList.get(0);//s是服务器key
                                    // The paster id and uploaded-before mark of the local path are
                                    // copied to the server name first, because uploadPhotoPath
                                    // looks both up by that name.
                                    PasterManager.putPasterId(s, PasterManager.getPasterId(paths.get(0)));
                                    PhotoManager.addPhotoAfter(s, paths.get(0));
                                    uploadPhotoPath(s);
                                }
                            }
                            else {
                                // Each server name gets the data of the path at the same index
                                // before the multi-photo save, which looks them up by name.
                                for (int i = 0; i < nameList.size(); i++) {
                                    PasterManager.putPasterId(nameList.get(i), PasterManager.getPasterId(paths.get(i)));
                                    PhotoManager.addPhotoAfter(nameList.get(i), paths.get(i));
                                }
                                uploadMultiPhotos(uploadType, nameList);
                            }
                        }
                    } else {
                        // Without counting, each successful file is reported on its own with its
                        // task, response and signature.
                        if (MediaManager.this.listener != null) {
                            MediaManager.this.listener.onUploadSuccess(action, reponse, cosSign);
                        }
                    }
                } else if (type == 5 || type == 3) {
                    if (MediaManager.this.listener != null) {
                        MediaManager.this.listener.onUploadSuccess(action, reponse, cosSign);
                    }
                }
            }

            @Override
            public void onFailed(RequestTask action, String errorMsg) {
                LogUtils.debug("上传到腾讯云失败");
                //全部处理完且有失败时通知外部
                failCount += 1;
                // When results are counted, fires only for the failure that completes the batch.
                // If the batch's last callback is a success, the failure reaches the caller
                // through failCount in the save result. Otherwise every failure is passed on.
                if ((!countResults || isAllProcessed(uploadCount)) && failCount > 0) {
                    if (MediaManager.this.listener != null) {
                        MediaManager.this.listener.onUploadStatus(action, 2, errorMsg);
                    }
                }
            }

            @Override
            public void onCancel(RequestTask action) {

            }
        };
        for (int i = 0; i < size && i < nameListSize; i++) {
            // The same MediaInitParam gets a new cosPath before each file is handed over: the
            // signature's directory joined with the i-th server name.
            mediaInitParam.cosPath = new File(cosSign.directory, cosSign.nameList.get(i)).getPath();
            uploadFile(context, paths.get(i), mediaInitParam, listener);
        }
    }

    public void setUploadListener(IMediaUploadListener listener) {
        this.listener = listener;
    }

    /**
     * Requests a signature for the given type and comma-separated suffixes. Server error messages
     * become onCosSignFailed; thrown errors become onCosSignException with their message or
     * "network error".
     */
    public final void requestCosSign(final CosSignListener listener, int signType, String suffix) {
        ZANetwork.getRequestManager((LifecycleProvider) null).request(ZANetwork.createService(MediaService.class)
                .getCosSign(signType, suffix))//
                .callback(new ZANetworkCallback<ZAResponse<CosSign>>() {
                    @Override
                    public void onSuccess(ZAResponse<CosSign> response) {
                        // A response without data is reported as a sign failure.
                        if (response.data != null) {
                            listener.onCosSignReceived(response.data);
                        } else {
                            listener.onCosSignFailed("no data");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        listener.onCosSignException(error != null ? error.getMessage() : "network error");
                    }

                    @Override
                    public void showErrorMessage(String code, String message) {
                        listener.onCosSignFailed(message);
                    }
                });
    }

    /**
     * 通过上传文件到腾讯云
     *
     * @param path             localPath
     * @param mediaInitParam   秘钥
     * @param listener         事件回调
     */
    public final void uploadFile(Context context, String path, MediaInitParam mediaInitParam,
                            IMediaUploadTaskListener listener) {
        // The media manager is re-initialised with this file's parameters and listener right
        // before its upload starts.
        mediaFileManager = MediaFileManagerImpl.getInstance();
        mediaFileManager.init(context, mediaInitParam);
        mediaFileManager.setUploadListener(listener);
        mediaFileManager.uploadFile(path);
    }


    /**
     * 检查是否全部处理完成
     * 已处理图片张数 = 成功上传到云+失败数
     */
    public boolean isAllProcessed(int uploadCount) {
        // Compares the instance counters with the given total; e.g. 2 successes and 1 failure
        // against 3 gives true.
        return successCount + failCount == uploadCount;
    }

    /**
     * The three outcomes of requestCosSign: a signature, a failure message from the server or
     * missing data, or a thrown network error.
     */
    public interface CosSignListener {
        void onCosSignReceived(CosSign cosSign);

        void onCosSignFailed(String errorMsg);

        void onCosSignException(String errorMsg);
    }

    /**
     * Receivers get code 1 for sign errors, 2 for cloud upload failures and 3 for server-save
     * errors. After a server save, onUploadSuccess has all three arguments null.
     */
    public interface IMediaUploadListener {

        /**
         * 上传失败
         *
         * @param resultCode 失败的code
         * @param errorMsg   失败原因
         */
        void onUploadError(RequestTask action, int resultCode, String errorMsg);

        /**
         * 上传成功
         *
         * @param reponse  上传成功后返回的数据模型
         * @param cosSign  上传成功后返回的CosSign模型,云的信息
         */
        void onUploadSuccess(RequestTask action, Reponse reponse, CosSign cosSign);

        /**
         * 此方法通知签名异常/上传失败/业务服务器失败
         */
        void onUploadStatus(RequestTask action, int errorCode, String message);
    }

    public final void uploadPhotoPath(final String path) {
        // An empty name reports code 3 and sends nothing.
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onUploadError(null, 3, "上传到服务器的文件路径为空");
            }
            return;
        }
        // Looked up by server name, which uploadToCos maps from the local path just before calling
        // this method.
        final int pasterId = PasterManager.getPasterId(path);
        ZANetwork.getRequestManager((LifecycleProvider) null)
                .request(ZANetwork.createService(MediaService.class)
                        .uploadMultiPhoto(1, path, pasterId))
                .callback(new ZANetworkCallback<ZAResponse<UploadPhotoEntity>>() {

                    @Override
                    public void onSuccess(@NotNull ZAResponse<UploadPhotoEntity> response) {
                        String photoId = "";
                        UploadPhotoEntity uploadPhotoEntity = response.data;
                        if (uploadPhotoEntity != null && response.data.photoIds != null
                                && response.data.photoIds.length > 0) {
                            // Only the first returned id is reported; it stays empty when none
                            // came back.
                            photoId = uploadPhotoEntity.photoIds[0];
                        }

                        //上传打点
                        AccessPointReporter.create().setResourceKey("interestingdate")//
                                .setAccessPoint(MineBaseSource.photoUploadAccessPoint)//
                                .setAccessPointDesc(MineBaseSource.photoUploadAccessPointDesc)//
                                .setExtInt1(MineBaseSource.singlePhotoSource)//
                                .setExtInt2(PhotoManager.getPhotoStatus(path))//
                                .setExtString1(String.valueOf(pasterId))//
                                .setExtString2(photoId)//
                                .report();

                        AccountManager.getInstance().markGuideShown();

                        // One photo is counted as saved even if no id was returned.
                        saveCount = 1;
                        UploadPhotoEntity result = new UploadPhotoEntity();//上传成功必传字段
                        result.type = 1;
                        result.saveCount = saveCount;
                        // This route sets isAvatar on its success and failure results;
                        // uploadMultiPhotos does not.
                        result.isAvatar = true;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("upload_img_result", result);
                        BroadcastUtil.sendBroadcastWithExtras(context, bundle, "upload_img_2_server_result");
                        if (listener != null) {
                            listener.onUploadSuccess(null, null, null);//上传成功
                        }
                    }

                    @Override
                    public void showErrorMessage(String code, String message) {
                        UploadPhotoEntity result = new UploadPhotoEntity();
                        result.type = 2;
                        result.isAvatar = true;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("upload_img_result", result);
                        BroadcastUtil.sendBroadcastWithExtras(context, bundle, "upload_img_2_server_result");
                        if (listener != null) {
                            listener.onUploadError(null, 3, message);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        UploadPhotoEntity result = new UploadPhotoEntity();
                        result.type = 2;
                        result.isAvatar = true;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("upload_img_result", result);
                        BroadcastUtil.sendBroadcastWithExtras(context, bundle, "upload_img_2_server_result");
                        if (listener != null) {
                            listener.onUploadStatus(null, 3, error != null ? error.getMessage() : "network error");
                        }
                    }
                });
    }

    public static class SINGLETON {
        /**
         * Created when the holder class is first used, which getInstance triggers; the private
         * constructor leaves this as the only instance.
         */
        public static MediaManager instance = new MediaManager();
    }
}
