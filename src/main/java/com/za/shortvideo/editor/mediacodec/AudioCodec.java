package com.za.shortvideo.editor.mediacodec;

/**
 * Callbacks of the audio and video processing steps of the editor.
 */
public interface AudioCodec {

    /**
     * The end of one step: onComplete or onSuccess when it worked, onError with its code when not.
     */
    interface AudioDecodeListener {
        default void onComplete() {
        }

        default void onSuccess() {
        }

        void onError(int error);
    }
}
