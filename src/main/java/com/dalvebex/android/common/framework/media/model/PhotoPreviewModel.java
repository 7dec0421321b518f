/*
 * The model side of the photo-preview contract, bound to BasePhotoEntity, which keeps the
 * presenter it is built with. Its loadPhotos body is empty.
 */
package com.dalvebex.android.common.framework.media.model;

import com.dalvebex.android.common.entity.BasePhotoEntity;
import com.dalvebex.android.common.framework.media.contract.IPhotoPreviewContract;

import java.util.ArrayList;

/**
 * 图片预览
 */
public class PhotoPreviewModel implements IPhotoPreviewContract.IModel<BasePhotoEntity> {

    /**
     * This uses the raw contract type, so it is not tied to BasePhotoEntity.
     */
    private IPhotoPreviewContract.IPresenter presenter;

    public PhotoPreviewModel(IPhotoPreviewContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadPhotos(ArrayList<BasePhotoEntity> data) {
    }

}
