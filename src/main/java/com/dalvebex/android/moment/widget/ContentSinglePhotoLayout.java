/*
 * Shows the first photo of a moment as one image view whose size comes from the photo's reported
 * width and height. bindContent picks the photo and decides between a loadable image and a
 * placeholder for a missing local file. It then calls setSizeOrDefault, which calls applySize,
 * which stores mMeasuredWidth and mMeasuredHeight, and onMeasure forces the view to exactly that
 * size. Clicking opens a photo preview holding only that photo's URL.
 */
package com.dalvebex.android.moment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.event.ZAEvent;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.entity.MomentContentEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.utils.ContentMediaLayoutShowUtils;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.lib.image.loader.ZAImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContentSinglePhotoLayout extends AppCompatImageView implements IMomentsContentLayout, View.OnClickListener {

    public MomentContentEntity mContentEntity;
    public int mMeasuredWidth;
    public int mMeasuredHeight;

    public ContentSinglePhotoLayout(@NonNull Context context) {
        this(context, null);
    }

    public ContentSinglePhotoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentSinglePhotoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        setFocusable(false);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void bindContent(MomentFullEntity entity) {
        // Only the first entry is shown; any further photos in the list are ignored by this view.
        List<MomentContentEntity> photoContents = entity.photos;
        if (CollectionUtils.isEmpty(photoContents)) {
            setVisibility(GONE);
            // Cleared so onClick ignores taps while the view is hidden.
            mContentEntity = null;
        } else {
            setVisibility(VISIBLE);
            mContentEntity = photoContents.get(0);
            // A URL starting with "/" is treated as a local file path and is shown only if that
            // file exists; any other URL is treated as remote and always loaded.
            if (!mContentEntity.photoURL.startsWith("/") || new File(mContentEntity.photoURL).exists()) {
                ViewsUtil.setThrottledClickListener(this, this);
                //显示大小
                setSizeOrDefault(mContentEntity.width, mContentEntity.height);
                // The fields are still 0 only when no applySize call has ever stored a valid size,
                // so the image is hidden rather than loaded into a zero-sized view.
                if (mMeasuredWidth == 0 || mMeasuredHeight == 0) {
                    setVisibility(GONE);
                    return;
                }

                // If ImageLoaderUtil.isViewAlive reports false, no request is made and the view
                // keeps its current drawable.
                if (ImageLoaderUtil.isViewAlive(this)) {
                    if (mContentEntity.photoURL.startsWith("/")) {
                        File url = new File(mContentEntity.photoURL);
                        // Local files are loaded as they are, with no resize, placeholder or
                        // rounding.
                        ZAImageLoader.getLoader().withApplicationContext().load(url).into(this);
                    } else {
                        // The remote URL is rewritten by cropCenter to the box size, and the
                        // request is resized to the same size with 4dp rounded corners.
                        String cropCenterPhotoUrl = PhotoUrlUtils.cropCenter(mContentEntity.photoURL, mMeasuredWidth, mMeasuredHeight);
                        ZAImageLoader.getLoader().with(getContext())
                                .load(cropCenterPhotoUrl)
                                .resize(mMeasuredWidth, mMeasuredHeight)
                                .placeholder(R.drawable.default_img)
                                .error(R.drawable.default_img)
                                .dontAnimate()
                                .roundedCorners(DensityUtils.dp2px(getContext(), 4.f))
                                .into(this);
                    }
                }

            } else {
                // Missing local file: the default image is shown and clicks are disabled by
                // passing a null listener.
                setImageResource(R.drawable.default_img);
                ViewsUtil.setThrottledClickListener(this, null);
                // The box is sized as a square from the larger side, e.g. 300x200 is passed to
                // getShowSize as 300x300.
                setSizeOrDefault(Math.max(mContentEntity.width, mContentEntity.height), Math.max(mContentEntity.width, mContentEntity.height));
            }
        }
    }

    @Override
    public View getLayoutView() {
        return this;
    }

    /**
     * Ignores the content listener; taps are handled by onClick through the throttled listener set
     * in bindContent.
     */
    @Override
    public void setOnClickListener(OnContentClickListener listener) {
        // do nothing
    }

    @Override
    public void setSource(int source) {
        // 来源
    }

    @Override
    public void onClick(View view) {
        // 点击单张图
        if (mContentEntity == null) {
            return;
        }
        ZAEvent.post(new Events.ClickPhoto());
        List<String> photos = new ArrayList<>();
        photos.add(mContentEntity.photoURL);
        // Preview opens at index 0 of a one-element list.
        ActivitySwitchUtils.openPhotoPreviewStrings(0,photos);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored and the stored size is forced, so the view
        // measures 0x0 until applySize has stored a size.
        int mWidthSize = MeasureSpec.makeMeasureSpec(mMeasuredWidth, MeasureSpec.EXACTLY);
        int mHeightSize = MeasureSpec.makeMeasureSpec(mMeasuredHeight, MeasureSpec.EXACTLY);
        super.onMeasure(mWidthSize, mHeightSize);
    }

    /**
     * 设置显示尺寸
     */
    public final void setSizeOrDefault(int width, int height) {
        // If either side is non-positive, a 171dp square is used instead, e.g. width 0 and height
        // 500 become 171dp x 171dp.
        if (width > 0 && height > 0) {
            applySize(width, height);
        } else {
            // 默认尺寸
            int defaultSize = DensityUtils.dp2px(getContext(), 171f);
            applySize(defaultSize, defaultSize);
        }
    }

    /**
     * 设置显示尺寸
     */
    public final void applySize(int imageWidth, int imageHeight) {
        int[] layoutSize = ContentMediaLayoutShowUtils.getShowSize(getContext(), imageWidth, imageHeight);
        // A null array, an array of the wrong length or a non-positive side hides the view and
        // leaves the previously stored size unchanged.
        if (null == layoutSize || layoutSize.length != 2 || layoutSize[0] <= 0||layoutSize[1] <= 0) {
            // 非法宽高,不显示
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mMeasuredWidth = layoutSize[0];
        mMeasuredHeight = layoutSize[1];
        // invalidate() does not request layout, and onMeasure forces the stored size, so a layout
        // is requested too for a view already laid out at another size.
        invalidate();
        requestLayout();
    }
}
