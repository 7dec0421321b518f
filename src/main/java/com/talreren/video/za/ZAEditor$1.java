package com.talreren.video.za;

import com.za.shortvideo.editor.extract.ExtractAudio;
import com.za.shortvideo.editor.mediacodec.AudioCodec;
import com.za.shortvideo.editor.utils.FileUtils;

/**
 * Falls back to ExtractAudio when the first attempt fails. Only the fallback's error reaches
 * playCallback.
 */
public class ZAEditor$1 implements AudioCodec.AudioDecodeListener {
    public ZAEditor editor;
    public String audioPath;

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(int error) {
        // Writes the fallback extraction to FileUtils.extractAudioPath.
        ExtractAudio.extractAudio(audioPath, FileUtils.extractAudioPath, new AudioCodec.AudioDecodeListener() {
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
