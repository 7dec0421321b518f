/*
 * Callback contract for user actions on a moment. Every method except onCommentSend takes only the
 * moment ID; onCommentSend gets the layout and comment info, and either may be null.
 */
package com.dalvebex.android.moment.callback;

import com.dalvebex.android.moment.entity.SendCommentInfo;
import com.dalvebex.android.moment.widget.MomentLayout;

import org.jetbrains.annotations.Nullable;

public interface OnMomentActionListener {

    void onMomentClick(long momentId);

    void onCommentSend(@Nullable MomentLayout momentLayout, @Nullable SendCommentInfo sendCommentInfo);

    void onPraise(long momentId);

    void onComment(long momentId);

    void onDelete(long momentId);

    void onFollowChanged(long momentId);

    void onFollowClick(long momentId);
}
