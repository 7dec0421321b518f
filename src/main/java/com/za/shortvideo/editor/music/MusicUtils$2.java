package com.za.shortvideo.editor.music;

import com.ffmpeg.FFmpegRun;
import com.za.shortvideo.editor.mediacodec.AudioCodec;
import com.za.shortvideo.editor.utils.FileUtils;

public final class MusicUtils$2 implements FFmpegRun.FFmpegRunListener {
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
