package com.talreren.video.za;

import com.za.shortvideo.editor.mediacodec.AudioCodec;
import com.za.shortvideo.editor.utils.FileUtils;
import com.talreren.lib.media.player.meida_player.IMediaPlayer;
import com.talreren.lib.media.player.meida_player.ZAMediaPlayer;
import com.talreren.log.LogUtils;

import java.io.File;
import java.io.IOException;

public class ZAEditor$8 implements AudioCodec.AudioDecodeListener {

    public ZAEditor editor;

    @Override
    public void onComplete() {
        LogUtils.info("背景音乐 裁剪成功，开始播");

        // The previous music player is released first, so only one background track plays.
        editor.releaseZaPlayer();
        editor.zaPlayer = new ZAMediaPlayer();
        try {
            editor.zaPlayer.setDataSource(FileUtils.clipBgMusicPath);
            editor.zaPlayer.setLooping(true);
            editor.zaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Music is set to the complement of the original volume. For example, volume
                    // 0.5 gives 0.5 each.
                    mp.setVolume(1 - editor.volume, 1 - editor.volume);
                    mp.start();
                }
            });
            editor.zaPlayer.prepareAsync();

        } catch (IOException e) {
            // A music failure is only logged, and video playback still starts below.
            LogUtils.info("背景音乐播放 失败");
            e.printStackTrace();
        }

        editor.startPlay();
        editor.start();
    }

    @Override
    public void onError(int error) {
        LogUtils.info("背景音乐 裁剪失败");
        // Removes a partial clip so it is not later taken as a valid background track.
        File bgFile = new File(FileUtils.clipBgMusicPath);
        if(bgFile.exists()) {
            bgFile.delete();
        }
        if(null != editor.playCallback) {
            editor.playCallback.onProgress(error);
        }
    }
}
