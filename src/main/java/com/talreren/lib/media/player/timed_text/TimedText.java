package com.talreren.lib.media.player.timed_text;

import android.graphics.Rect;

import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * One subtitle of the playing media: its text and where it is shown.
 */
public final class TimedText {
    public final Rect bounds;
    public final String text;

    public TimedText(IjkTimedText timedText) {
        bounds = timedText.getBounds();
        text = timedText.getText();
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }
}
