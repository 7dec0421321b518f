/*
 * Groups the view, model and presenter interfaces for photo preview. The view adds no methods to
 * BaseView, the model is given a list of entities to load, and the presenter takes photo entities
 * together with an int position.
 */
package com.dalvebex.android.common.framework.media.contract;

import com.dalvebex.android.common.entity.BasePhotoEntity;
import com.talreren.base.frame.view.BaseView;
import com.talreren.network.entity.BaseEntity;

import java.util.ArrayList;

/**
 * 图片预览
 */
public interface IPhotoPreviewContract {

    interface IView<E extends BaseEntity> extends BaseView {

    }

    interface IModel<T extends BaseEntity> {
        /**
         * 加载图片数据
         *
         * @param data
         */
        void loadPhotos(ArrayList<T> data);
    }

    interface IPresenter<T extends BaseEntity> {
        void previewPhotos(ArrayList<BasePhotoEntity> photos, int position);
    }
}
