package com.talreren.video.za;

import com.za.shortvideo.editor.extract.ExtractAudio;
import com.za.shortvideo.editor.mediacodec.AudioCodec;

/**
 * Falls back to ExtractAudio.extractVideo when the first attempt fails. Only the fallback's error
 * is reported.
 */
public class ZAEditor$2 implements AudioCodec.AudioDecodeListener {
    public ZAEditor editor;
    public String inputPath;
    public String outputPath;

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(int error) {
        ExtractAudio.extractVideo(inputPath, outputPath, new AudioCodec.AudioDecodeListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int error) {
                if(null != editor.playCallback) {
                    editor.playCallback.onProgress(error);
                }
            }
        });
    }
}
