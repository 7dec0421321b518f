/*
 * Shows a short video's cover image with a play icon, sized from the video's reported dimensions.
 * bindContent resolves the video through getVideoUrl, which returns the local videoPath when that
 * file exists and videoName otherwise. It then sizes the view with applySize and loads the cover
 * asynchronously. start and stop hide or restore the cover and icon, toggle playing and post
 * playing or stopped events. coverDrawable keeps a cover that arrives during playback so that stop
 * can show it. A click opens a local or remote player route and reports the play with the source
 * set through setSource.
 */
package com.dalvebex.android.moment.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.dalvebex.android.common.constants.CommonConstants;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.event.ZAEvent;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.video.utils.VideoUtils;
import com.dalvebex.android.common.video.widget.IShortVideoView;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.publish.manager.entity.ShortVideoIssueConfig;
import com.dalvebex.android.moment.statistics.MomentStatisticsUtils;
import com.dalvebex.android.moment.utils.ContentMediaLayoutShowUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;
import com.talreren.lib.media.player.meida_player.IMediaPlayer;

import java.io.File;

public class ContentSingleVideoLayout extends FrameLayout implements
        IMomentsContentLayout, View.OnClickListener, IShortVideoView {
    /**
     * The entity last bound; async cover callbacks compare against it to drop stale results.
     */
    public MomentFullEntity momentEntity;
    public int mMeasuredWidth;
    public int mMeasuredHeight;
    // 主View
    public ImageView coverImage;
    /**
     * A cover bitmap received while playing, held until stop applies it.
     */
    public Drawable coverDrawable;
    public ImageView playIcon;

    /**
     * Set by start and cleared by stop and bindContent; decides whether a loaded cover is shown
     * now or deferred.
     */
    public boolean playing = false;
    /**
     * Stays 0 unless setSource is called; sent with the play report on click.
     */
    public int sourcePosition;

    public ContentSingleVideoLayout(@NonNull Context context) {
        this(context, null);
    }

    public ContentSingleVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentSingleVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        View.inflate(context, R.layout.layout_moments_content_video, this);
        coverImage = findViewById(R.id.img_cover);
        playIcon = findViewById(R.id.img_play);
    }


    @Override
    public void bindContent(MomentFullEntity entity) {
        this.momentEntity = entity;
        // Each bind starts from a stopped state: a cover held from the previous entity is dropped
        // and a stop event is posted.
        coverDrawable = null; // 重置drawable为null
        playing = false;
        ZAEvent.post(new Events.VideoStopPlayingEvent());
        String url = getVideoUrl();
        // An empty or null URL, including when the entity has no shortVideo, hides the whole
        // layout.
        if (TextUtils.isEmpty(url)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            playIcon.setVisibility(VISIBLE);
            coverImage.setVisibility(VISIBLE);
            // Same rule as the photo view: a "/" path counts as local and must exist, while other
            // URLs are always used.
            if (!url.startsWith("/") || new File(url).exists()) {
                ViewsUtil.setThrottledClickListener(this, this);
                // Unlike the photo view, non-positive dimensions are not replaced by a default
                // size; applySize hides the layout instead.
                applySize(entity.shortVideo.width, entity.shortVideo.height);
                if (mMeasuredWidth == 0 || mMeasuredHeight == 0) {
                    setVisibility(GONE);
                    return;
                }

                if (ImageLoaderUtil.isViewAlive(coverImage)) {
                    // The cover URL comes from the snapshot name, cropped from the top to the box
                    // size.
                    String imgUrl = PhotoUrlUtils.cropNorth(entity.shortVideo.videoSnapShotName, mMeasuredWidth, mMeasuredHeight);
                    // For a local video the cover is loaded from the video file itself: a
                    // FileProvider content URI on Android N and above, and a plain file URI below
                    // that.
                    if (VideoUtils.isLocalVideo(url)) {
                        File file = new File(url);
                        Uri imageUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(getContext(), CommonConstants.fileProviderAuthority, file);
                        } else {
                            imageUri = Uri.fromFile(file);
                        }
                        imgUrl = imageUri.toString();
                    }

                    ZAImageLoader.getLoader().with(getContext())
                            .load(imgUrl)
                            .dontAnimate()
                            .resize(mMeasuredWidth, mMeasuredHeight)
                            .placeholder(R.drawable.default_img)
                            .error(R.drawable.default_img)
                            .into(new SimpleBitmapTarget() {
                                @Override
                                public void onResourceReady(Bitmap bitmap) {
                                    // The callback captured the entity it was requested for; if
                                    // the view has since been bound to another entity, the bitmap
                                    // is discarded.
                                    if (momentEntity != entity) {
                                        return;
                                    }
                                    // While playing, the cover is hidden, so the bitmap is wrapped
                                    // and kept for stop to apply.
                                    if (playing) {
                                        coverDrawable = new BitmapDrawable(getResources(), bitmap);
                                    } else {
                                        coverImage.setImageBitmap(bitmap);
                                    }
                                }

                            });
                } else {
                    // Unlike the photo view, a view that isViewAlive rejects hides the whole
                    // layout.
                    setVisibility(GONE);
                }
            } else {
                if (coverDrawable != null) {
                    coverImage.setImageDrawable(coverDrawable);
                } else {
                    coverImage.setImageResource(R.drawable.default_img);
                }
                // Missing local file: the play icon is hidden and clicks are disabled.
                playIcon.setVisibility(GONE);
                ViewsUtil.setThrottledClickListener(this, null);
                // The box is sized as a square from the larger side, e.g. 640x360 is passed to
                // applySize as 640x640.
                applySize(Math.max(entity.shortVideo.width, entity.shortVideo.height), Math.max(entity.shortVideo.width, entity.shortVideo.height));
            }
        }
    }

    @Override
    public View getLayoutView() {
        return this;
    }

    @Override
    public void setOnClickListener(OnContentClickListener listener) {
        // do nothing
    }

    @Override
    public void onRenderStart() {
        // Hides the cover once video frames render, so the player shows through.
        if (coverImage != null) {
            coverImage.setVisibility(GONE);
        }

    }

    @Override
    public String getVideoUrl() {
        if (momentEntity != null && momentEntity.shortVideo != null) {
            // A local videoPath is preferred only when that file exists; otherwise videoName is
            // returned, which may itself be null.
            if (momentEntity.shortVideo.videoPath != null && new File(momentEntity.shortVideo.videoPath).exists()) {
                return momentEntity.shortVideo.videoPath;
            } else {
                return momentEntity.shortVideo.videoName;
            }
        }
        return null;
    }

    @Override
    public ViewGroup getVideoLayout() {
        return this;
    }


    @Override
    public void onCompletion() {

    }

    public void onBufferingUpdate(int percent) {

    }

    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    public void onRelease() {

    }

    @Override
    public void start() {
        // Hides the cover and play icon and marks playing, so covers that arrive later are
        // deferred to coverDrawable.
        playing = true;
        if (coverImage != null) {
            coverImage.setVisibility(GONE);
        }
        if (playIcon != null) {
            playIcon.setVisibility(GONE);
        }
        ZAEvent.post(new Events.VideoPlayingEvent());
    }

    @Override
    public void pause() {
        // do nothing
    }

    @Override
    public void stop() {
        // Applies any deferred cover once and clears it, then shows the cover and icon again.
        playing = false;

        if (coverImage != null) {
            if (coverDrawable != null) {
                coverImage.setImageDrawable(coverDrawable);
                coverDrawable = null;
            }
            coverImage.setVisibility(VISIBLE);
        }
        if (playIcon != null) {
            playIcon.setVisibility(VISIBLE);
        }
        ZAEvent.post(new Events.VideoStopPlayingEvent());
    }

    @Override
    public void setSource(int source) {
        // 来源
        this.sourcePosition = source;
    }

    @Override
    public void onPrepared(@NonNull IMediaPlayer player) {

    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onProgress(int progress, int duration) {

    }

    @Override
    public void onError(int what) {

    }

    @Override
    public void onClick(View v) {
        String videoUrl = getVideoUrl();
        if (!TextUtils.isEmpty(videoUrl)) {
            // Local videos open the local player with only the path; remote ones also pass the
            // whole entity serialized under "data".
            if (VideoUtils.isLocalVideo(videoUrl)) {
                RouterManager.buildSlidePostcard("/moment/LocalVideoPlayActivity")
                        .withString("video_path", videoUrl)
                        .navigation(getContext());

            } else {
                RouterManager.buildSlidePostcard("/moment/ShortVideoPlayActivity")
                        .withString("video_path", videoUrl)
                        .withSerializable("data", momentEntity)
                        .navigation(getContext());
            }
            // Reported after either route, using sourcePosition.
            MomentStatisticsUtils.reportShortVideoPlay(sourcePosition);

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As in the photo view, the stored size is forced and the parent's specs are ignored; the
        // size is 0x0 until applySize succeeds.
        int mWidthSize = MeasureSpec.makeMeasureSpec(mMeasuredWidth, MeasureSpec.EXACTLY);
        int mHeightSize = MeasureSpec.makeMeasureSpec(mMeasuredHeight, MeasureSpec.EXACTLY);
        super.onMeasure(mWidthSize, mHeightSize);
    }


    public void applySize(int imageWidth, int imageHeight) {
        // Non-positive dimensions are rejected before getShowSize is called.
        if (imageWidth <= 0 || imageHeight <= 0) {
            setVisibility(GONE);
            return;
        }
        int[] layoutSize = ContentMediaLayoutShowUtils.getShowSize(getContext(), imageWidth, imageHeight);
        // An invalid result hides the layout and keeps the previously stored size.
        if (null == layoutSize || layoutSize.length != 2 || layoutSize[0] <= 0 || layoutSize[1] <= 0) {
            // 非法宽高,不显示
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mMeasuredWidth = layoutSize[0];
        mMeasuredHeight = layoutSize[1];
        // Both calls are needed so that onMeasure runs again with the new forced size.
        invalidate();
        requestLayout();
    }
}
