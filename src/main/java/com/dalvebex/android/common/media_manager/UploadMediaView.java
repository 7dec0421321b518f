/*
 * Picks or shoots a photo for an avatar or a general photo upload, then hands the chosen image on
 * to the crop screen. The popups and the direct start methods store the upload mode and image
 * count in shared fields, then pass an action id to handlePermissionAction. That method checks
 * storage or camera permission and then opens the picker or the capture screen under request code
 * 20 (avatar), 16 (photo) or 18 (multi-select). The host is either a Fragment or a
 * FragmentActivity that implements IResultListenerView, and the constructor registers this object
 * with it so the host's activity results arrive in onActivityResult. There, the first path of a
 * successful result is sent to CropAvatarActivity with the stored upload mode and an avatar flag
 * taken from the request code.
 */
package com.dalvebex.android.common.media_manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.constants.MineBaseSource;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.PermissionUtil;
import com.dalvebex.android.common.utils.thread.HandlerUtils;
import com.talreren.album.Matisse;
import com.talreren.album.MatisseUtils;
import com.talreren.album.internal.entity.CaptureStrategy;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.permission.util.Utils;

import app.fileprovider.FileProviderAuthority;

import java.util.List;

/**
 * Serves as the click listener for its own popups' buttons and as the activity-result listener of
 * its host.
 */
public class UploadMediaView implements View.OnClickListener, IResultListenerView.OnActivityResultListener,
        LifecycleObserver {

    /**
     * Host screen, which must be a Fragment or a Context, since getHostContext casts it to one of
     * the two.
     */
    public IResultListenerView resultListenerView;
    /**
     * Read only by action 2, where it caps how many images the multi-select picker allows; the
     * direct start methods reset it to 9.
     */
    public int maxCount = 9;
    /**
     * Forwarded to the capture and crop screens as isUploadInBgService; when it is true,
     * CropAvatarActivity closes right after starting the upload.
     */
    public boolean uploadInBgService = true;
    /**
     * Last action id requested, matching the cases of handlePermissionAction (1 to 5).
     */
    public int viewId;

    public UploadMediaView(IResultListenerView resultListenerView) {
        this.resultListenerView = resultListenerView;
        // Without this registration, results delivered to the host would never reach
        // onActivityResult here.
        resultListenerView.setOnActivityResultListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is used as the action id, so popup buttons must carry ids that
        // match the handlePermissionAction cases.
        viewId = v.getId();
        handlePermissionAction(viewId);
    }

    /**
     * 点击上传头像响应
     */
    public void showAvatarPopup(int maxCount, boolean uploadInBgService) {
        // Nothing is shown when the host is detached or is not a FragmentActivity.
        if (getFragmentActivity() == null) {
            return;
        }
        // These fields are set before the popup opens because the button click is handled later
        // through onClick, which relies on them.
        this.uploadInBgService = uploadInBgService;
        this.maxCount = maxCount;
        // Gender code 1 selects one title layout and any other value selects the other; button ids
        // 3 and 4 map to the avatar album and avatar camera actions.
        ButtonPopupWindow.newInstance().setMessage(getFragmentActivity().getString(R.string.upload_avatar))
                .setCustomLayout(AccountManager.getInstance().getGender() == 1 ?
                        R.layout.popup_upload_avatar_title_layout : R.layout.popup_upload_avatar_title_male_layout)
                .setButtonIds(new int[]{3, 4})
                .setButtonTexts(new String[]{getFragmentActivity().getString(R.string.select_from_album),
                        getFragmentActivity().getString(R.string.take_photo)})
                .setButtonTextColor(R.color.color_ff8754)
                .setButtonClickListener(this)
                .show(getFragmentActivity().getSupportFragmentManager(), "upload_avatar");
    }

    /**
     * 点击上传头像响应
     */
    public void showAvatarPopupWithDefaultCount(boolean uploadInBgService) {
        showAvatarPopup(9, uploadInBgService);
    }

    /**
     * Skips the popup and goes straight to the avatar camera flow, action 4.
     */
    public void startAvatarCapture(boolean uploadInBgService) {
        this.uploadInBgService = uploadInBgService;
        maxCount = 9;
        viewId = 4;
        handlePermissionAction(viewId);
    }

    /**
     * Goes straight to the photo camera flow, action 5, whose result comes back under request code
     * 16.
     */
    public void startCameraCapture(boolean uploadInBgService) {
        this.uploadInBgService = uploadInBgService;
        maxCount = 9;
        viewId = 5;
        handlePermissionAction(viewId);
    }

    /**
     * Decides both where pickers are launched from and how the host context is obtained.
     */
    public boolean isHostFragment() {
        return resultListenerView instanceof Fragment;
    }

    /**
     * 进入相册选择头像
     */
    public final void openAvatarAlbum() {
        // Request code 20 marks the result as an avatar in onActivityResult, and launching from
        // the fragment makes the result arrive at the fragment.
        if (isHostFragment()) {
            MatisseUtils.openImagePicker((Fragment) resultListenerView, 20,
                    true, new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        } else {
            MatisseUtils.openImagePicker(getFragmentActivity(), 20,
                    true, new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        }
    }

    /**
     * 进入相册上传照片
     */
    public final void openPhotoAlbum() {
        // Same picker as openAvatarAlbum but under request code 16, so the crop screen is told
        // is_avatar is false.
        if (isHostFragment()) {
            MatisseUtils.openImagePicker((Fragment) resultListenerView, 16,
                    true, new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        } else {
            MatisseUtils.openImagePicker(getFragmentActivity(), 16,
                    true, new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        }
    }

    /**
     * Album counterpart of startAvatarCapture: action 3, which checks storage permission and then
     * opens the avatar picker.
     */
    public void selectAvatarFromAlbum(boolean uploadInBgService) {
        this.uploadInBgService = uploadInBgService;
        maxCount = 9;
        viewId = 3;
        handlePermissionAction(viewId);
    }

    /**
     * Unlike showAvatarPopup, this takes its arguments in reverse order and shows no title; button
     * 5 takes a photo and button 1 opens the photo album.
     */
    public void showPhotoPopup(boolean uploadInBgService, int maxCount) {
        if (getFragmentActivity() == null) {
            return;
        }
        this.maxCount = maxCount;
        this.uploadInBgService = uploadInBgService;
        ButtonPopupWindow.newInstance()
                .setTitleHidden()
                .setButtonIds(new int[]{5, 1})
                .setButtonTexts(new String[]{
                        getFragmentActivity().getString(R.string.take_photo),
                        getFragmentActivity().getString(R.string.select_from_album)})
                .setButtonClickListener(this)
                .show(getFragmentActivity().getSupportFragmentManager(), "upload_photo");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (Activity.RESULT_OK == resultCode) {
            List<String> originImgPathList = null;
            boolean isAvatar = false;
            // Any other request code leaves the list null, so nothing is launched. Example: code
            // 18 with two selected paths opens the crop screen for the first path only, with
            // is_avatar false.
            switch (requestCode) {
                case 20:
                    isAvatar = true;
                    originImgPathList = Matisse.obtainPathResult(data);
                    break;
                case 16:
                case 18:
                    originImgPathList = Matisse.obtainPathResult(data);
                    break;
            }
            // The crop screen is started from the host context and not for a result; it reports
            // back through the choose_avatar_crop broadcast.
            if (originImgPathList != null && !originImgPathList.isEmpty()) {
                RouterManager.buildSlidePostcard("/module_common/upload/CropAvatarActivity")
                        .withBoolean("isUploadInBgService", uploadInBgService)
                        .withString("arg_origin_image_path", originImgPathList.get(0))
                        .withBoolean("is_avatar", isAvatar)
                        .navigation(getHostContext());
            }
        }
    }

    /**
     * Routes an action id to its permission check and launch. Ids 1 and 3 need storage permission
     * and open the album at once when it is already held, while ids 2, 4 and 5 always go through
     * the camera permission request and act in its grant callback. A denial does nothing, and
     * unknown ids are ignored.
     */
    public final void handlePermissionAction(int viewId) {
        switch (viewId) {
            case 1:
                if (!PermissionUtil.hasStoragePermission(getFragmentActivity())) {
                    PermissionUtil.requestStoragePermission(Utils.findActivity(getFragmentActivity()),
                            false, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGrand() {
                            openPhotoAlbum();
                        }

                        @Override
                        public void onDenied() {
                        }
                    }, R.string.permission_avatar_from_album);
                } else {
                    openPhotoAlbum();
                }
                break;
            case 3:
                if (!PermissionUtil.hasStoragePermission(getFragmentActivity())) {
                    PermissionUtil.requestStoragePermission(Utils.findActivity(getFragmentActivity()),
                            false, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGrand() {
                            openAvatarAlbum();
                        }

                        @Override
                        public void onDenied() {
                        }
                    }, R.string.permission_avatar_from_album);
                } else {
                    openAvatarAlbum();
                }
                break;
            // Opens the multi-select picker, limited to maxCount images, under request code 18;
            // its boolean flag is false here, while the album pickers pass true.
            case 2:
                PermissionUtil.requestCameraPermission(getFragmentActivity(), new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGrand() {
                        if (isHostFragment()) {
                            MatisseUtils.openImagePickerWithCount((Fragment) resultListenerView,
                                    18, maxCount, false,
                                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
                        } else {
                            MatisseUtils.openImagePickerWithCount(getFragmentActivity(),
                                    18, maxCount, false,
                                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                }, false, R.string.permission_avatar_from_camera);
                break;
            case 5:
                PermissionUtil.requestCameraPermission(getFragmentActivity(), new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGrand() {
                        // Posting to the main handler runs the navigation on the main thread after
                        // the current callback returns.
                        HandlerUtils.getMainHandler().post(() -> {
                            // Shared static field set just before launch: 2 for this photo flow, 1
                            // for the avatar flow in case 4.
                            MineBaseSource.photoLimit = 2;
                            // Request code 16 is passed both as an extra and to navigateForResult,
                            // so the capture result takes the photo branch of onActivityResult.
                            navigateForResult(RouterManager.buildSlidePostcard("/module_common/upload/TakeAvatarActivity")
                                    .withBoolean("isUploadInBgService", uploadInBgService)
                                    .withBoolean("is_avatar", false)
                                    .withInt("request_code", 16), 16);
                        });
                    }

                    @Override
                    public void onDenied() {
                    }
                }, false, R.string.permission_avatar_from_camera);
                break;
            case 4:
                PermissionUtil.requestCameraPermission(getFragmentActivity(), new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGrand() {
                        HandlerUtils.getMainHandler().post(() -> {
                            MineBaseSource.photoLimit = 1;
                            // No is_avatar extra is sent here; request code 20 is what later marks
                            // the result as an avatar.
                            navigateForResult(RouterManager.buildSlidePostcard("/module_common/upload/TakeAvatarActivity")
                                    .withBoolean("isUploadInBgService", uploadInBgService)
                                    .withInt("request_code", 20), 20);
                        });
                    }

                    @Override
                    public void onDenied() {
                    }
                }, false, R.string.permission_avatar_from_camera);
                break;
        }
    }

    /**
     * Like the album pickers, a fragment host starts the screen itself, so that the result comes
     * back to the fragment and through it to this listener rather than to its activity.
     */
    private void navigateForResult(Postcard postcard, int requestCode) {
        if (isHostFragment()) {
            // completion resolves the route path to a destination class, which the explicit Intent
            // below needs.
            LogisticsCenter.completion(postcard);
            ((Fragment) resultListenerView).startActivityForResult(
                    new Intent(getFragmentActivity(), postcard.getDestination()).putExtras(postcard.getExtras()), requestCode);
            // Reapplies the route's enter and exit animations, since the fragment starts the
            // activity directly rather than through the postcard.
            getFragmentActivity().overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
        } else {
            postcard.navigation(getFragmentActivity(), requestCode);
        }
    }

    /**
     * Returns null when the host fragment has no context or the host context is not a
     * FragmentActivity; the popups check for this before showing.
     */
    public FragmentActivity getFragmentActivity() {
        Context context = getHostContext();
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        }
        return null;
    }

    /**
     * The host is a fragment or an activity.
     */
    private Context getHostContext() {
        // A non-fragment host is cast directly, so it must itself be a Context.
        return isHostFragment() ? ((Fragment) resultListenerView).getContext() : (Context) resultListenerView;
    }
}
