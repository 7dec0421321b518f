/*
 * Controls the local camera preview for a one-to-one video call on top of BaseLiveController,
 * passing each action to the shared workerThread and its engine. startPreview attaches a renderer
 * view and turns preview on. pausePreview and resumePreview toggle local video and, when the
 * beauty switch is on, the engine as well. stopPreview ends preview and releases the camera.
 */
package com.dalvebex.android.live.one_to_one_chat_video;

import android.content.Context;
import android.view.ViewGroup;

import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.live.live_views.BaseLiveController;

/**
 * Live room control with local rendering, publishing, pause, resume, release features.
 */

public class LivePreviewController extends BaseLiveController {

    public LivePreviewController(Context context) {
        super(context);
    }

    @Override
    public void onLiveReady() {

    }

    @Override
    public int getLiveType() {
        return 1;
    }

    @Override
    public void onStart() {
        // Starting the controller stops any running preview and releases the camera.
        stopPreview();
    }

    public void stopPreview() {
        boolean state = applyAudioMuteState();
        if (state) {
            workerThread.preview(false, null, 0);
        }
        // The camera is released even when the mute-state check returned false.
        stopEngine();
    }

    public void pausePreview() {
        workerThread.muteLocalVideo(true);
        if (SwitchesManager.getInstance().isQuYueFaceuBeauty()) {
            workerThread.getEngine().pause();
        }
    }

    public final void stopEngine() {
        workerThread.releaseCamera();
    }

    /**
     * Resume live room.
     */
    public void resumePreview() {
        workerThread.muteLocalVideo(false);
        if (SwitchesManager.getInstance().isQuYueFaceuBeauty()) {
            workerThread.getEngine().resume();
        }
    }

    /**
     * 开始预览
     */
    public void startPreview(ViewGroup localContainer) {
        workerThread.getEngine().isFUCapture(true);
        localSurfaceView = workerThread.getEngine().createLocalRendererView(context);
        // Each call creates and adds another renderer view and overwrites localSurfaceView.
        localContainer.addView(localSurfaceView);
        setPreview(true);
    }

    @Override
    public void onBroadcastChanged(boolean muted) {
        applyBroadcastState(true, muted);
    }
}
