/*
 * Deletes one photo after the user confirms, then tells the rest of the app and the view.
 * confirmDeletePhoto picks a branch by the entry's status, shows a non-cancelable dialog and sends
 * deletePhoto with the photo ID. On success it broadcasts the deleted photo's details and then
 * calls PhotoPreviewView.removePhoto. The request is bound to the view's lifecycle provider.
 */
package com.dalvebex.android.common.framework.media.presenter;

import android.os.Bundle;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.entity.BasePhotoEntity;
import com.dalvebex.android.common.framework.media.api.EditPhotoService;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.ToastUtils;
import com.talreren.network.ZANetwork;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class PhotoPreviewPresenter {

    public PhotoPreviewView view;

    public EditPhotoService editService;

    public PhotoPreviewPresenter(PhotoPreviewView view) {
        this.view = view;
        // The Retrofit service is created once per presenter and reused for every delete.
        editService = ZANetwork.createService(EditPhotoService.class);
    }

    /**
     * Requires a non-null list and a position in range. The four fields are read now into final
     * locals, so the dialog and callback act on this photo's values even if the list changes
     * before the user confirms, while position stays the index passed in.
     */
    public void confirmDeletePhoto(final ArrayList<BasePhotoEntity> entities, final int position) {
        int status = entities.get(position).status;
        final String photoID = entities.get(position).photoID;
        final String photoURL = entities.get(position).photoURL;
        final boolean isAvatar = entities.get(position).isAvatar;
        // Statuses 0, 1 and 6 get the same confirmation flow, 4 and 5 only show an
        // upload-in-progress toast, and any other status does nothing.
        if (status == 0 || status == 1) {
            ZADialogUtils.createNonCancelableBuilder(view.getContext())
                    .setTitle(R.string.sure_to_delete_this_photo)
                    .setMessage(R.string.delete_cant_undo)
                    .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss())
                    .setPositiveButton(R.string.sure_to_delete, (dialog, id) -> {
                        dialog.dismiss();
                        // The delete runs only when the positive button is pressed; cancel just
                        // dismisses.
                        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(editService.deletePhoto(photoID))
                                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                                    @Override
                                    public void onSuccess(@NotNull ZAResponse<ZAResponse.Data> response) {
                                        // The broadcast carries URL, ID, avatar flag and position
                                        // under the action photo_preview_delete_photo, so
                                        // receivers can update their own copies before the view
                                        // drops the page.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("photo_preview_delete_photo_url", photoURL);
                                        bundle.putString("photo_preview_delete_photo_id", photoID);
                                        bundle.putBoolean("is_avatar", isAvatar);
                                        bundle.putInt("photo_preview_delete_photo_position", position);
                                        BroadcastUtil.sendBroadcastWithExtras(view.getContext(), bundle,
                                                "photo_preview_delete_photo");
                                        view.removePhoto(position);
                                    }

                                    @Override
                                    public boolean shouldShowError() {
                                        // Returning true means a server error message or a network
                                        // failure is toasted whatever setShowError was given.
                                        return true;
                                    }
                                });
                    }).show();
        } else if (status == 4 || status == 5) {
            // Nothing is sent while the photo is in these statuses.
            ToastUtils.showToast(view.getContext(), "图片正在上传");
        } else if (status == 6) {
            // Same dialog, request and success handling as the 0 and 1 branch, so an edit to one
            // branch must be mirrored here.
            ZADialogUtils.createNonCancelableBuilder(view.getContext())
                    .setTitle(R.string.sure_to_delete_this_photo)
                    .setMessage(R.string.delete_cant_undo)
                    .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss())
                    .setPositiveButton(R.string.sure_to_delete, (dialog, id) -> {
                        dialog.dismiss();
                        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(editService.deletePhoto(photoID))
                                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                                    @Override
                                    public void onSuccess(@NotNull ZAResponse<ZAResponse.Data> response) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("photo_preview_delete_photo_url", photoURL);
                                        bundle.putString("photo_preview_delete_photo_id", photoID);
                                        bundle.putBoolean("is_avatar", isAvatar);
                                        bundle.putInt("photo_preview_delete_photo_position", position);
                                        BroadcastUtil.sendBroadcastWithExtras(view.getContext(), bundle,
                                                "photo_preview_delete_photo");
                                        view.removePhoto(position);
                                    }

                                    @Override
                                    public boolean shouldShowError() {
                                        return true;
                                    }
                                });
                    }).show();
        }
    }
}
