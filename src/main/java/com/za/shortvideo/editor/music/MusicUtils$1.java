package com.za.shortvideo.editor.music;

import com.za.shortvideo.editor.mediacodec.AudioCodec;

public final class MusicUtils$1 implements Runnable {
    public AudioCodec.AudioDecodeListener listener;

    @Override
    public void run() {
        if (listener != null) {
            listener.onError(44);
        }
    }
}
