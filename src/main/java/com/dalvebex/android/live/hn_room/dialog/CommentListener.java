/*
 * Callback reporting comment text changes along with whether the text is blank.
 */
package com.dalvebex.android.live.hn_room.dialog;

import org.jetbrains.annotations.NotNull;

public interface CommentListener {
    void onCommentChanged(@NotNull String text, boolean isblank);
}
