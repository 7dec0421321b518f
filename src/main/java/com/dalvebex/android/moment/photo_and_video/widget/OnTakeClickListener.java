package com.dalvebex.android.moment.photo_and_video.widget;

/**
 * Callbacks for five capture controls: photo, video, cancel, camera switch, flash.
 */
public interface OnTakeClickListener {
    void onPhotoClick();

    void onVideoClick();

    void onCancelClick();

    void onSwitchCameraClick();

    void onFlashClick();
}
