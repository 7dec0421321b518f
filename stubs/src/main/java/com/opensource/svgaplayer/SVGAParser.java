// Stand-in for SVGAPlayer-Android's SVGAParser (the SVGA renderer is not served): reads the source
// (stream, asset or URL) on a worker thread and reports on the main thread, onComplete with an
// empty SVGAVideoEntity when the source has bytes, onError when it is empty or can't be read.
// It does not decode the SVGA format.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream) {
        decode(() -> inputStream, callback, closeInputStream);
    }

    public void decodeFromAssets(final String name, ParseCompletion callback) {
        decode(() -> context.getAssets().open(name), callback, true);
    }

    public void decodeFromURL(final URL url, ParseCompletion callback) {
        decode(url::openStream, callback, true);
    }

    private void decode(final Callable<InputStream> source, final ParseCompletion callback, final boolean close) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean hasBytes = false;
            try {
                InputStream in = source.call();
                try {
                    hasBytes = in.read() != -1;
                } finally {
                    if (close) {
                        in.close();
                    }
                }
            } catch (Exception ignored) {
                // unreadable source: reported as an error
            }
            final boolean parsed = hasBytes;
            main.post(() -> {
                if (parsed) {
                    callback.onComplete(new SVGAVideoEntity());
                } else {
                    callback.onError();
                }
            });
        }, "SVGAParser").start();
    }
}
