/*
 * A background service that uploads media handed to it by intent. startUploadMedia packs the
 * avatar flag, the path list and the description into an ACTION_UPLOAD_MEDIA intent and starts the
 * service. IntentService then delivers each intent to onHandleIntent on its worker thread, one at
 * a time. There the action decides between a media upload and a video upload, and both are passed
 * on to UploadMediaPresenter.
 */
package com.dalvebex.android.common.media_manager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.dalvebex.android.common.media_manager.presenter.UploadMediaPresenter;
import com.dalvebex.android.common.utils.ZAUtils;

import java.util.ArrayList;

/**
 * 图片等素材直接放到后台服务上传
 */
public class UploadMediaIntentService extends IntentService {

    private UploadMediaPresenter presenter = new UploadMediaPresenter();

    public UploadMediaIntentService() {
        super(UploadMediaIntentService.class.getSimpleName());
    }

    /**
     * 启动服务，并告诉服务要执行的操作
     *
     * @param isAvatar      是否为头像
     * @param mediaPathList 图片路径
     * @param content       描述文案
     */
    public static void startUploadMedia(Context context, boolean isAvatar, ArrayList<String> mediaPathList, String content) {
        Intent intent = new Intent(context, UploadMediaIntentService.class);
        intent.setAction("ACTION_UPLOAD_MEDIA");
        intent.putExtra("MEDIA_IS_AVATAR", isAvatar);
        intent.putExtra("MEDIA_PATH_LIST", mediaPathList);
        intent.putExtra("DESCRIPTION", content);
        // startService queues the intent; the service handles it later on its worker thread.
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter = null;
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "ACTION_UPLOAD_MEDIA":
                    boolean isAvatar = intent.getBooleanExtra("MEDIA_IS_AVATAR", false);
                    // The list is read back as a Serializable because putExtra stored the
                    // ArrayList through its Serializable overload.
                    ArrayList<String> mediaPathList = (ArrayList<String>) intent.getSerializableExtra("MEDIA_PATH_LIST");
                    String content = intent.getStringExtra("DESCRIPTION");
                    uploadMedia(isAvatar, mediaPathList, content);
                    break;
                case "ACTION_UPLOAD_VIDEO":
                    ArrayList<String> videoPathList = (ArrayList<String>) intent.getSerializableExtra("MEDIA_PATH_LIST");
                    // Only the first path of a non-empty list is uploaded; an empty or null list
                    // uploads nothing.
                    if (!ZAUtils.isCollectionEmpty(videoPathList)) {
                        uploadVideo(videoPathList.get(0));
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Passes this service to the presenter along with the values read from the intent.
     */
    private void uploadMedia(boolean isAvatar, ArrayList<String> mediaPathList, String content) {
        presenter.uploadInService(this, isAvatar, mediaPathList, content);
    }

    private void uploadVideo(String filePath) {
        presenter.uploadVideo(filePath);
    }
}
