/*
 * Crops and rotates a chosen image, saves the crop to the app's image folder, announces it and,
 * for signed-in users, uploads it. It reads the source path and upload flags from the launching
 * Intent, finishes at once when the path is empty, and loads the image into CropView through a
 * FileProvider URI. On confirm, saveCroppedImage writes the output file, broadcasts
 * choose_avatar_crop with the outcome, and starts the upload through UploadMediaPresenter. A local
 * receiver, registered in init and removed in onDestroy, listens for upload results so that a
 * foreground avatar upload can close the screen when its result arrives.
 */
package com.dalvebex.android.common.media_manager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.constants.CommonConstants;
import com.dalvebex.android.common.media_manager.entity.UploadPhotoEntity;
import com.dalvebex.android.common.media_manager.manager.PhotoManager;
import com.dalvebex.android.common.media_manager.presenter.UploadMediaPresenter;
import com.dalvebex.android.common.shortvideo.manger.PasterManager;
import com.dalvebex.android.common.utils.AccountTool;
import com.talreren.album.MatisseUtils;
import com.talreren.album.internal.entity.CaptureStrategy;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.frame.view.BaseView;
import com.talreren.base.util.FilePathUtils;
import com.talreren.base.util.FileUtils;
import com.talreren.base.util.StringUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.cropview.CropUtil;
import com.talreren.cropview.CropView;

import app.fileprovider.FileProviderAuthority;

import java.io.File;

public class CropAvatarActivity extends BaseActivity implements CropView.CropCallback, BaseView {

    public CropView cropView;
    public TextView cancelButton;
    public TextView confirmButton;
    public View rotateButton;

    /**
     * Destination of the latest save; each confirm picks a new file.
     */
    public File outputFile;
    /**
     * Path of the image being cropped; the paster id and PhotoManager entry for the output are
     * also taken from this path.
     */
    public String originImagePath;
    public UploadMediaPresenter presenter;
    /**
     * These defaults match the values used when the Intent lacks the extras: background upload on
     * and avatar mode on.
     */
    public boolean uploadInBgService = true;
    public boolean isAvatar = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop_avatar;
    }

    @Override
    public void findViews() {
        cropView = find(R.id.crop_view);
        cancelButton = find(R.id.tv_cancle);
        confirmButton = find(R.id.tv_ok);
        rotateButton = find(R.id.img_rotate);

    }

    @Override
    public void bindListener() {
        // Confirm saves and uploads, rotate turns the crop view, and cancel closes the screen
        // without any broadcast.
        ViewsUtil.setThrottledClickListener(confirmButton, v -> saveCroppedImage());
        ViewsUtil.setThrottledClickListener(rotateButton, v -> cropView.rotate());
        ViewsUtil.setThrottledClickListener(cancelButton, v -> finish());
    }


    @Override
    public void init() {
        // The receiver must exist before registerUploadReceiver runs, because that method
        // registers whatever resultReceiver holds.
        presenter = new UploadMediaPresenter(this);
        resultReceiver = new CropAvatarActivity$$BroadcastReceiver(this);
        registerUploadReceiver(this);
    }

    @Override
    public void initViewData() {
        Intent data = getIntent();
        if (data != null) {
            originImagePath = data.getStringExtra("arg_origin_image_path");
            uploadInBgService = data.getBooleanExtra("isUploadInBgService", true);
            isAvatar = data.getBooleanExtra("is_avatar", true);
        }
        // An empty or missing path finishes the screen before anything is loaded into the crop
        // view.
        if (!StringUtils.isEmpty(originImagePath)) {
            Uri inputFileUri = FileProvider.getUriForFile(this, CommonConstants.fileProviderAuthority,
                    new File(originImagePath));
            // The image starts unrotated at scale 1, and crop events come back through this
            // activity's CropCallback methods.
            cropView.load(inputFileUri)
                    .setCallback(this)
                    .withDefaults()
                    .setRotation(0f)
                    .setScale(1f)
                    .start(this);
        } else {
            finish();
        }
    }


    /**
     * 保存图片文件和文件夹
     */
    public final void saveCroppedImage() {
        // Creates the image folder, including any missing parents, if it does not exist.
        String imagePath = FilePathUtils.getImageDir(this);
        File newFile = new File(imagePath);
        if (!newFile.exists()) {
            newFile.mkdirs();
        }

        String suffix = FileUtils.getFileSuffix(originImagePath);
        // The output name is the current time in milliseconds plus the source suffix, or plus .jpg
        // when the source has none, so each confirm writes a new file.
        String imageName = System.currentTimeMillis() + (TextUtils.isEmpty(suffix) ? ".jpg" : suffix);
        outputFile = new File(imagePath, imageName);
        Uri outputFileUri = FileProvider.getUriForFile(this, CommonConstants.fileProviderAuthority,
                outputFile);

        boolean success = false;
        // Success needs both a successful crop and a successful save of that bitmap to the output
        // URI; a null or failed result at either step takes the failure branch.
        CropUtil.ResultEntity result = cropView.getOutput();
        if (result != null && result.success) {
            CropUtil.ResultEntity saveResult = CropUtil.saveBitmap(getContext(),
                    outputFileUri,
                    (Bitmap) result.data,
                    80);
            //保存图片成功
            if (saveResult != null && saveResult.success) {
                success = true;
            }
        }
        if (success) {
            // Carries the source image's paster id over to the cropped file's path and passes both
            // paths to PhotoManager.
            PasterManager.putPasterId(outputFile.getPath(), PasterManager.getPasterId(originImagePath));
            PhotoManager.addPhotoAfter(outputFile.getPath(), originImagePath);
            // Signed-in users also upload the file. With a background upload the screen closes at
            // once; otherwise it stays open until uploadImg2ServerResult sees an avatar upload
            // result. Without an account id, the crop is only broadcast and the screen closes.
            if (hasAccountId()) {
                Bundle emptyBundle = new Bundle();
                emptyBundle.putBoolean("is_crop_img_success", true);
                emptyBundle.putString("crop_img_path", outputFile.getPath());
                BroadcastUtil.sendBroadcastWithExtras(this, emptyBundle, "choose_avatar_crop");
                presenter.uploadSingle(isAvatar, outputFile.getPath(), uploadInBgService);
                if (uploadInBgService) {
                    finish();
                }
            } else {
                Bundle emptyBundle = new Bundle();
                emptyBundle.putBoolean("is_crop_img_success", true);
                emptyBundle.putString("crop_img_path", outputFile.getPath());
                BroadcastUtil.sendBroadcastWithExtras(this, emptyBundle, "choose_avatar_crop");
                finish();
            }
        } else {
            ToastUtils.showToast(this, R.string.crop_failed);
            // On failure, the avatar picker reopens from this screen under request code 20, and
            // listeners get a broadcast with is_crop_img_success false and no path.
            MatisseUtils.openImagePicker(getActivity(),
                    20,
                    true,
                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
            Bundle emptyBundle = new Bundle();
            emptyBundle.putBoolean("is_crop_img_success", false);
            BroadcastUtil.sendBroadcastWithExtras(this, emptyBundle, "choose_avatar_crop");
        }
    }

    public boolean hasAccountId() {
        // An empty account id counts as not signed in.
        return !StringUtils.isEmpty(AccountTool.getAccountId());
    }

    @Override
    public void onFileCorrupted() {
        ToastUtils.showToast(this, R.string.file_is_corrupted);
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no upload result is delivered to a destroyed
        // screen.
        unregisterUploadReceiver(this);
        super.onDestroy();
    }

    public CropAvatarActivity$$BroadcastReceiver resultReceiver;

    /**
     * Closes the screen only when the bundle holds an UploadPhotoEntity flagged as an avatar
     * upload; a missing bundle or entity, or a non-avatar upload, leaves it open.
     */
    public void uploadImg2ServerResult(Bundle intent) {
        if (intent != null) {
            UploadPhotoEntity uploadSuccessEntity = (UploadPhotoEntity) intent.getSerializable("upload_img_result");
            if (uploadSuccessEntity != null) {
                if (uploadSuccessEntity.isAvatarUpload()) {
                    finish();
                }
            }
        }
    }

    public Context activityContext;

    /**
     * Stores the context so that unregisterUploadReceiver can reach the same
     * LocalBroadcastManager; a null context skips registration.
     */
    public final void registerUploadReceiver(Activity context) {
        this.activityContext = context;
        if (activityContext == null) {
            return;
        }
        IntentFilter uploadFilter = new IntentFilter();
        uploadFilter.addAction("upload_img_2_server_result");
        LocalBroadcastManager.getInstance(activityContext).registerReceiver(resultReceiver, uploadFilter);
    }

    public final void unregisterUploadReceiver(Object view) {
        // The receiver is removed from the manager only if registration stored a context, but
        // resultReceiver is cleared either way.
        if (activityContext != null) {
            LocalBroadcastManager.getInstance(activityContext).unregisterReceiver(resultReceiver);
        }
        resultReceiver = null;
    }
}
