// Stand-in for tv.danmaku.ijk.media.player.IjkMediaPlayer of ijkplayer (not served), whose native
// decoder can't run here. It keeps the player's state and calls the listeners back on the main
// thread as the engine would: prepareAsync reports prepared (or an IO error for a source it can't
// open: a missing local file, an address nobody serves), then plays unless the option
// start-on-prepared is 0, and reports video and audio
// rendering start once the source's first frame is out (on a paused source too); seekTo reports seek complete, and
// the position advances with the clock while playing. The duration is the source's own, read from its container's
// header (MP4, WAV; 0 when unknown, as for a stream); at its end a looping source starts again, any other stops and
// reports completion. No frames or sound are produced; options are recorded.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_DEBUG = 3;

    public static int logLevel;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<String, Object> options = new HashMap<>();
    public String dataSource;
    public boolean prepared;
    public boolean playing;
    public boolean looping;
    public long position;
    public long playStartedAt;
    public long duration;
    public float leftVolume = 1f, rightVolume = 1f;

    public OnPreparedListener onPreparedListener;
    public OnCompletionListener onCompletionListener;
    public OnBufferingUpdateListener onBufferingUpdateListener;
    public OnSeekCompleteListener onSeekCompleteListener;
    public OnVideoSizeChangedListener onVideoSizeChangedListener;
    public OnErrorListener onErrorListener;
    public OnInfoListener onInfoListener;
    public OnTimedTextListener onTimedTextListener;

    /** The source's end: a looping source starts again, any other stops there and reports completion. */
    public final Runnable end = new Runnable() {
        @Override
        public void run() {
            position = looping ? 0 : duration;
            playStartedAt = SystemClock.uptimeMillis();
            playing = looping;
            scheduleEnd();
            if (!looping && onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    void scheduleEnd() {
        handler.removeCallbacks(end);
        if (playing && duration > 0) {
            handler.postDelayed(end, duration - getCurrentPosition());
        }
    }

    /**
     * A source's length in ms from its container's header (MP4's mvhd, WAV's fmt and data chunks); 0 if unknown (a
     * stream, a source that is no file or URL), -1 if it can't be opened (a missing file, an address nobody serves).
     */
    static long durationOf(String path) {
        InputStream source;
        try {
            source = path.startsWith("/") ? new FileInputStream(path) : new URL(path).openStream();
        } catch (MalformedURLException noUrl) {
            return 0;
        } catch (IOException unreachable) {
            return -1;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(source))) {
            long size = in.readInt() & 0xffffffffL;
            int type = in.readInt();
            if (size == 0x52494646L) { // "RIFF", then "WAVE" and chunks whose sizes are little-endian
                in.readInt();
                long byteRate = 0;
                while (true) {
                    type = in.readInt();
                    size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    if (type == 0x666d7420) { // "fmt "
                        in.skipBytes(8);
                        byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                        size -= 12;
                    } else if (type == 0x64617461) { // "data"
                        return size * 1000 / byteRate;
                    }
                    skip(in, size + (size & 1));
                }
            }
            while (true) { // MP4 boxes: the movie header (mvhd, inside moov) holds the time scale and the length
                if (type == 0x6d766864) {
                    boolean wide = in.readInt() >>> 24 == 1;
                    in.skipBytes(wide ? 16 : 8);
                    long timescale = in.readInt() & 0xffffffffL;
                    return (wide ? in.readLong() : in.readInt() & 0xffffffffL) * 1000 / timescale;
                }
                if (type != 0x6d6f6f76) { // any box but moov is passed over whole
                    skip(in, size == 1 ? in.readLong() - 16 : size - 8);
                }
                size = in.readInt() & 0xffffffffL;
                type = in.readInt();
            }
        } catch (IOException | RuntimeException unknown) {
            return 0;
        }
    }

    static void skip(DataInputStream in, long bytes) throws IOException {
        for (long left = bytes; left > 0; ) {
            long skipped = in.skip(left);
            if (skipped <= 0) {
                in.readByte();
                skipped = 1;
            }
            left -= skipped;
        }
    }

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        dataSource = uri.toString();
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        dataSource = "datasource:" + mediaDataSource;
    }

    @Override
    public void prepareAsync() {
        final String source = dataSource;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null || source != dataSource) {
                    return;
                }
                String path = source.startsWith("file://") ? Uri.parse(source).getPath() : source;
                duration = path == null ? 0 : durationOf(path);
                if (duration < 0) {
                    duration = 0;
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, 1, MEDIA_ERROR_IO);
                    }
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (!Long.valueOf(0).equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"))) {
                    start();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepared && source == dataSource && onInfoListener != null) {
                            onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                            onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void start() {
        if (playing) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            scheduleEnd();
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        position = msec;
        playStartedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + SystemClock.uptimeMillis() - playStartedAt : position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reset() {
        playing = false;
        prepared = false;
        position = 0;
        duration = 0;
        dataSource = null;
        handler.removeCallbacks(end);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedTextListener = listener;
    }
}
