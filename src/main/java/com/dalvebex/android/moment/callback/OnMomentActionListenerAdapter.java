/*
 * No-op implementation of OnMomentActionListener. A caller can subclass it and override only the
 * callbacks it cares about. Every body is empty, so any action that is not overridden is ignored
 * without error.
 */
package com.dalvebex.android.moment.callback;

import com.dalvebex.android.moment.entity.SendCommentInfo;
import com.dalvebex.android.moment.widget.MomentLayout;

import org.jetbrains.annotations.Nullable;

public class OnMomentActionListenerAdapter implements OnMomentActionListener {

    @Override
    public void onMomentClick(long momentId) {
    }

    @Override
    public void onCommentSend(@Nullable MomentLayout momentLayout, @Nullable SendCommentInfo sendCommentInfo) {
    }

    @Override
    public void onPraise(long momentId) {
    }

    @Override
    public void onComment(long momentId) {
    }

    @Override
    public void onDelete(long momentId) {
    }

    @Override
    public void onFollowChanged(long momentId) {
    }

    @Override
    public void onFollowClick(long momentId) {
    }

}
