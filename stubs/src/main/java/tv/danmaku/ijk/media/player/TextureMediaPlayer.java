// Stand-in for tv.danmaku.ijk.media.player.TextureMediaPlayer of ijkplayer (not served): a player
// that wraps another and passes every call on to it.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class TextureMediaPlayer implements IMediaPlayer {
    public final IMediaPlayer internal;

    public TextureMediaPlayer(IMediaPlayer internal) {
        this.internal = internal;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        internal.setDisplay(sh);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        internal.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        internal.setDataSource(path);
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        internal.setDataSource(mediaDataSource);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        internal.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        internal.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        internal.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        internal.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        internal.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return internal.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return internal.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return internal.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        internal.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        return internal.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return internal.getDuration();
    }

    @Override
    public void release() {
        internal.release();
    }

    @Override
    public void reset() {
        internal.reset();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        internal.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        internal.setAudioStreamType(streamtype);
    }

    @Override
    public int getVideoSarNum() {
        return internal.getVideoSarNum();
    }

    @Override
    public int getVideoSarDen() {
        return internal.getVideoSarDen();
    }

    @Override
    public void setLooping(boolean looping) {
        internal.setLooping(looping);
    }

    @Override
    public void setSurface(Surface surface) {
        internal.setSurface(surface);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        internal.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        internal.setOnCompletionListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        internal.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        internal.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        internal.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        internal.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        internal.setOnInfoListener(listener);
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        internal.setOnTimedTextListener(listener);
    }
}
