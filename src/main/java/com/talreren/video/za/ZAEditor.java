/*
 * Plays and finishes an edited recording. startPlay builds a looping MediaPlayer on sourcePath
 * drawn into surfaceHolder, and start waits for onPrepared if the player is not yet ready.
 * BgMusicClipListener adds a second looping player for the clipped background track at 1 - volume.
 * compose writes the final file to outputPath, either by copying sourcePath or by muxing the mixed
 * or extracted audio with the extracted video, and then deletes those temporary files. The static
 * listener classes chain these steps through AudioDecodeListener callbacks, drive the editor
 * through its public fields and report failures as onProgress codes.
 */
package com.talreren.video.za;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.za.shortvideo.audiomix.AudioMixUtils;
import com.za.shortvideo.editor.extract.ExtractAudio;
import com.za.shortvideo.editor.mediacodec.AudioCodec;
import com.za.shortvideo.editor.utils.CombinUtils;
import com.za.shortvideo.editor.utils.FileUtils;
import com.talreren.lib.media.player.meida_player.IMediaPlayer;
import com.talreren.lib.media.player.meida_player.ZAMediaPlayer;
import com.talreren.log.LogUtils;
import com.talreren.video.base.IEditor;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZAEditor implements IEditor {

    /**
     * Level of the video's own audio as a player volume scalar. The background track gets 1 -
     * volume both in playback and in AudioMixUtils.mixAudio, so 0.8 gives the video 0.8 and the
     * music 0.2.
     */
    public float volume = 0.5f;
    /**
     * Passed unchanged to CombinUtils.combineVideo.
     */
    public int mixMode = 0;
    public String outputPath;
    public SurfaceHolder surfaceHolder;
    public String sourcePath;
    public PlayCallback playCallback;
    public MediaPlayer mediaPlayer;
    /**
     * mediaPlayer has finished preparing; start() before that only asks onPrepared to start it.
     */
    public boolean prepared;
    /**
     * Set by start() while preparation is pending and acted on in onPrepared. startPlay clears it
     * so that a request made for an earlier player does not carry over.
     */
    public boolean startWhenPrepared;
    public ZAMediaPlayer zaPlayer;
    public ComposeCallback composeCallback;


    public void compose() {

        String combineInputAudioPath = FileUtils.extractAudioPath;

        // A mixed track takes precedence over the extracted audio. Without one, the source is
        // copied as is; if copying fails or throws, flow falls through to combining with the
        // extracted audio.
        File file = new File(FileUtils.mixAudioPath);
        if (file.exists()) {
            combineInputAudioPath = FileUtils.mixAudioPath;
        } else {
            // 单独视频合并，不存在音频
            if (!FileUtils.isFileNonEmpty(sourcePath)) {
                // A missing or empty source aborts: the recording at processingRecordedPath is
                // deleted and 458 is reported.
                if (FileUtils.isFileNonEmpty(FileUtils.processingRecordedPath)
                        && new File(FileUtils.processingRecordedPath).exists()) {
                    new File(FileUtils.processingRecordedPath).delete();
                }
                if (null != composeCallback) {
                    LogUtils.info("文件不存在 失败");
                    composeCallback.onProgress(458);
                }
                return;
            }
            try {
                if (copyFile(sourcePath, outputPath)) {
                    // After a successful copy the extracted tracks are no longer needed, so both
                    // are deleted before onComplete.
                    if (new File(FileUtils.extractAudioPath).exists()) {
                        new File(FileUtils.extractAudioPath).delete();
                    }
                    if (new File(FileUtils.extractVideoPath).exists()) {
                        new File(FileUtils.extractVideoPath).delete();
                    }
                    if (null != composeCallback) {
                        composeCallback.onComplete();
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached either with the mixed track or after a failed copy. With no audio file there is
        // nothing to mux, so 458 is reported.
        if (!new File(combineInputAudioPath).exists()) {
            if (null != composeCallback) {
                LogUtils.info("音频文件不存在 失败");
                composeCallback.onProgress(458);
            }
            return;
        }

        // Both outcomes delete all three temporary files, so a retry must recreate them; an error
        // code is forwarded as onProgress.
        CombinUtils.combineVideo(combineInputAudioPath, FileUtils.extractVideoPath, outputPath, mixMode,
                new AudioCodec.AudioDecodeListener() {

                    @Override
                    public void onComplete() {
                        if (new File(FileUtils.mixAudioPath).exists()) {
                            new File(FileUtils.mixAudioPath).delete();
                        }
                        if (new File(FileUtils.extractAudioPath).exists()) {
                            new File(FileUtils.extractAudioPath).delete();
                        }
                        if (new File(FileUtils.extractVideoPath).exists()) {
                            new File(FileUtils.extractVideoPath).delete();
                        }
                        if (null != composeCallback) {
                            composeCallback.onComplete();
                        }
                    }

                    @Override
                    public void onError(int error) {
                        if (new File(FileUtils.mixAudioPath).exists()) {
                            new File(FileUtils.mixAudioPath).delete();
                        }
                        if (new File(FileUtils.extractAudioPath).exists()) {
                            new File(FileUtils.extractAudioPath).delete();
                        }
                        if (new File(FileUtils.extractVideoPath).exists()) {
                            new File(FileUtils.extractVideoPath).delete();
                        }
                        if (null != composeCallback) {
                            composeCallback.onProgress(error);
                        }
                    }
                });
    }

    /**
     * Rebuilds the player whenever the surface is created, because startPlay binds the new
     * MediaPlayer to surfaceHolder. Size changes and destruction are ignored.
     */
    public class Mp4PlayCallBack implements SurfaceHolder.Callback {

        private Mp4PlayCallBack() {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            startPlay();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    /**
     * Does nothing until startPlay has created a player. Calling MediaPlayer.start while the
     * player is still preparing is an illegal state, which is why the call is deferred.
     */
    public void start() {
        if (mediaPlayer != null) {
            if (prepared) {
                mediaPlayer.start();
            } else {
                startWhenPrepared = true;
            }
        }
    }

    public ZAEditor() {
        new Mp4PlayCallBack();
    }

    /**
     * Stops before releasing and clears the field, so a second call does nothing. If stop or
     * release throws, the exception is logged and the field keeps the old player.
     */
    public final void releaseZaPlayer() {
        try {
            if (zaPlayer != null) {
                zaPlayer.stop();
                zaPlayer.release();
                zaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always starts from a fresh MediaPlayer: the old one is stopped, tolerating
     * IllegalStateException when it never started, and then released.
     */
    public final void startPlay() {
        final String sourcePath = this.sourcePath;
        // Both flags are reset, so only a start() made after this call begins playback, as in
        // BgMusicClipListener, which calls startPlay and then start.
        prepared = false;
        startWhenPrepared = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

        } else {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();

        }
        try {

            // Listeners are registered before prepareAsync so that onPrepared cannot be missed. An
            // IOException here skips preparation and reports 31.
            mediaPlayer.setDataSource(sourcePath);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Applies volume only after prepare. Starting is left to start(), which, called
                    // while the player was still preparing, is carried out here.
                    mediaPlayer.setVolume(volume, volume);
                    prepared = true;
                    if (startWhenPrepared) {
                        mp.start();
                    }
                    if (null != playCallback) {
                        playCallback.onPrepared();
                    }

                }
            });

            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Only the first rendered frame is reported, as onStart; returning false
                    // leaves all other info unhandled.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && null != playCallback) {
                        playCallback.onStart();
                    }
                    return false;
                }
            });
            // A finished seek is reported as onStop.
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (null != playCallback) {
                        playCallback.onStop();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (null != playCallback) {
                        playCallback.onComplete();
                    }
                }
            });
            // Forwards the what code. Returning false makes MediaPlayer then call the completion
            // listener, so playCallback also receives onComplete.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (null != playCallback) {
                        playCallback.onProgress(what);
                    }
                    return false;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtils.info("录制文件播放失败");
            e.printStackTrace();
            if (null != playCallback) {
                playCallback.onProgress(31);
            }
        }
    }

    /**
     * 拷贝文件
     *
     * @param oldPath String 原文件路径 如：D:\\test.txt
     * @param newPath String 复制后路径 如：F:\\test.txt
     */
    public boolean copyFile(String oldPath, String newPath) {
        // Copies in 1 KB chunks until read returns -1, truncating any existing file at newPath.
        // Any exception, including one from the explicit close, yields false. The finally block
        // closes both streams again, which has no effect on a stream that is already closed.
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteRead = 0;
            inStream = new FileInputStream(oldPath); //读入原文件
            fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ((byteRead = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteRead);
            }
            inStream.close();
            fs.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(inStream);
            closeQuietly(fs);
        }
    }

    /**
     * Null-safe close that logs an IOException instead of rethrowing it.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When a first extraction fails, retries with ExtractAudio.extractAudio from audioPath into
     * FileUtils.extractAudioPath. A success is silent, and a second failure goes to
     * editor.playCallback.
     */
    public static class ExtractAudioFallbackListener implements AudioCodec.AudioDecodeListener {
        public ZAEditor editor;
        public String audioPath;

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(int error) {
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

    /**
     * Same retry pattern for the video track, from inputPath into outputPath.
     */
    public static class ExtractVideoFallbackListener implements AudioCodec.AudioDecodeListener {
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

    /**
     * Once the background clip is ready, replaces any earlier music player with one looping
     * FileUtils.clipBgMusicPath at 1 - volume, then restarts the video.
     */
    public static class BgMusicClipListener implements AudioCodec.AudioDecodeListener {

        public ZAEditor editor;

        @Override
        public void onComplete() {
            LogUtils.info("背景音乐 裁剪成功，开始播");

            editor.releaseZaPlayer();
            editor.zaPlayer = new ZAMediaPlayer();
            try {
                editor.zaPlayer.setDataSource(FileUtils.clipBgMusicPath);
                editor.zaPlayer.setLooping(true);
                editor.zaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        // Volume is read here at preparation, so a later change to editor.volume
                        // only affects the next music player.
                        mp.setVolume(1 - editor.volume, 1 - editor.volume);
                        mp.start();
                    }
                });
                editor.zaPlayer.prepareAsync();

            } catch (IOException e) {
                LogUtils.info("背景音乐播放 失败");
                e.printStackTrace();
            }

            // startPlay resets the start request, so start must follow it. The video then begins
            // on its own onPrepared, independently of the music player, even if the music failed
            // to load.
            editor.startPlay();
            editor.start();
        }

        @Override
        public void onError(int error) {
            LogUtils.info("背景音乐 裁剪失败");
            File bgFile = new File(FileUtils.clipBgMusicPath);
            if(bgFile.exists()) {
                bgFile.delete();
            }
            if(null != editor.playCallback) {
                editor.playCallback.onProgress(error);
            }
        }
    }

    /**
     * Finishes an export. On success the clip is deleted and compose runs; on failure, mixing is
     * retried with AudioMixUtils.mixAudio.
     */
    public static class MusicMixListener implements AudioCodec.AudioDecodeListener {
        public ZAEditor editor;
        @Override
        public void onComplete() {
            if (new File(FileUtils.clipBgMusicPath).exists()) {
                new File(FileUtils.clipBgMusicPath).delete();
            }
            editor.compose();
        }

        @Override
        public void onError(int error) {
            // The clip enters at 1 - volume and the extracted audio at volume, and the result is
            // written to mixAudioPath, which compose then prefers.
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
                            // If mixing fails, the partial mix and the clip are removed. When
                            // extracted audio exists, compose still runs without a mixed track,
                            // which copies sourcePath or falls back to the extracted audio;
                            // otherwise the error goes to composeCallback.
                            if (new File(FileUtils.mixAudioPath).exists()) {
                                new File(FileUtils.mixAudioPath).delete();
                            }
                            if (new File(FileUtils.clipBgMusicPath).exists()) {
                                new File(FileUtils.clipBgMusicPath).delete();
                            }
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
}
