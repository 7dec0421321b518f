/*
 * One page of the photo preview pager, showing a single BasePhotoEntity in a zoomable
 * ImageViewTouch. The entity travels in the fragment arguments under "photo_info" and is read back
 * in initViews. initListeners binds the image view and the progress bar, initEvents starts the
 * load, and initData wires a single tap to close the host activity. URLs starting with "http" are
 * fetched in WebP form through PhotoUrlUtils, and anything else is treated as a local file path.
 * Once a bitmap arrives, tall images use DisplayType.NONE and all others FIT_TO_SCREEN.
 */
package com.dalvebex.android.common.framework.media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.entity.BasePhotoEntity;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.talreren.base.frame.fragment.BaseTitleFragment;
import com.talreren.base.widget.image_view_touch.ImageViewTouch;
import com.talreren.base.widget.image_view_touch.ImageViewTouchBase;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.target.BitmapTarget;

import java.io.File;

/**
 * 照片预览 item fragment
 */

public class PhotoPreviewFragment extends BaseTitleFragment {

    public ImageViewTouch imageView;
    public ProgressBar progressBar;
    /**
     * Null when the fragment was created without arguments; initEvents then loads nothing.
     */
    public BasePhotoEntity photoEntity;

    /**
     * Kept in the arguments rather than only in a field, so the entity survives the system
     * recreating the fragment.
     */
    public static PhotoPreviewFragment newInstance(BasePhotoEntity photoEntity) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_info", photoEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_preview;
    }

    @Override
    public void initViews() {
        setTitleBarVisible(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            photoEntity = (BasePhotoEntity) bundle.getSerializable("photo_info");
        }
    }

    @Override
    public void initListeners() {
        // initEvents and initData dereference these views, so they must be bound before either
        // runs.
        imageView = (ImageViewTouch) findView(R.id.img_photo);
        // Fit-to-screen is the default until a loaded bitmap's shape decides otherwise.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        progressBar = (ProgressBar) findView(R.id.photo_progress_bar);
    }

    @Override
    public void initEvents() {
        if (photoEntity != null) {
            // Shown for every load attempt and hidden on success, on failure, or when a local file
            // is missing.
            progressBar.setVisibility(View.VISIBLE);
            if (photoEntity.photoURL.startsWith("http")) {
                // The transparent placeholder keeps the background visible while the image loads.
                ZAImageLoader.getLoader().with(this).load(PhotoUrlUtils.toWebpUrl(photoEntity.photoURL))
                        .asBitmap().placeholder(new ColorDrawable(Color.parseColor("#00000000"))).error(R.drawable.photo_loading)
                        .into(new BitmapTarget() {
                            @Override
                            public void onLoadFailed(Exception e) {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onResourceReady(final Bitmap bitmap) {
                                progressBar.setVisibility(View.GONE);
                                // Posted to the view's queue so that the ratio test reads the
                                // view's size after pending layout.
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Zero widths skip the division and fall back to fit. For
                                        // a 1080x1920 view the ratio is 1.78, so the cut-off is
                                        // 1.98: a 1000x2500 bitmap (2.5) is shown with NONE, and a
                                        // 1000x1500 bitmap (1.5) fits the screen.
                                        if (bitmap.getWidth() != 0 && imageView.getWidth() != 0
                                                && (float) bitmap.getHeight() / bitmap.getWidth()
                                                > ((float) imageView.getHeight()) / imageView.getWidth() + 0.2f) {
                                            imageView.setDisplayType(ImageViewTouchBase.DisplayType.NONE);
                                        } else {
                                            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                                        }
                                        imageView.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        });
            } else {
                // Any URL that does not start with "http" is treated as a file path.
                File f = new File(photoEntity.photoURL);
                if (f.exists()) {
                    ZAImageLoader.getLoader().with(this).load(f).asBitmap()
                            .placeholder(new ColorDrawable(Color.parseColor("#00000000"))).error(R.drawable.photo_loading)
                            .into(new BitmapTarget() {
                        @Override
                        public void onLoadFailed(Exception e) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResourceReady(final Bitmap bitmap) {
                            progressBar.setVisibility(View.GONE);
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same aspect-ratio rule as the network branch.
                                    if (bitmap.getWidth() != 0 && imageView.getWidth() != 0
                                            && (float) bitmap.getHeight() / bitmap.getWidth()
                                            > ((float) imageView.getHeight()) / imageView.getWidth() + 0.2f) {
                                        imageView.setDisplayType(ImageViewTouchBase.DisplayType.NONE);
                                    } else {
                                        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                                    }
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    });
                } else {
                    // A missing file only hides the spinner; no error image is shown.
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void initData() {
        imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                // Closes the host activity with the same fade pair that
                // PhotoPreviewActivity.finish uses.
                activity.finish(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }
}
