/*
 * Shows a photo-source popup and turns the chosen button into an album pick, a camera capture or
 * an avatar screen, then hands the resulting file paths back to its caller. The host is a Fragment
 * or an Activity context. The constructor makes this object the host's activity-result listener,
 * so results come back through onActivityResult. A click first checks storage permission, and the
 * clicked button id is stored so a later grant can replay the same action through dispatchAction.
 * launchCamera stores the capture path in photoPath before the camera starts, and onActivityResult
 * reads it back when the camera returns.
 */
package com.dalvebex.android.common.media_manager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.constants.CommonConstants;
import com.dalvebex.android.common.constants.MineBaseSource;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.utils.PermissionUtil;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.utils.thread.HandlerUtils;
import com.talreren.album.Matisse;
import com.talreren.album.MatisseUtils;
import com.talreren.album.internal.entity.CaptureStrategy;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.base.util.FilePathUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.permission.lib.ZAPermission;

import app.fileprovider.FileProviderAuthority;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.app.Activity.RESULT_OK;

/**
 * The constructor registers this object with the host, so results forwarded by the host reach
 * onActivityResult below. A host that is not a Fragment is cast straight to Context by
 * getHostContext.
 */
public class MediaView implements View.OnClickListener, IResultListenerView.OnActivityResultListener {
    /**
     * These request codes are handed to the picker or camera and matched again in
     * onActivityResult. Codes 16 and 18 yield the picker's path list and 19 yields photoPath. Code
     * 20 has no case there, so its result is not passed to chooseResultListener by this class.
     */
    private static final int REQUEST_CODE_PROFILE_PHOTO_ALBUM = 16;//相册选择
    private static final int REQUEST_CODE_PROFILE_ALBUM_FOR_UPLOAD = 18;//相册选择图片(多张/单张需要上传)
    private static final int REQUEST_CODE_PROFILE_CAMERA = 19;//拍照
    private static final int REQUEST_CODE_CHAT_ALBUM = 20;
    /**
     * Path of the file the camera is asked to write. It is set in launchCamera before the camera
     * starts and read when request code 19 comes back with RESULT_OK.
     */
    private String photoPath;
    private IResultListenerView host;
    /**
     * Id of the last clicked popup button. It is kept so the storage-permission grant callback can
     * run the same action again through getClickedViewId and handleAction.
     */
    private int clickedViewId;
    /**
     * Optional listener that is told about a click only when storage permission is already held.
     * It runs before the action is dispatched, and it is not called when the action runs later
     * from the permission grant.
     */
    public OnItemClickListener itemClickListener;
    private OnChooseActivityResultListener chooseResultListener;
    /**
     * Upper limit for the multi-select picker used by action 2. It starts at 9 and is replaced by
     * every showUploadChoice call.
     */
    private int maxSelectCount = 9;

    public MediaView(IResultListenerView host) {
        this.host = host;
        this.host.setOnActivityResultListener(this);
    }

    /**
     * 显示上传图片选择弹窗
     *
     * @param count 选择图片最大数量
     */
    public void showUploadChoice(int count) {
        // Returns without showing anything when the host has no FragmentActivity context, for
        // example a fragment that is not attached.
        if (getActivity() == null) return;
        maxSelectCount = count;
        // The popup offers ids 2 and 5; dispatchAction maps id 2 to the multi-select album and id
        // 5 to the camera. onClick reads the id from the clicked view.
        ButtonPopupWindow.newInstance()
                .setTitleHidden()
                .setButtonIds(new int[]{
                        2,
                        5
                })
                .setButtonTexts(new String[]{
                        getActivity().getString(R.string.select_from_album),
                        getActivity().getString(R.string.take_photo_upload)
                })
                .setButtonClickListener(this)
                .show(getActivity().getSupportFragmentManager(), "upload_photo");
    }

    /**
     * The avatar choice reuses the upload popup with a limit of one image.
     */
    public void showAvatarChoice() {
        showUploadChoice(1);
    }

    /**
     * Starts the single-image picker from the fragment when the host is one, otherwise from the
     * activity. The request code passed in decides which branch of onActivityResult handles the
     * result.
     */
    private void openAlbum(int requestCode) {
        if (isHostFragment()) {
            MatisseUtils.openImagePicker((Fragment) host, requestCode, false,
                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        } else {
            MatisseUtils.openImagePicker(getActivity(), requestCode, false,
                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        }

    }

    /**
     * Same choice of launcher as openAlbum, but with maxSelectCount as the limit and a fixed
     * request code. Its result is handled together with code 16 in onActivityResult.
     */
    private void openAlbumForUpload() {
        if (isHostFragment()) {
            MatisseUtils.openImagePickerWithCount((Fragment) host, REQUEST_CODE_PROFILE_ALBUM_FOR_UPLOAD, maxSelectCount, false,
                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        } else {
            MatisseUtils.openImagePickerWithCount(getActivity(), REQUEST_CODE_PROFILE_ALBUM_FOR_UPLOAD, maxSelectCount, false,
                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        }
    }

    private void launchCamera() {
        if (getActivity() == null) return;
        // The photo goes into the app's photo cache directory, which is created if it is missing.
        // The millisecond timestamp gives each capture its own name, for example
        // 1700000000000.jpg.
        File dirFile = new File(FilePathUtils.getPhotoCachePath(BaseApplication.getAppContext()));
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File photoFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
        // Stored before the camera starts because the camera result carries no path.
        // onActivityResult returns this path for request code 19.
        photoPath = photoFile.getPath();
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(getActivity(), CommonConstants.fileProviderAuthority, photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        if (isHostFragment()) {
            ((Fragment) host).startActivityForResult(cameraIntent, REQUEST_CODE_PROFILE_CAMERA);
        } else {
            getActivity().startActivityForResult(cameraIntent, REQUEST_CODE_PROFILE_CAMERA);
        }
    }

    /**
     * Returns the host context only when it is a FragmentActivity, otherwise null.
     * showUploadChoice and launchCamera check for null before using it.
     */
    public FragmentActivity getActivity() {
        Context context = getHostContext();
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        }
        return null;
    }

    public boolean isHostFragment() {
        return host instanceof Fragment;
    }

    /**
     * The host is a fragment or an activity.
     */
    private Context getHostContext() {
        // A fragment host gives its current context, which is null while the fragment is detached.
        return isHostFragment() ? ((Fragment) host).getContext() : (Context) host;
    }

    @Override
    public void onClick(View view) {
        // The id is saved before the permission check so that a grant arriving later can resume
        // the same action.
        clickedViewId = view.getId();
        // Without storage permission the click only asks for it. The action then runs from the
        // grant callback instead.
        if (!PermissionUtil.hasStoragePermission(getHostContext())) {
            requestAlbumPermission();
        } else {
            if (null != itemClickListener) {
                itemClickListener.onClick(view);
            }
            dispatchAction(clickedViewId);
        }
    }

    private void requestAlbumPermission() {
        // On grant the stored click id is replayed through handleAction. A denial does nothing.
        PermissionUtil.requestStoragePermission(getActivity(), false, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGrand() {
                handleAction(MediaView.this, getClickedViewId(MediaView.this));
            }

            @Override
            public void onDenied() {
            }
        }, R.string.permission_avatar_from_album);
    }

    // actionId 为弹窗按钮id：1 相册，2 相册多选上传，3 相册(请求码20)，4 拍照上传头像，5 拍照
    private void dispatchAction(int actionId) {
        // Ids 4 and 5 ask for the camera permission first, and a denial only shows a toast. Ids
        // not listed are ignored.
        switch (actionId) {
            case 1:
                openAlbum(REQUEST_CODE_PROFILE_PHOTO_ALBUM);
                break;
            case 2:
                openAlbumForUpload();
                break;
            case 5:
                ZAPermission.with(getActivity())
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(permissions -> launchCamera())
                        .onDenied(permissions -> showToast(R.string.permission_avatar_from_camera, BaseApplication.getAppContext()))
                        .start();
                break;
            case 4:
                ZAPermission.with(getActivity())
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(permissions -> HandlerUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                MineBaseSource.photoLimit = 1;
                                RouterManager.buildSlidePostcard("/module_common/upload/TakeAvatarActivity")
                                        .withBoolean("isUploadInBgService", false).navigation();
                            }
                        }))
                        .onDenied(permissions -> showToast(R.string.permission_avatar_from_camera, BaseApplication.getAppContext()))
                        .start();
                break;
            case 3:
                openAlbum(REQUEST_CODE_CHAT_ALBUM);
                break;
        }
    }

    /**
     * Resolves the string and returns silently when it is empty or the context is null. Otherwise
     * it shows a short toast on the main looper, posting it there when called from another thread.
     * Any exception is swallowed.
     */
    public static void showToast(int stringRes, final Context context) {
        final String text = ResourceUtil.getString(stringRes);
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToastWithDuration(context, text, Toast.LENGTH_SHORT));
            } else {
                ToastUtils.showToastWithDuration(context, text, Toast.LENGTH_SHORT);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker or camera, are dropped without
        // telling the listener.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_PROFILE_PHOTO_ALBUM:
                case REQUEST_CODE_PROFILE_ALBUM_FOR_UPLOAD:
                    List<String> pathList = new ArrayList<>();
                    // Both album codes copy the picker's paths into a new list before passing it
                    // on.
                    pathList.addAll(Matisse.obtainPathResult(data));
                    if (null != chooseResultListener) {
                        chooseResultListener.onResult(pathList);
                    }
                    break;
                case REQUEST_CODE_PROFILE_CAMERA:
                    List<String> pathList1 = new ArrayList<>();
                    // The camera result is a one-element list holding the path chosen in
                    // launchCamera.
                    pathList1.add(photoPath);
                    if (null != chooseResultListener) {
                        chooseResultListener.onResult(pathList1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static accessors that the anonymous permission callback in requestAlbumPermission uses to
     * read the saved id and run dispatchAction.
     */
    public static int getClickedViewId(MediaView mediaView) {
        return mediaView.clickedViewId;
    }

    public static void handleAction(MediaView mediaView, int clickedId) {
        mediaView.dispatchAction(clickedId);
    }

    public void setChooseResultListener(OnChooseActivityResultListener resultListener) {
        chooseResultListener = resultListener;
    }

    public interface OnChooseActivityResultListener {
        void onResult(List<String> pathList);
    }

    public interface OnItemClickListener {
        void onClick(View view);
    }
}
