/*
 * Builds and starts Glide image requests through a fluent IImageLoader API. Each builder method
 * records one setting in an ImageLoaderOptions.Builder. An into(...) call builds those options,
 * resolves a usable Context in buildRequest and turns the options into a Glide RequestBuilder in
 * applyOptions. Several methods write option fields whose names differ from the method's own, and
 * applyOptions gives those fields their effect, for example errorResId 6 becomes circleCrop. The
 * options builder, the transformations list and the application-context flag are all instance
 * state, so settings accumulate on one loader and nothing here resets them after into(...).
 */
package com.talreren.lib.image.loader.integration.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talreren.lib.image.loader.ImageLoaderOptions;
import com.talreren.lib.image.loader.base.IImageLoader;
import com.talreren.lib.image.loader.base.ImageLoaderListener;
import com.talreren.lib.image.loader.base.ImageLoaderWithInfoListener;
import com.talreren.lib.image.loader.target.BitmapTarget;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideImageLoader implements IImageLoader {
    /**
     * Set only by withApplicationContext and read in buildRequest after the context is resolved.
     * It belongs to the loader rather than to the built options.
     */
    private boolean applicationContext;
    public static final String TAG = "GlideImageLoader";

    /**
     * Filled during applyOptions by the blur, crop-code and corner settings, then applied as one
     * transform at its end. Nothing in the class clears it, so building twice on one loader
     * carries the earlier entries into the second request.
     */
    public ArrayList<Transformation<Bitmap>> transformations = new ArrayList<>();

    /**
     * Every builder method writes here, and each into(...) calls build() on it to get the
     * ImageLoaderOptions passed to buildRequest.
     */
    public ImageLoaderOptions.Builder options = new ImageLoaderOptions.Builder();

    public static String getTag() {
        return TAG;
    }

    @Deprecated
    @Override
    public IImageLoader errorRes( int quality) {
        options.setQuality(quality);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public IImageLoader dontAnimate() {
        // With crossFade off, applyOptions skips the DrawableTransitionOptions crossFade
        // transition.
        options.setCrossFade(false);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public IImageLoader quality(int placeholderResId) {
        // Stored as placeholderResId, which applyOptions loads as the main image resource when no
        // image Uri or string tag is set and the id is positive.
        options.setPlaceholderResId(placeholderResId);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public IImageLoader circleCrop() {
        // errorResId 6 is the code applyOptions turns into circleCrop(). centerCrop, cacheOnDisk
        // and fallback write the same field, so the last of these calls wins.
        options.setErrorResId(6);
        return this;
    }

    @Override
    public IImageLoader centerCrop() {
        options.setErrorResId(5);
        return this;
    }

    @Override
    public IImageLoader fallback( int fallbackResourceId) {
        // applyOptions turns any positive id other than 5 or 6 into a CropTransform(context, id)
        // entry in transformations. The values 5 and 6 select centerCrop and circleCrop instead.
        options.setErrorResId(fallbackResourceId);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public GlideImageLoader error(int fallbackResId) {
        // applyOptions passes a positive fallbackResId to the request's error(int). Only when it
        // is zero or negative does applyOptions use the placeholder drawable instead.
        options.setFallbackResId(fallbackResId);
        return this;
    }


    @SuppressLint("CheckResult")
    @Override
    public IImageLoader cacheOnDisk() {
        // Writes the same code 5 as centerCrop, which applyOptions turns into centerCrop(). Disk
        // caching is set to DiskCacheStrategy.ALL for every request regardless of this call.
        options.setErrorResId(5);
        return this;
    }



    /**
     * Decides whether a request may start for this context. A null context fails and an
     * Application passes. Any other context must unwrap to an Activity that is still alive.
     * buildRequest returns null when this check fails, and into(...) then does nothing.
     */
    public final boolean isContextValid( Context context) {
        if (context == null) {
            return false;
        }

        // ApplicationContext
        if (context instanceof Application) {
            return true;
        }

        Activity activity = getActivity(context);
        if (activity == null) {
            return false;
        }

        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices any Activity
        // passes. From API 17 on, a destroyed or finishing Activity fails.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it finds an Activity, and
     * returns null for a chain ending in any other kind of context. For example, a
     * ContextThemeWrapper around an Activity returns that Activity after one step.
     */
    public final Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }


    @Deprecated
    @Override
    public IImageLoader fitCenter() {
        options.enableSkipMemoryCache();
        return this;
    }


    @Override
    public GlideImageLoader timeout(int timeout) {
        // Writes crop type 1 with a uniform RoundCornerRadius, the same settings roundCorner(int)
        // writes, so applyOptions uses the argument as a corner radius in pixels.
        options.setCropType(1);
        options.setCornerRadius(new ImageLoaderOptions.RoundCornerRadius(timeout));
        return this;
    }

    @Override
    public GlideImageLoader radius( int scalePercent) {
        // Stored as a Blur. applyOptions adds a BlurTransformation built from the Blur's radius
        // and its scale cast to int.
        options.setBlur(new ImageLoaderOptions.Blur(scalePercent));
        return this;
    }

    @Override
    public IImageLoader with( Context context) {
        // When buildRequest resolves a context, the options context takes priority over both the
        // fragment's context and the image view's context.
        options.setContext(context);
        return this;
    }

    /** Loads through the application context of the target view, so the load outlives its Activity. */
    @Override
    public IImageLoader withApplicationContext() {
        // buildRequest replaces whatever context it resolved with that context's
        // getApplicationContext(). isContextValid lets an Application through without the Activity
        // checks. The flag stays set for every later build on this loader.
        applicationContext = true;
        return this;
    }

    @Override
    public IImageLoader resize(int width, int height) {
        return override(width, height);
    }

    /** Rounds all four corners by radius px (the crop and corner options that timeout(int) sets). */
    @Override
    public IImageLoader roundCorner(int radius) {
        // Crop type 1 makes applyOptions read the four corner radii and add a
        // RoundedCornersTransformation. asBitmap's crop type 2 would replace this setting.
        options.setCropType(1);
        options.setCornerRadius(new ImageLoaderOptions.RoundCornerRadius(radius));
        return this;
    }

    @Override
    public IImageLoader roundedCorners(int radius) {
        return roundCorner(radius);
    }

    @Override
    public IImageLoader with(Activity context) {
        options.setContext(context);
        return this;
    }

    @Override
    public IImageLoader with(Fragment context) {
        // The fragment is stored apart from the context. buildRequest takes the fragment's context
        // only when no context was set, but it always builds the RequestManager from the fragment
        // when one is present, so the request follows the fragment's lifecycle.
        options.setFragment(context);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public IImageLoader load( String uri) {
        // A null uri is replaced by an empty string so the startsWith check cannot throw. That
        // string has no leading slash, so it is stored as the tag.
        if (uri == null) {
            uri = "";
        }

        // A leading slash is taken as an absolute local path and routed to load(File). For
        // example, "/sdcard/a.jpg" sets the file, while "photo/a.jpg" becomes the tag.
        if (uri.startsWith("/")) {
            load(new File(uri));
        } else {
            options.setTag(uri);
        }

        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public IImageLoader load( File file) {
        // The file is the lowest-priority source in applyOptions. It is loaded only when no image
        // Uri, no tag and no positive placeholderResId is set.
        options.setFile(file);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public IImageLoader load(Uri resourceId) {
        // The image Uri is the highest-priority source in applyOptions and wins over any tag,
        // resource id or file also set on this loader.
        options.setImageUri(resourceId);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public IImageLoader thumbnail(float sizeMultiplier) {
        // A ratio above 0 becomes Glide's thumbnail(sizeMultiplier), which loads a scaled-down
        // copy first. A ratio of 0 or less is ignored.
        options.setRatio(sizeMultiplier);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public GlideImageLoader placeholder(Drawable placeholderDrawable) {
        // applyOptions uses this drawable only when error(int) has not set a positive
        // fallbackResId.
        options.setPlaceholder(placeholderDrawable);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public GlideImageLoader placeholder( int resourceId) {
        // Stored as loadingResId, which applyOptions sets as the placeholder. When it is not
        // positive, applyOptions applies the options' error drawable as the error image instead.
        options.setLoadingResId(resourceId);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public GlideImageLoader listener( ImageLoaderListener loadListener) {
        // The RequestListener installed in applyOptions calls this listener: onLoadSuccess on
        // success, and onLoadFailed with the GlideException on failure.
        options.setLoadListener(loadListener);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public GlideImageLoader override( int width, int height) {
        // applyOptions applies the size only when both sides are positive or both are
        // Integer.MIN_VALUE. For example, 200 x 0 is skipped and Glide sizes the image from the
        // target.
        options.setSize(width, height);
        return this;
    }


    @SuppressLint("CheckResult")
    @Override
    public GlideImageLoader asBitmap() {
        // applyOptions turns crop type 2 into fitCenter(). It replaces any crop type 1 set
        // earlier, so corner rounding from roundCorner or setPadding is then skipped.
        options.setCropType(2);
        return this;
    }

    @Override
    public IImageLoader setPadding( int topLeft, int bottomLeft,  int topRight,  int bottomRight) {
        // Passes the values to RoundCornerRadius in the order topLeft, topRight, bottomRight,
        // bottomLeft, which differs from this method's parameter order.
        options.setCropType(1);
        options.setCornerRadius(new ImageLoaderOptions.RoundCornerRadius(topLeft, topRight, bottomRight, bottomLeft));
        return this;
    }

    @Override
    public void into( ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Recording the view lets buildRequest fall back to the view's context when neither a
        // context nor a fragment context is available.
        options.setImageView(imageView);
        RequestBuilder<Drawable> mRequestBuilder = buildRequest(options.build());
        // buildRequest returns null for an invalid context or when applyOptions finds no source.
        // In that case the load is skipped and no callback fires.
        if (mRequestBuilder != null) {
            mRequestBuilder.into(imageView);
        }
    }

    @Override
    public void into( BitmapTarget target) {
        if (target == null) {
            return;
        }
        // No image view is recorded here, so the context must come from with(...) or the fragment.
        // The exception is an image view left in the options by an earlier into(ImageView) on this
        // loader.
        RequestBuilder<Drawable> mRequestBuilder = buildRequest(options.build());
        if (mRequestBuilder != null) {
            mRequestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Only BitmapDrawable results reach the target. Other drawables, such as a
                    // GifDrawable, produce no callback at all.
                    if (resource instanceof BitmapDrawable) {
                        target.onResourceReady(((BitmapDrawable) resource).getBitmap());
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // Glide's error drawable is dropped, and the target gets a generic Exception
                    // without the underlying cause.
                    target.onLoadFailed(new Exception("load failed"));
                }
            });
        }
    }

    @Override
    public void into( SimpleBitmapTarget target) {
        if (target == null) {
            return;
        }
        RequestBuilder<Drawable> mRequestBuilder = buildRequest(options.build());
        if (mRequestBuilder != null) {
            mRequestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource instanceof BitmapDrawable) {
                        target.onResourceReady(((BitmapDrawable) resource).getBitmap());
                    }
                }

                // Unlike into(BitmapTarget), failures are not forwarded, so a SimpleBitmapTarget
                // hears only about successful BitmapDrawable loads.
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                }
            });
        }
    }

    /**
     * Resolves the context from the options context, then the fragment's context, then the image
     * view's context. It optionally swaps that context for the application context and validates
     * it, returning null when validation fails. Example: with only with(fragment) and into(view),
     * the fragment's context is used and Glide.with(fragment) supplies the RequestManager.
     */
    public final RequestBuilder<Drawable> buildRequest( ImageLoaderOptions loaderOptions) {
        Context context = loaderOptions.getContext();
        Fragment fragment = loaderOptions.getFragment();
        if (context == null) {
            context = fragment != null ? fragment.getContext() : null;
            if (context == null && loaderOptions.getImageView() != null) {
                context = loaderOptions.getImageView().getContext();
            }
        }
        if (applicationContext && context != null) {
            context = context.getApplicationContext();
        }
        if (!isContextValid(context)) {
            return null;
        }
        RequestManager requestManager;
        if (fragment != null) {
            requestManager = Glide.with(fragment);
        } else {
            requestManager = Glide.with(context);
        }
        return applyOptions(context, loaderOptions, requestManager);
    }

    /**
     * Maps the options onto a Glide request in fixed steps: the source model, disk cache, error
     * request, thumbnail, cross-fade, placeholder and error images, size, transformations and
     * listener. It returns null only when no source is set.
     */
    public final RequestBuilder<Drawable> applyOptions(Context context, ImageLoaderOptions loaderOptions, RequestManager requestManager) {
        RequestBuilder requestBuilder;
        Uri uri = loaderOptions.getImageUri();
        // Sources are checked in priority order: image Uri, string tag, positive placeholderResId,
        // then file. Only the first one present is loaded.
        if (uri != null){
            requestBuilder = requestManager.load(uri);
        }else {
            String imageUrl = loaderOptions.getTag();
            if (imageUrl != null) {
                requestBuilder = requestManager.load(imageUrl);
            } else {
                int resourceId = loaderOptions.getPlaceholderResId();
                if (resourceId > 0) {
                    requestBuilder = requestManager.load(resourceId);
                } else {
                    File file = loaderOptions.getFile();
                    if (file == null) {
                        //不能为空状态图片、本地图片 和  网络图片
                        return null;
                    } else {
                        requestBuilder = requestManager.load(file);
                    }
                }
            }
        }

        // Every request caches both the original and the transformed data on disk.
        requestBuilder = (RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);

        // Sets up a second full request that runs when the main one fails, chosen by priority:
        // Uri, then positive shape type, then URL string. It is built with Glide.with(context),
        // not the fragment's RequestManager.
        Uri thumbnailUri = loaderOptions.getUri();
        if (thumbnailUri != null) {
            requestBuilder = requestBuilder.error(Glide.with(context).load(thumbnailUri));
        } else {
            int shapeId = loaderOptions.getShapeType();
            if (shapeId > 0) {
                requestBuilder = requestBuilder.error(Glide.with(context).load(shapeId));
            } else {
                String thumbnailUrl = loaderOptions.getUrl();
                if (thumbnailUrl != null) {
                    requestBuilder = requestBuilder.error(Glide.with(context).load(thumbnailUrl));
                }
            }
        }

        //缩略图 比例
        float ratio = loaderOptions.getRatio();
        if (ratio > 0) {
            requestBuilder = requestBuilder.thumbnail(ratio);
        }

        //动画
        if (loaderOptions.isCrossFade()) {
            requestBuilder = requestBuilder.transition(new DrawableTransitionOptions().crossFade());
        }

        // error(int) and placeholder(Drawable) are alternatives here. A positive fallbackResId
        // means a drawable set through placeholder(Drawable) is not applied.
        int fallbackResId = loaderOptions.getFallbackResId();
        if (fallbackResId > 0) {
            requestBuilder = (RequestBuilder) requestBuilder.error(fallbackResId);
        } else {
            Drawable placeholder = loaderOptions.getPlaceholder();
            if (placeholder != null) {
                requestBuilder = (RequestBuilder) requestBuilder.placeholder(placeholder);
            }
        }

        //加载状态图片
        int loaderResId = loaderOptions.getLoadingResId();
        // Likewise, a positive loadingResId becomes the placeholder and the options' error
        // drawable is skipped. This placeholder call comes after the one above, so it is the later
        // setting on the builder.
        if (loaderResId > 0) {
            requestBuilder = (RequestBuilder) requestBuilder.placeholder(loaderResId);
        } else {
            Drawable drawable = loaderOptions.getErrorDrawable();
            if (drawable != null) {
                requestBuilder = (RequestBuilder) requestBuilder.error(drawable);
            }
        }

        //裁剪宽高
        int width = loaderOptions.getWidth();
        int height = loaderOptions.getHeight();
        // Integer.MIN_VALUE on both sides is Glide's Target.SIZE_ORIGINAL and asks for the full
        // source size. Mixed cases such as 300 x Integer.MIN_VALUE are not applied.
        if ((width > 0 && height > 0) || (width == Integer.MIN_VALUE && height == Integer.MIN_VALUE)) {
            requestBuilder = (RequestBuilder) requestBuilder.override(width, height);
        }

        //高斯模糊
        ImageLoaderOptions.Blur blur = loaderOptions.getBlur();
        if (blur != null) {
            // Blur is added to the list first, so under MultiTransformation it runs before the
            // crop and corner transformations.
            transformations.add(new BlurTransformation(blur.radius, (int) blur.scale));
        }

        //转换
        int errorCropType = loaderOptions.getErrorResId();
        // The codes come from circleCrop (6), centerCrop and cacheOnDisk (5), and fallback (any
        // other positive id). A value of 0 or less means no crop.
        if (errorCropType > 0) {
            switch (errorCropType) {
                case 6:
                    requestBuilder = (RequestBuilder) requestBuilder.circleCrop();
                    break;
                case 5:
                    requestBuilder = (RequestBuilder) requestBuilder.centerCrop();
                    break;
                default:
                    CropTransform transformation = new CropTransform(context, errorCropType);
                    transformations.add(transformation);
                    break;
            }
        }
        int cropType = loaderOptions.getCropType();
        if (cropType == 2) {
            requestBuilder = (RequestBuilder) requestBuilder.fitCenter();
        } else if (cropType == 1) {
            ImageLoaderOptions.RoundCornerRadius roundRadius = loaderOptions.getCornerRadius();
            if (roundRadius != null) {
                int radius;
                int margin = 0;
                int topLeft = roundRadius.getTopLeft();
                int topRight = roundRadius.getTopRight();
                int bottomRight = roundRadius.getBottomRight();
                int bottomLeft = roundRadius.getBottomLeft();

                boolean isExistTopLeft = topLeft > 0 ? true : false;
                boolean isExistTopRight = topRight > 0 ? true : false;
                boolean isExistBottomRight = bottomRight > 0 ? true : false;
                boolean isExistBottomLeft = bottomLeft > 0 ? true : false;

                RoundedCornersTransformation.CornerType cornerType;
                // Each branch picks one CornerType and a single radius, and the checks run in this
                // order. With top-left, top-right and bottom-left positive but bottom-right zero,
                // TOP matches and bottom-left is dropped. When all four corners are positive, ALL
                // takes topLeft even if the others differ: 8, 4, 4, 4 gives 8 on every corner.
                if (isExistTopLeft && isExistTopRight && isExistBottomRight && isExistBottomLeft) {
                    cornerType = RoundedCornersTransformation.CornerType.ALL;
                    radius = topLeft;
                } else if (isExistTopLeft && isExistBottomRight) {
                    cornerType = RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_LEFT;
                    radius = topLeft;
                } else if (isExistTopLeft && isExistTopRight) {
                    cornerType = RoundedCornersTransformation.CornerType.TOP;
                    radius = topLeft;
                } else if (isExistBottomRight && isExistBottomLeft) {
                    cornerType = RoundedCornersTransformation.CornerType.BOTTOM;
                    radius = bottomRight;
                } else if (isExistTopRight && isExistBottomLeft) {
                    cornerType = RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_RIGHT;
                    radius = bottomLeft;
                } else if (isExistTopLeft) {
                    cornerType = RoundedCornersTransformation.CornerType.TOP_LEFT;
                    radius = topLeft;
                } else if (isExistBottomRight) {
                    cornerType = RoundedCornersTransformation.CornerType.BOTTOM_RIGHT;
                    radius = bottomRight;
                } else if (isExistTopRight) {
                    cornerType = RoundedCornersTransformation.CornerType.TOP_RIGHT;
                    radius = topRight;
                } else if (isExistBottomLeft) {
                    cornerType = RoundedCornersTransformation.CornerType.BOTTOM_LEFT;
                    radius = bottomLeft;
                } else {
                    // When no corner is positive, an ALL transformation is still added, using
                    // topRight's value of 0 or less.
                    cornerType = RoundedCornersTransformation.CornerType.ALL;
                    radius = topRight;
                }
                // The margin is always 0 here, so the rounded image is not inset.
                RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(radius, margin, cornerType);
                transformations.add(roundedCornersTransformation);
            }
        }

        //加载监听
        requestBuilder = requestBuilder.listener(new RequestListener<Drawable>() {
            // Both callbacks return false, which lets Glide continue its normal handling, so the
            // target still shows the error image or the loaded result.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The GlideException may be null, and both listener types are told of the failure
                // independently.
                ImageLoaderListener loadListener = loaderOptions.getLoadListener();
                if (loadListener != null) {
                    loadListener.onLoadFailed(e);
                }
                ImageLoaderWithInfoListener loaderListener = loaderOptions.getLoadWithInfoListener();
                if (loaderListener != null) {
                    loaderListener.onLoadFailed(e);
                }
                getTag();
                String threadName = Thread.currentThread().toString();
                String message = "onException: "+threadName;
                return false;
            }

            @Override
            public boolean onResourceReady( Drawable resource, Object model,
                                            Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                ImageLoaderListener loadListener = loaderOptions.getLoadListener();
                if (loadListener != null) {
                    loadListener.onLoadSuccess();
                }

                // The sizes stay 0 when the resource is null. getIntrinsicWidth and
                // getIntrinsicHeight return -1 for a drawable with no intrinsic size.
                int resourceWidth = 0;
                int resourceHeight = 0;
                ImageLoaderWithInfoListener loaderListener = loaderOptions.getLoadWithInfoListener();
                if (loaderListener != null) {
                    if (resource != null) {
                        resourceWidth = resource.getIntrinsicWidth();
                        resourceHeight = resource.getIntrinsicHeight();
                    }
                    ImageLoaderWithInfoListener.ImageInfo info = new ImageLoaderWithInfoListener.ImageInfo(resourceWidth, resourceHeight);
                    loaderListener.onImageInfoReady(info);
                }

                // The loop count comes from the options' timeout. Any value above -2 is applied to
                // GIF and WebP animations, so -1 (Glide's LOOP_FOREVER) and 0 (LOOP_INTRINSIC)
                // pass through. A value of -2 or below leaves the animation's own count.
                int timeout = loaderOptions.getTimeout();
                if (timeout > -2) {
                    if (resource instanceof GifDrawable) {
                        ((GifDrawable) resource).setLoopCount(timeout);
                    } else if (resource instanceof WebpDrawable) {
                        ((WebpDrawable) resource).setLoopCount(timeout);
                    }
                }
                getTag();
                String message = "onResourceReady width:"+resourceWidth+" height:"+resourceHeight+"  "+Thread.currentThread().toString();
                return false;
            }
        });

        //变换
        try {
            int transformSize = transformations.size();
            // A single transformation is applied directly, and two or more are chained in list
            // order through MultiTransformation. An empty list leaves the builder untransformed.
            if (transformSize == 1) {
                requestBuilder = (RequestBuilder) requestBuilder.transform(transformations.get(0));
            } else if (transformSize > 1) {
                requestBuilder = (RequestBuilder) requestBuilder.transform(new MultiTransformation<>(transformations));
            }
        } catch (Exception e) {
            // If transform throws, the stack trace is printed and the request goes ahead without
            // the collected transformations.
            e.printStackTrace();
        }

        return requestBuilder;
    }
}
