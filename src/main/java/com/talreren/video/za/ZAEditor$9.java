package com.talreren.video.za;

import com.za.shortvideo.audiomix.AudioMixUtils;
import com.za.shortvideo.editor.mediacodec.AudioCodec;
import com.za.shortvideo.editor.utils.FileUtils;

import java.io.File;

/**
 * Mixes the clipped music into the soundtrack before composing.
 */
public class ZAEditor$9 implements AudioCodec.AudioDecodeListener {
    public ZAEditor editor;
    @Override
    public void onComplete() {
        // The clip is deleted before compose, since it is only an intermediate.
        if (new File(FileUtils.clipBgMusicPath).exists()) {
            new File(FileUtils.clipBgMusicPath).delete();
        }
        editor.compose();
    }

    @Override
    public void onError(int error) {
        // Music is weighted 1 - volume and the original audio volume. The output goes to
        // mixAudioPath, which compose prefers.
        AudioMixUtils.mixAudio(FileUtils.clipBgMusicPath, FileUtils.extractAudioPath, FileUtils.mixAudioPath,
                1 - editor.volume, editor.volume, new AudioCodec.AudioDecodeListener() {
                    @Override
                    public void onComplete() {
                        if (new File(FileUtils.clipBgMusicPath).exists()) {
                            new File(FileUtils.clipBgMusicPath).delete();
                        }
                        editor.compose();
                    }

                    @Override
                    public void onError(int error) {
                        // The partial mix must be removed so compose does not pick it up.
                        if (new File(FileUtils.mixAudioPath).exists()) {
                            new File(FileUtils.mixAudioPath).delete();
                        }
                        if (new File(FileUtils.clipBgMusicPath).exists()) {
                            new File(FileUtils.clipBgMusicPath).delete();
                        }
                        // Still composes with only the original audio when it was extracted.
                        // Otherwise the mix error is reported.
                        if (new File(FileUtils.extractAudioPath).exists()) {
                            editor.compose();
                        } else {
                            if (null != editor.composeCallback) {
                                editor.composeCallback.onProgress(error);
                            }
                        }
                    }
                });
    }
}
