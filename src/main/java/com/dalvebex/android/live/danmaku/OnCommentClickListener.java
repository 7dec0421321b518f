/*
 * Callbacks for taps on a comment or its controls; each passes the comment type and an optional
 * tag, and the others add a user and session ID, an action code, or text and extra strings.
 */
package com.dalvebex.android.live.danmaku;

import org.jetbrains.annotations.Nullable;

public interface OnCommentClickListener {

    void onCommentClick(int commentType, @Nullable Object tag);

    void onCommentDetailClick(int commentType, @Nullable Object tag, long userId, @Nullable String sessionId);

    void onCommentActionClick(boolean isCommentDetail, int commentType, @Nullable Object tag, int action);

    void onCommentActionClickWithText(boolean isCommentDetail, int commentType, @Nullable Object tag, int action, @Nullable String text, @Nullable String extra);

}
