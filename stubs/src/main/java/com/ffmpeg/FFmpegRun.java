// Stand-in for com.ffmpeg.FFmpegRun of the app's local ffmpeg module (not served). The native
// ffmpeg library is not here, so a command is reported as started and then as ended with exit
// code 1 (failed), on a worker thread as the native runner would.
package com.ffmpeg;

public class FFmpegRun {

    public static final int EXIT_FAILED = 1;

    public interface FFmpegRunListener {
        void onStart();

        void onEnd(int result);
    }

    public static void execute(final String[] commands, final FFmpegRunListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                    listener.onEnd(EXIT_FAILED);
                }
            }
        }, "ffmpeg").start();
    }
}
