// Stand-in for tv.danmaku.ijk.media.player.IjkTimedText of ijkplayer (not served): one subtitle
// with its text and where it is shown.
package tv.danmaku.ijk.media.player;

import android.graphics.Rect;

public final class IjkTimedText {
    public final Rect bounds;
    public final String text;

    public IjkTimedText(Rect bounds, String text) {
        this.bounds = bounds;
        this.text = text;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }
}
