/*
 * Holds two callback adapters that forward outcomes to an AudioCodec.AudioDecodeListener.
 * DecodeErrorTask reports error code 44 whenever it runs. FFmpegOutputListener reports success or
 * error 45 when FFmpeg ends, depending on whether the file at path is non-empty.
 */
package com.za.shortvideo.editor.music;

import android.os.Handler;
import android.os.Looper;

import com.ffmpeg.FFmpegRun;
import com.za.shortvideo.editor.mediacodec.AudioCodec;
import com.za.shortvideo.editor.utils.FileUtils;

public class MusicUtils {
    static {
        new Handler(Looper.getMainLooper());
    }

    /**
     * The public listener field must be assigned before run; if it is left null, run does nothing.
     */
    public static final class DecodeErrorTask implements Runnable {
        public AudioCodec.AudioDecodeListener listener;

        @Override
        public void run() {
            if (listener != null) {
                listener.onError(44);
            }
        }
    }

    public static final class FFmpegOutputListener implements FFmpegRun.FFmpegRunListener {
        /**
         * Output file checked in onEnd; it must be set before FFmpeg finishes.
         */
        public String path;
        public AudioCodec.AudioDecodeListener listener;

        @Override
        public void onStart() {
        }

        @Override
        public void onEnd(int retCode) {
            if (FileUtils.isFileNonEmpty(this.path)) {
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (listener != null) {
                listener.onError(45);
            }
        }
    }
}
