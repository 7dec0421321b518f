/*
 * Declares callbacks for editor playback lifecycle and progress, and for composition progress and
 * completion.
 */
package com.talreren.video.base;

/**
 * 视频编辑
 */

public interface IEditor {

    interface PlayCallback {
        void onStart();

        void onProgress(int time);

        void onStop();

        void onComplete();

        void onPrepared();
    }

    interface ComposeCallback {
        void onProgress(int progress);

        void onComplete();
    }


}
