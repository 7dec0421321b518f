/*
 * Filters and compresses photo paths, uploads them through the shared MediaManager, and reports
 * the outcome through toasts or broadcasts. uploadPhotos checks the paths, compresses each valid
 * one inside a UseCase, then passes the list to uploadMedia. uploadMedia either starts
 * UploadMediaIntentService for quiet uploads or uploads directly with a listener that hides the
 * loading indicator and picks a toast. uploadVideo sends one file, posts its first returned name
 * and its duration through requestVideoAuth, and broadcasts the result. Every upload path calls
 * setUploadListener on the MediaManager instance, and cancelUpload sets that listener to null.
 */
package com.dalvebex.android.common.media_manager.presenter;

import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.LifecycleObserver;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.media_manager.UploadMediaIntentService;
import com.dalvebex.android.common.media_manager.entity.CosSign;
import com.dalvebex.android.common.media_manager.manager.MediaManager;
import com.dalvebex.android.common.media_manager.manager.PhotoManager;
import com.dalvebex.android.common.media_manager.service.MediaService;
import com.dalvebex.android.common.shortvideo.manger.PasterManager;
import com.dalvebex.android.common.utils.DebugUtils;
import com.dalvebex.android.common.utils.LGImgCompressor;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.utils.ZAUtils;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.view.BaseView;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.media.Reponse;
import com.talreren.media.RequestTask;
import com.talreren.network.ZANetwork;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

public class UploadMediaPresenter implements LifecycleObserver {

    /**
     * Null until requestVideoAuth runs; each call to it assigns a new service.
     */
    public MediaService mediaService;

    /**
     * Supplies the context and lifecycle provider; while it is null, as after the no-argument
     * constructor, uploadPhotos returns without doing anything.
     */
    public BaseView view;

    /**
     * Holds MediaManager's save count, copied after each successful upload; volatile, so a read on
     * any thread sees the latest write.
     */
    public volatile int uploadProgress = 0;
    /**
     * When true, the loading indicator is hidden even if isQuiet is false; unlike isQuiet, it does
     * not send the upload to the service.
     */
    public boolean quiet = false;

    public UploadMediaPresenter(BaseView view) {
        this.view = view;
    }

    public UploadMediaPresenter() {
    }

    /**
     * aliasName reaches only the intent service, so uploads that are not quiet ignore it.
     */
    public void uploadPhotos(final boolean isOriginal, ArrayList<String> photos, final boolean isQuiet, final String aliasName) {
        if (photos == null || view == null || view.getContext() == null) {
            return;
        }

        // filterValidPhotos builds a new list, so the compressed paths written below never change
        // the caller's list.
        final ArrayList<String> validPaths = filterValidPhotos(view.getContext(), photos);
        if (validPaths == null || validPaths.isEmpty()) {
            return;
        }
        // The loading indicator shows only when both flags are false; the non-quiet listener in
        // uploadMedia hides it again.
        if (!quiet && !isQuiet) {
            // 显示等待提示
            LoadingManager.showLoading(view.getContext(), R.string.uploading);
        }
        // A quiet upload goes on in the background service once its screen has closed, so its
        // compression is not tied to that screen.
        (isQuiet ? UseCaseUtil.createManager() : UseCaseUtil.createManagerFor(view.getLifecycleProvider())).build(new UseCase<ArrayList<String>>() {
            @Override
            public ArrayList<String> exe() {
                String newPath;
                for (int i = 0; i < validPaths.size(); i++) {
                    String oldPath = validPaths.get(i);
                    // A null, empty or missing result keeps the original path at that index, so a
                    // photo that fails to compress is still uploaded uncompressed.
                    newPath = LGImgCompressor.getInstance().compress(oldPath, 750, 750, 600);
                    if (!TextUtils.isEmpty(newPath) && new File(newPath).exists()) {
                        validPaths.set(i, newPath);
                        // Moves the paster id and photo link from the old path to the compressed
                        // path, so later lookups by the new path still find them.
                        PasterManager.putPasterId(newPath, PasterManager.getPasterId(oldPath));
                        PhotoManager.addPhotoAfter(newPath, oldPath);
                    }
                }
                return validPaths;
            }
        }).subscribe(new Callback<ArrayList<String>>() {
            @Override
            public void onNext(ArrayList<String> pre) {
                // Receives the list with compressed paths swapped in and keeps the same quiet flag
                // and alias.
                UploadMediaPresenter.this.uploadMedia(isOriginal, pre, isQuiet, aliasName);
            }
        });
    }

    public void uploadSingle(boolean isOriginal, String filePath, boolean isQuiet) {
        // A null filePath becomes a one-item list holding null; filterValidPhotos skips it and
        // returns null, so nothing is uploaded.
        ArrayList<String> singleList = new ArrayList<>();
        singleList.add(filePath);
        uploadList(isOriginal, singleList, isQuiet);
    }

    public void uploadList(boolean isOriginal, ArrayList<String> photos, boolean isQuiet) {
        // Same as uploadPhotos with no alias name.
        uploadPhotos(isOriginal, photos, isQuiet, null);
    }

    /**
     * 获取视频时长
     */
    public static String getVideoDuration(String videoPath) {
        String duration = null;
        // Released in the finally block whether setDataSource or extraction succeeds or fails.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // With a null path no data source is set, and the catch block or the empty check below
            // turns the result into "0".
            if (videoPath != null) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                // The form of setDataSource that takes headers accepts remote URIs as well as
                // local paths and sends these headers with the request.
                retriever.setDataSource(videoPath, headers);
            }
            // The duration is a string of milliseconds, for example "15320" for a clip of about
            // fifteen seconds.
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            // 读取失败时时长按 "0" 返回
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(duration) ? "0" : duration;
    }

    public final void uploadMedia(final boolean isOriginal, final ArrayList<String> paths, final boolean isQuiet, String aliasName) {
        // A quiet upload hands the work to UploadMediaIntentService, which still needs the view's
        // context to start.
        if (isQuiet) {
            UploadMediaIntentService.startUploadMedia(view.getContext(), isOriginal, paths, aliasName);
            return;
        }
        MediaManager.getInstance().setContext(BaseApplication.getAppContext());
        // isOriginal becomes 1 or 0 as MediaManager's first argument.
        MediaManager.getInstance().uploadPhotos(isOriginal ? 1 : 0, paths);
        MediaManager.getInstance().setUploadListener(new MediaManager.IMediaUploadListener() {
            @Override
            public void onUploadSuccess(RequestTask requestTask, Reponse reponse, CosSign cosSigns) {
                LoadingManager.hideLoading(view.getContext());
                // checkProgress compares the save count with the number of paths; for example, 3
                // saved out of 3 gives the success toast.
                uploadProgress = MediaManager.getInstance().getSaveCount();
                checkProgress(isOriginal, paths.size());
            }

            @Override
            public void onUploadError(RequestTask requestTask, int i, String s) {
                // Any error hides the indicator and shows the generic failure toast;
                // onUploadStatus below shows the no-network toast instead.
                LoadingManager.hideLoading(view.getContext());
                showToast(R.string.upload_failure);
            }

            @Override
            public void onUploadStatus(RequestTask requestTask, int i, String s) {
                LoadingManager.hideLoading(view.getContext());
                showToast(R.string.no_network_connected);
            }
        });
    }

    /**
     * Takes any string resource id, whatever the parameter name says, and always shows it through
     * the application context.
     */
    public final void showToast(int upload_failure) {
        ToastUtils.showToast(BaseApplication.getAppContext(), upload_failure);
    }

    /**
     * With total 5, progress 5 shows full success, progress 2 shows partial success with 3
     * failures, and progress 0 shows the failure toast; the middle test rules out both equality
     * and zero, so only one branch runs.
     */
    public final void checkProgress(boolean isOriginal, int total) {
        if (uploadProgress == total) {
            //全部上传成功
            showUploadResult(isOriginal, uploadProgress, 0);
        } else if (!(total - uploadProgress == 0 || uploadProgress == 0)) {
            //部分上传成功
            showUploadResult(isOriginal, uploadProgress, total - uploadProgress);
        } else if (uploadProgress == 0) {
            //全部失败
            showToast(R.string.upload_failure);
        }
    }

    /**
     * When isOriginal is true, the plain success toast shows even if failure is above zero;
     * otherwise a non-zero failure count picks the partial-success message, and success is never
     * read.
     */
    public final void showUploadResult(boolean isOriginal, int success, int failure) {
        if (isOriginal) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.upload_success);
        } else {
            if (failure == 0) {
                ToastUtils.showToast(BaseApplication.getAppContext(), R.string.upload_success);
            } else {
                //部分上传成功
                ToastUtils.showToast(BaseApplication.getAppContext(), R.string.upload_part_success);
            }
        }
    }

    public final void onUploadDone(boolean success) {
    }

    /**
     * Used from the upload service, so it shows no loading indicator; success only updates
     * uploadProgress, and errors show toasts through the application context.
     */
    public void uploadInService(final Service service, final boolean isOriginal, final ArrayList<String> paths, String aliasName) {
        MediaManager.getInstance().setContext(BaseApplication.getAppContext());
        MediaManager.getInstance().uploadPhotos(isOriginal ? 1 : 0, paths);
        MediaManager.getInstance().setUploadListener(new MediaManager.IMediaUploadListener() {
            @Override
            public void onUploadSuccess(RequestTask requestTask, Reponse reponse, CosSign cosSigns) {
                uploadProgress = MediaManager.getInstance().getSaveCount();
                onUploadDone(isOriginal);
            }

            @Override
            public void onUploadError(RequestTask requestTask, int i, String s) {
                showToast(R.string.upload_failure);
            }

            @Override
            public void onUploadStatus(RequestTask requestTask, int i, String s) {
                showToast(R.string.no_network_connected);
            }
        });
    }

    /**
     * 过滤出有效的图片文件，无效的文件提示用户，最后返回一个有效的文件列表
     *
     * @param context Context
     * @param paths   待过滤的文件列表
     * @return 如果有效文件大于0个，则返回该列表，否则返回null
     */
    public final ArrayList<String> filterValidPhotos(Context context, ArrayList<String> paths) {
        // Null and empty input return null, the same result as a list with no valid file.
        if (paths == null || paths.isEmpty()) {
            return null;
        }
        ArrayList<String> validPaths = new ArrayList<>();
        // Each rejected file shows its own toast, so several bad files give several toasts; empty
        // paths are skipped without a toast.
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (!file.exists()) {
                ToastUtils.showToastByResId(context, R.string.file_no_exists, Toast.LENGTH_SHORT);
                continue;
            }
            DebugUtils.logInfo("upload photo", "file length:" + file.length());
            // 10485760 bytes is 10 × 1024 × 1024, so a file of exactly that size passes and one
            // byte more is rejected.
            if (file.length() > 10485760L) {
                ToastUtils.showToastByResId(context, R.string.upload_photo_too_big, Toast.LENGTH_SHORT);
                continue;
            }
            //长或者宽小于100的图片都不允许上传
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, to fill outWidth and outHeight without decoding pixels; a
            // file that cannot be decoded leaves them at -1, which is under 100, so it is rejected
            // as too small.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            DebugUtils.logInfo("upload photo", "file width:" + options.outWidth + " height:" + options.outHeight);
            if (options.outHeight < 100 || options.outWidth < 100) {
                ToastUtils.showToastByResId(context, R.string.upload_photo_too_small, Toast.LENGTH_SHORT);
                continue;
            }
            validPaths.add(path);
        }
        // Returns null rather than an empty list, which uploadPhotos also checks for.
        return validPaths.isEmpty() ? null : validPaths;
    }

    public void uploadVideo(final String path) {
        if (path == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        MediaManager.getInstance().setContext(BaseApplication.getAppContext());
        // The file goes up through uploadAvatarPhoto, and the listener is set after this call.
        MediaManager.getInstance().uploadAvatarPhoto(path);
        MediaManager.getInstance().setUploadListener(new MediaManager.IMediaUploadListener() {
            @Override
            public void onUploadSuccess(RequestTask requestTask, Reponse reponse, CosSign cosSigns) {
                // With no CosSign or no names, no auth request or broadcast is made, but the
                // listener is still cleared.
                if (cosSigns != null && !ZAUtils.isCollectionEmpty(cosSigns.nameList)) {
                    String s = cosSigns.nameList.get(0);
                    String duration = getVideoDuration(path);
                    requestVideoAuth(s, duration);
                }
                // Every outcome of this listener ends by setting the shared listener to null.
                cancelUpload();
            }

            @Override
            public void onUploadError(RequestTask requestTask, int i, String s) {
                // Clears the account's video-uploading flag and broadcasts video_auth_upload_fail
                // with the error text under video_upload_info.
                AccountManager.getInstance().setVideoUploading(false);
                Bundle bundle = new Bundle();
                bundle.putString("video_upload_info", s);
                BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "video_auth_upload_fail");
                cancelUpload();
            }

            @Override
            public void onUploadStatus(RequestTask requestTask, int i, String s) {
                AccountManager.getInstance().setVideoUploading(false);
                Bundle bundle = new Bundle();
                // Same failure broadcast, but it carries the fixed network-error string in place
                // of the callback's message.
                bundle.putString("video_upload_info", ResourceUtil.getString(R.string.upload_net_error));
                BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "video_auth_upload_fail");
                cancelUpload();
            }
        });
    }

    public void requestVideoAuth(String videoName, String duration) {
        // A new service is created on every call and stored in mediaService.
        mediaService = ZANetwork.createService(MediaService.class);
        Observable<ZAResponse<ZAResponse.Data>> observable = mediaService.uploadVideoAuth(videoName, duration);
        ZANetwork.getRequestManager().request(observable)
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<ZAResponse.Data> response) {
                        Bundle bundle = new Bundle();
                        // With no data, the success broadcast still goes out with an empty bundle;
                        // this path leaves the video-uploading flag unchanged, while cancel and
                        // error clear it.
                        if (response != null && response.data != null) {
                            String message = response.data.msg;
                            bundle.putString("video_upload_info", message);
                        }
                        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "video_auth_upload_success");
                    }

                    @Override
                    public void onCancel() {
                        AccountManager.getInstance().setVideoUploading(false);
                    }

                    @Override
                    public void showErrorMessage(String resultCode, String content) {
                        AccountManager.getInstance().setVideoUploading(false);
                        Bundle bundle = new Bundle();
                        bundle.putString("video_upload_info", content);
                        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "video_auth_upload_fail");
                    }
                });
    }

    public void cancelUpload() {
        MediaManager.getInstance().setUploadListener((MediaManager.IMediaUploadListener) null);
    }
}
