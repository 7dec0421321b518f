/*
 * Loads images into ImageViews through ZAImageLoader, with gender-based or caller-given
 * placeholders. All loaders except loadImageDefault and loadImageWithFallback first call
 * isViewAlive, so no request starts for a null view or a finishing or destroyed Activity. Several
 * also skip the request when the url equals the view's R.id.imageTag tag. Only loadImageWithTarget
 * and the listener from createLoadListener write that tag, so the skip applies only to views those
 * paths have touched. The three get*Res helpers map gender 0, 1 and anything else to male, female
 * and default drawables.
 */
package com.dalvebex.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.manager.AccountManager;
import com.talreren.base.util.DensityUtils;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.base.IImageLoader;
import com.talreren.lib.image.loader.base.ImageLoaderListener;
import com.talreren.lib.image.loader.target.BitmapTarget;

public class ImageLoaderUtil {

    public static final String logTag = "ImageLoaderUtil";

    public static String getLogTag() {
        return logTag;
    }

    /**
     * A null url does nothing and leaves whatever image the view already shows.
     */
    public static void loadImage(ImageView imageView, String url) {
        if (!isViewAlive(imageView)) {
            return;
        }
        if (url != null && !url.equals(imageView.getTag(R.id.imageTag))) {
            ZAImageLoader.getLoader().with(imageView.getContext())
                    .load(url)
                    .into(imageView);
        }
    }

    public static void loadCircleImage(ImageView imageView, String url) {
        if (!isViewAlive(imageView)) {
            return;
        }
        if (url != null && !url.equals(imageView.getTag(R.id.imageTag))) {
            // Passes 4 dp converted to pixels into timeout, so the value scales with screen
            // density.
            ZAImageLoader.getLoader().with(imageView.getContext())
                    .load(url)
                    .fallback(2)
                    .timeout(DensityUtils.dp2px(imageView.getContext(), 4.0F))
                    .into(imageView);
        }
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String url, int defaultTag) {
        if (!isViewAlive(imageView)) {
            return;
        }
        // A null or empty url never reaches the loader; the placeholder for defaultTag is set
        // directly, so defaultTag 1 shows img_avatar_female.
        if (url == null || TextUtils.isEmpty(url)) {
            imageView.setImageResource(getAvatarPlaceholder(defaultTag));
            return;
        }

        if (!url.equals(imageView.getTag(R.id.imageTag))) {
            ZAImageLoader.getLoader().with(imageView.getContext())
                    .load(url)
                    .fallback(2)
                    .error(getAvatarPlaceholder(defaultTag))
                    .placeholder(getAvatarPlaceholder(defaultTag))
                    .into(imageView);
        }
    }

    public static void loadImageWithDefaultRes(ImageView imageView, String url, @DrawableRes int defaultResId) {
        if (!isViewAlive(imageView)) {
            return;
        }
        if (url != null && !url.equals(imageView.getTag(R.id.imageTag))) {
            ZAImageLoader.getLoader().with(imageView.getContext())
                    .load(url)
                    .error(defaultResId)
                    .placeholder(defaultResId)
                    .into(imageView);
        }
    }

    /**
     * Unlike loadImage, there is no url null check or tag check, so every call hands the url to
     * the loader, even a null one.
     */
    public static void loadRoundImage(ImageView imageView, String url, int placeHolderId) {
        if (!isViewAlive(imageView)) {
            return;
        }
        ZAImageLoader.getLoader().with(imageView.getContext())
                .load(url)
                .fallback(2)
                .timeout(DensityUtils.dp2px(imageView.getContext(), 4.0F))
                .error(getAvatarPlaceholder(placeHolderId))
                .placeholder(getAvatarPlaceholder(placeHolderId))
                .into(imageView);
    }

    /**
     * Skips isViewAlive and passes RadiusFlag false, so no radius is applied. defaultTag is used
     * directly as the fallback drawable id, not mapped through getAvatarPlaceholder.
     */
    public static void loadImageDefault(ImageView imageView, String url, int defaultTag) {
        loadImageWithFallback(imageView.getContext(), imageView, url, defaultTag,false);
    }

    public static void loadImageWithTarget(final ImageView imageView, final String url, final int gender) {
        if (!isViewAlive(imageView)) return;
        if (url != null && !url.equals(imageView.getTag(R.id.imageTag))) {
            // The tag is recorded before the request so the callbacks below can tell whether the
            // view has since been given another url.
            imageView.setTag(R.id.imageTag, url);
            // Shows the gender placeholder at once rather than leaving the view's previous image
            // up while loading.
            imageView.setImageResource(getAvatarPlaceholder(gender));
            ZAImageLoader.getLoader().with(imageView.getContext())
                    .load(url)
                    .fallback(2)
                    .timeout(DensityUtils.dp2px(imageView.getContext(), 10.0F))
                    .error(getAvatarPlaceholder(gender))
                    .placeholder(getAvatarPlaceholder(gender))
                    .into(new BitmapTarget() {
                        @Override
                        public void onLoadFailed(Exception e) {
                            // Acts only if the tag still equals this url, so a view rebound to
                            // another url keeps its newer request. Clearing the tag lets a later
                            // call with the same url retry instead of being skipped.
                            if (imageView != null && TextUtils.equals(url, (CharSequence) imageView.getTag(R.id.imageTag))) {
                                imageView.setTag(R.id.imageTag, null);
                                imageView.setImageResource(getAvatarPlaceholder(gender));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource) {
                            // The same tag check keeps a late bitmap for an older url off a view
                            // that now shows a different one.
                            if (imageView != null && TextUtils.equals(url, (CharSequence) imageView.getTag(R.id.imageTag))) {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
        }
    }

    public static void loadImageWithRadius(ImageView imageView, String url, final int gender, int radius) {
        if (!isViewAlive(imageView)) {
            return;
        }
        // radius goes into timeout unconverted, whereas loadRoundedImage converts its radius from
        // dp first.
        ZAImageLoader.getLoader().with(imageView.getContext())
                .load(url)
                .fallback(2)
                .timeout(radius)
                .error(getAvatarPlaceholder(gender))
                .placeholder(getAvatarPlaceholder(gender))
                .into(imageView);
    }

    public static void loadRoundedImage(ImageView imageView, String url, @DrawableRes int errorResId, int radius) {
        if (!isViewAlive(imageView)) {
            return;
        }
        ZAImageLoader.getLoader().with(imageView.getContext())
                .load(url)
                .error(errorResId)
                .placeholder(errorResId)
                .fallback(2)
                .timeout(DensityUtils.dp2px(imageView.getContext(), radius))
                .into(imageView);
    }


    public static void loadCenterCropImage(ImageView imageView, String url, int errorResId) {
        if (!isViewAlive(imageView)) {
            return;
        }
        if (url != null && !url.equals(imageView.getTag(R.id.imageTag))) {
            ZAImageLoader.getLoader().with(imageView.getContext())
                    .load(url)
                    .error(errorResId)
                    .placeholder(errorResId)
                    .asBitmap()
                    .into(imageView);
        }
    }

    public static void loadAvatar(ImageView imageView, String url) {
        if (!isViewAlive(imageView)) {
            return;
        }
        // TextUtils.isEmpty covers null too, so a missing url shows the default avatar without a
        // request; getAvatarRes(-1) falls to the else branch.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(getAvatarRes(-1));
            return;
        }

        if (!url.equals(imageView.getTag(R.id.imageTag))) {
            ZAImageLoader.getLoader().with(imageView.getContext())
                    .load(url)
                    .cacheOnDisk()
                    .asBitmap()
                    .error(getAvatarRes(-1))
                    .placeholder(getAvatarRes(-1))
                    .into(imageView);
        }
    }

    public static void loadAvatarForGender(ImageView imageView, String url, int gender) {
        if (!isViewAlive(imageView)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(getAvatarRes(gender));
            return;
        }
        // There is no tag check here, so repeated calls with the same url each hand it to the
        // loader again.
        ZAImageLoader.getLoader().with(imageView.getContext())
                .load(url)
                .cacheOnDisk()
                .asBitmap()
                .error(getAvatarRes(gender))
                .placeholder(getAvatarRes(gender))
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Gender 0 and 1 pick the male and female circle drawables; any other value, such as -1, gets
     * default_circle_avatar.
     */
    public static int getCircleAvatarRes(int gender) {
        if (gender == 0) {
            return R.drawable.small_avatar_male_circle;
        } else if (gender == 1) {
            return R.drawable.small_avatar_female_circle;
        } else {
            return R.drawable.default_circle_avatar;
        }
    }

    public static void loadCircleAvatar(ImageView imageView, String url, int gender) {
        if (!isViewAlive(imageView)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(getCircleAvatarRes(gender));
            return;
        }
        ZAImageLoader.getLoader().with(imageView.getContext())
                .load(url)
                .cacheOnDisk()
                .asBitmap()
                .error(getCircleAvatarRes(gender))
                .placeholder(getCircleAvatarRes(gender))
                .into(imageView);
    }

    /**
     * Calls ZAImageLoader.resume with the application context rather than a view or Activity
     * context.
     */
    public static void initImageLoader() {
        ZAImageLoader.resume(BaseApplication.getAppContext());
    }

    public static int getAvatarRes(int gender) {
        if (gender == 0) {
            return R.drawable.img_avatar_male_circle;
        } else if (gender == 1) {
            return R.drawable.img_avatar_female_circle;
        } else {
            return R.drawable.default_circle_avatar;
        }
    }


    public static void loadResourceAvatar(ImageView imageView, int resourceId) {
        if (!isViewAlive(imageView)) {
            return;
        }
        // resourceId goes to quality(), and no url is loaded. The error and placeholder drawables
        // follow the gender held by AccountManager, read at the time of the call.
        ZAImageLoader.getLoader().with(imageView.getContext())
                .quality(resourceId)
                .cacheOnDisk()
                .asBitmap()
                .error(getAvatarRes(AccountManager.getInstance().getGender()))
                .placeholder(getAvatarRes(AccountManager.getInstance().getGender()))
                .into(imageView);
    }


    public static void loadBanner(ImageView imageView, String url, int radius, boolean isInsideCrop) {
        if (!isViewAlive(imageView)) return;
        if (url != null && !url.equals(imageView.getTag(R.id.imageTag))) {
            // FIT_CENTER is set before loading. The listener switches to FIT_XY only on success,
            // so a failed load keeps the centered scale type.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            IImageLoader imageLoader = ZAImageLoader.getLoader()
                    .with(imageView.getContext())
                    .load(url);
            // Error and placeholder drawables are configured only when isInsideCrop is true;
            // otherwise none are set here.
            if (isInsideCrop) {
                imageLoader.errorRes(3)
                        .error(R.drawable.banner_loading_small)
                        .placeholder(R.drawable.banner_loading_small);
            }
            // radius is passed raw to timeout. The listener records the url in the tag on success,
            // so a later loadBanner call with the same url is skipped.
            imageLoader.timeout(radius)
                    .listener(createLoadListener(imageView, url, true))
                    .into(imageView);
        }
    }

    /**
     * The listener writes url into R.id.imageTag only on success, which enables the callers' skip
     * checks. A failure leaves the tag alone, so the same url can be requested again. With
     * isCenterCrop true, the scale type becomes FIT_XY after success.
     */
    public static ImageLoaderListener createLoadListener(final ImageView imageView, final String url, final boolean isCenterCrop) {
        return new ImageLoaderListener() {

            @Override
            public void onLoadFailed(Exception e) {
                // Only a non-null exception with a non-empty message is passed to
                // DebugUtils.logMessage.
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    DebugUtils.logMessage(getLogTag(), e.getMessage());
                }
            }

            @Override
            public void onLoadSuccess() {
                imageView.setTag(R.id.imageTag, url);
                if (isCenterCrop) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        };
    }

    /**
     * 加载失败可以填充设置的占位图片
     */
    public static void loadImageWithFallback(Context context, final ImageView imageView, String url, final int fallBackRes, boolean RadiusFlag) {
        // Checks neither isViewAlive nor the tag. The context is taken as a separate argument, and
        // imageView is captured for the callbacks.
        IImageLoader loader = ZAImageLoader.getLoader().with(context)
                .load(url);
        // RadiusFlag true applies radius 10; false applies none.
        if (RadiusFlag) {
            loader.radius(10);
        }
        loader.into(new BitmapTarget() {
            @Override
            public void onLoadFailed(Exception e) {
                imageView.setImageResource(fallBackRes);
            }

            @Override
            public void onResourceReady(Bitmap resource) {
                // A null bitmap is treated like a failure and shows fallBackRes.
                if (resource != null) {
                    imageView.setImageBitmap(resource);
                } else {
                    imageView.setImageResource(fallBackRes);
                }
            }
        });
    }


    /**
     * 支持指定默认图片的加载，请谨慎使用，图片不符合会被自动拉伸到对应size，影响体验
     */
    public static void loadImageWithPadding(ImageView imageView, String url, int errorResId, int left, int top, int right, int bottom) {

        if (!isViewAlive(imageView)) {
            return;
        }
        if (url != null && !url.equals(imageView.getTag(R.id.imageTag))) {
            Context context = imageView.getContext();
            // Paddings are given in dp and converted to pixels with the view's context before they
            // reach setPadding on the loader.
            int leftPadding = DensityUtils.dp2px(context, left);
            int topPadding = DensityUtils.dp2px(context, top);
            int rightPadding = DensityUtils.dp2px(context, right);
            int bottomPadding = DensityUtils.dp2px(context, bottom);
            // FIT_CENTER is set up front; the listener from createLoadListener switches it to
            // FIT_XY once the load succeeds.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ZAImageLoader.getLoader().with(imageView.getContext())
                    .load(url)
                    .cacheOnDisk()
                    .setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
                    .errorRes(3)
                    .error(errorResId)
                    .placeholder(errorResId)
                    .listener(createLoadListener(imageView, url, true))
                    .into(imageView);
        }
    }

    /**
     * 支持指定默认图片，设置CenterCrop, fitcenter等模式的加载，请谨慎使用，图片不符合会被自动拉伸到对应size，影响体验
     * 默认直接拉伸
     *
     * @param scaleType  指定imageView展示图片模式
     */
    public static void loadImageWithPaddingAndScale(ImageView imageView, String url, int errorResId, int left, int top, int right, int bottom, ImageView.ScaleType scaleType) {

        if (!isViewAlive(imageView)) {
            return;
        }
        if (url != null && !url.equals(imageView.getTag(R.id.imageTag))) {
            Context context = imageView.getContext();
            int leftPadding = DensityUtils.dp2px(context, left);
            int topPadding = DensityUtils.dp2px(context, top);
            int rightPadding = DensityUtils.dp2px(context, right);
            int bottomPadding = DensityUtils.dp2px(context, bottom);
            // The given scaleType holds only until success: createLoadListener is built with
            // isCenterCrop true, so a successful load switches the view to FIT_XY.
            imageView.setScaleType(scaleType);
            ZAImageLoader.getLoader().with(imageView.getContext())
                    .load(url)
                    .cacheOnDisk()
                    .setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
                    .errorRes(3)
                    .error(errorResId)
                    .placeholder(errorResId)
                    .listener(createLoadListener(imageView, url, true))
                    .into(imageView);
        }
    }

    /**
     * Uses the same mapping as getAvatarRes (0, 1, anything else), but returns img_avatar_male,
     * img_avatar_female and default_avatar.
     */
    public static int getAvatarPlaceholder(int gender) {
        if (gender == 0) {
            return R.drawable.img_avatar_male;
        } else if (gender == 1) {
            return R.drawable.img_avatar_female;
        } else {
            return R.drawable.default_avatar;
        }
    }

    /**
     * Returns false for a null view, a null context, or a context that is itself an Activity that
     * is finishing or destroyed. Any non-Activity context, such as the application context,
     * passes.
     */
    public static boolean isViewAlive(View view) {
        return !(view == null || view.getContext() == null ||
                view.getContext() instanceof Activity && ((Activity) view.getContext()).isFinishing()
                || view.getContext() instanceof Activity
                        && ((Activity) view.getContext()).isDestroyed());
    }

}
