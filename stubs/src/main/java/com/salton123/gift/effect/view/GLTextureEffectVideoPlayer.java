// Stand-in for com.salton123.gift (gift video effect player, not served). No GL video renderer
// runs here: start() plays nothing and reports the end of the clip to the listener on the next
// frame, as the player does when a clip has finished; an empty source is reported as an error.
package com.salton123.gift.effect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.salton123.gift.effect.media.SimpleOnPlayerStateChangeListener;

public class GLTextureEffectVideoPlayer extends View {

    private SimpleOnPlayerStateChangeListener listener;
    private String dataSource;
    private boolean playing;

    public GLTextureEffectVideoPlayer(Context context) {
        super(context);
    }

    public GLTextureEffectVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayerStateChangeListener(SimpleOnPlayerStateChangeListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String url) {
        this.dataSource = url;
    }

    public void start() {
        playing = true;
        final String url = dataSource;
        post(new Runnable() {
            @Override
            public void run() {
                if (!playing || listener == null) {
                    return;
                }
                playing = false;
                if (TextUtils.isEmpty(url)) {
                    listener.onError(url, "no data source");
                } else {
                    listener.onCompletion(url);
                }
            }
        });
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        listener = null;
    }
}
